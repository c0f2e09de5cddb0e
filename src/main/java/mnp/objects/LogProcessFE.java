/*
 * Pairs a process code with the LoggableFE process that asks for a ProcessLoggerFE; the test
 * builds one and hands it to ProcessLoggerFE's constructor.
 */
package mnp.objects;

import mnp.log.LoggableFE;

/**
 * Codice processo e processo che chiede un ProcessLoggerFE.
 */
public class LogProcessFE {

	private String codice;
	private LoggableFE process;

	public void setCodice(String codice) {
		this.codice = codice;
	}

	public String getCodice() {
		return codice;
	}

	public void setProcess(LoggableFE process) {
		this.process = process;
	}

	public LoggableFE getProcess() {
		return process;
	}
}

package mnp.objects;

/**
 * Modalita di log di un processo: cartella dei file di log e nome del processo.
 */
public class LogInfoFE {

	private String logPath;
	private String process;

	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}

	public String getLogPath() {
		return logPath;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getProcess() {
		return process;
	}
}

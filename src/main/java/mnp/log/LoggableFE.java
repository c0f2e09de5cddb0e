package mnp.log;

import mnp.objects.LogInfoFE;

/**
 * Processo che scrive eventi con ProcessLoggerFE: fornisce percorso e nome del log.
 */
public interface LoggableFE {

	public LogInfoFE getLogInfo() throws Exception;
}

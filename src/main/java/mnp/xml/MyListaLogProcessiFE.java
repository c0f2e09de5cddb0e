package mnp.xml;

import xml.ANAGRAFICA_LOG_FE;
import xml.PROCESSO_FE;

/**
 * Contenuto del file XML dei log, letto da Castor: i processi con i loro messaggi.
 */
public class MyListaLogProcessiFE {

	private PROCESSO_FE[] PROCESSO_FE;

	public void setPROCESSO_FE(PROCESSO_FE[] PROCESSO_FE) {
		this.PROCESSO_FE = PROCESSO_FE;
	}

	public PROCESSO_FE[] getPROCESSO_FE() {
		return PROCESSO_FE;
	}

	/**
	 * Codice del processo con il nome dato, null se assente.
	 */
	public String getCODICE_PROCESSO(String processName) {
		for (int i = 0; PROCESSO_FE != null && i < PROCESSO_FE.length; i++)
			if (PROCESSO_FE[i].getNOME_PROCESSO().equals(processName))
				return PROCESSO_FE[i].getCODICE_PROCESSO();
		return null;
	}

	/**
	 * Messaggi del processo con il codice dato, null se il codice e' sconosciuto.
	 */
	public ANAGRAFICA_LOG_FE[] getANAGRAFICA_LOG_FE(String codiceProcesso) {
		for (int i = 0; PROCESSO_FE != null && i < PROCESSO_FE.length; i++)
			if (PROCESSO_FE[i].getCODICE_PROCESSO().equals(codiceProcesso))
				return PROCESSO_FE[i].getANAGRAFICA_LOG_FE();
		return null;
	}
}

/*
 * One process entry filled by the XML binding; MyListaLogProcessiFE matches NOME_PROCESSO to find
 * CODICE_PROCESSO, and CODICE_PROCESSO to find the messages.
 */
package xml;

/**
 * Un processo del file XML dei log: codice, nome (nome della classe) e messaggi.
 */
public class PROCESSO_FE {

	private String CODICE_PROCESSO;
	private String NOME_PROCESSO;
	/**
	 * Stays null when no message entries were set, and the getter then returns null.
	 */
	private ANAGRAFICA_LOG_FE[] ANAGRAFICA_LOG_FE;

	public void setCODICE_PROCESSO(String CODICE_PROCESSO) {
		this.CODICE_PROCESSO = CODICE_PROCESSO;
	}

	public String getCODICE_PROCESSO() {
		return CODICE_PROCESSO;
	}

	public void setNOME_PROCESSO(String NOME_PROCESSO) {
		this.NOME_PROCESSO = NOME_PROCESSO;
	}

	public String getNOME_PROCESSO() {
		return NOME_PROCESSO;
	}

	public void setANAGRAFICA_LOG_FE(ANAGRAFICA_LOG_FE[] ANAGRAFICA_LOG_FE) {
		this.ANAGRAFICA_LOG_FE = ANAGRAFICA_LOG_FE;
	}

	public ANAGRAFICA_LOG_FE[] getANAGRAFICA_LOG_FE() {
		return ANAGRAFICA_LOG_FE;
	}
}

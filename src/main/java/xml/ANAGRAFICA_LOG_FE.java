/*
 * One log message entry, filled by the XML binding through its setters; MyListaLogProcessiFE
 * returns arrays of these for each process code.
 */
package xml;

import xml.types.SEVERITAType;

/**
 * Un messaggio di log del file XML dei log: codice, descrizione, severita e abilitazione.
 */
public class ANAGRAFICA_LOG_FE {

	private String CODICE_LOG;
	private String DESCRIZIONE;
	private SEVERITAType SEVERITA;
	/**
	 * A primitive int, so it reads 0 until the setter is called.
	 */
	private int LOG_ON;

	public void setCODICE_LOG(String CODICE_LOG) {
		this.CODICE_LOG = CODICE_LOG;
	}

	public String getCODICE_LOG() {
		return CODICE_LOG;
	}

	public void setDESCRIZIONE(String DESCRIZIONE) {
		this.DESCRIZIONE = DESCRIZIONE;
	}

	public String getDESCRIZIONE() {
		return DESCRIZIONE;
	}

	public void setSEVERITA(SEVERITAType SEVERITA) {
		this.SEVERITA = SEVERITA;
	}

	public SEVERITAType getSEVERITA() {
		return SEVERITA;
	}

	public void setLOG_ON(int LOG_ON) {
		this.LOG_ON = LOG_ON;
	}

	public int getLOG_ON() {
		return LOG_ON;
	}
}

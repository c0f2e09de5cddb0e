/*
 * Controfigura (stand-in) della libreria aziendale del log di sicurezza, che qui non c'e'.
 * Un'operazione tracciata: codice, parametri, esito e descrizioni.
 */
package it.valueteam.logging;

import java.util.Map;

public class Azione {

	private int codice;
	private Map parametri;
	private int codiceRitorno;
	private String descrizione;
	private String descrizioneRitorno;

	public Azione(int codice, Map parametri, int codiceRitorno, String descrizione, String descrizioneRitorno) {
		this.codice = codice;
		this.parametri = parametri;
		this.codiceRitorno = codiceRitorno;
		this.descrizione = descrizione;
		this.descrizioneRitorno = descrizioneRitorno;
	}

	public String toString() {
		return codice + "|" + parametri + "|" + codiceRitorno + "|" + descrizione + "|" + descrizioneRitorno;
	}
}

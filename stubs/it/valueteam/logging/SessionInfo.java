/*
 * Controfigura (stand-in) della libreria aziendale del log di sicurezza, che qui non c'e'.
 * Dati della sessione di un'operazione tracciata.
 */
package it.valueteam.logging;

public class SessionInfo {

	private String[] campi;

	public SessionInfo(String ipServer, String nomeServer, String utente, String profilo, String sessione,
			String canale, String applicazione, String piattaforma, String ipClient) {
		campi = new String[] { ipServer, nomeServer, utente, profilo, sessione, canale, applicazione, piattaforma, ipClient };
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < campi.length; i++)
			sb.append(i == 0 ? "" : "|").append(campi[i]);
		return sb.toString();
	}
}

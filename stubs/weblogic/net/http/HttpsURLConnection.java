/*
 * Controfigura (stand-in) della connessione HTTPS di WebLogic, che qui non c'e'.
 * Passa ogni chiamata alla connessione HTTPS del JDK, con i suoi certificati fidati.
 */
package weblogic.net.http;

import java.io.IOException;
import java.net.URL;

public class HttpsURLConnection extends HttpURLConnection {

	public HttpsURLConnection(URL url) throws IOException {
		super(url);
	}
}

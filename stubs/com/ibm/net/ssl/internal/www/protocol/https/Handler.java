/*
 * Controfigura (stand-in) del gestore del protocollo https di una JVM IBM, che qui non c'e'.
 * Apre una HttpsURLConnection di questo pacchetto. Al primo uso installa il provider JSSE
 * IBMJSSE2, che una JVM IBM ha gia' tra i suoi.
 */
package com.ibm.net.ssl.internal.www.protocol.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.Security;

public class Handler extends URLStreamHandler {

	static {
		if (Security.getProvider(IBMJSSE2Provider.NOME) == null)
			Security.addProvider(new IBMJSSE2Provider());
	}

	protected URLConnection openConnection(URL url) throws IOException {
		return new HttpsURLConnection(url);
	}

	protected int getDefaultPort() {
		return 443;
	}
}

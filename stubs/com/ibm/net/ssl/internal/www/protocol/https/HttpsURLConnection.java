/*
 * Controfigura (stand-in) della connessione HTTPS di una JVM IBM, che qui non c'e'.
 * Passa ogni chiamata a una connessione HTTPS del JDK, come la controfigura della connessione
 * di WebLogic da cui eredita. setDefaultSSLSocketFactory cambia la factory di tutta la JVM.
 */
package com.ibm.net.ssl.internal.www.protocol.https;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

public class HttpsURLConnection extends weblogic.net.http.HttpURLConnection {

	public HttpsURLConnection(URL url) throws IOException {
		super(url);
	}

	public void setSSLSocketFactory(SSLSocketFactory factory) {
		((javax.net.ssl.HttpsURLConnection) jdk).setSSLSocketFactory(factory);
	}

	public static void setDefaultSSLSocketFactory(SSLSocketFactory factory) {
		javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(factory);
	}
}

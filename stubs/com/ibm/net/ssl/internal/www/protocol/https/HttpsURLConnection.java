/*
 * Controfigura (stand-in) della connessione HTTPS di una JVM IBM, che qui non c'e'.
 * Passa ogni chiamata a una connessione HTTPS del JDK. setDefaultSSLSocketFactory e' quello
 * ereditato da javax.net.ssl.HttpsURLConnection: cambia la factory di tutta la JVM.
 */
package com.ibm.net.ssl.internal.www.protocol.https;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.cert.Certificate;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

public class HttpsURLConnection extends javax.net.ssl.HttpsURLConnection {

	private javax.net.ssl.HttpsURLConnection jdk;

	public HttpsURLConnection(URL url) throws IOException {
		super(url);
		jdk = (javax.net.ssl.HttpsURLConnection) new URL(url.toExternalForm()).openConnection();
	}

	public void setSSLSocketFactory(SSLSocketFactory factory) {
		jdk.setSSLSocketFactory(factory);
	}

	public void connect() throws IOException {
		jdk.connect();
	}

	public void setRequestMethod(String method) throws ProtocolException {
		jdk.setRequestMethod(method);
	}

	public void setDoOutput(boolean doOutput) {
		jdk.setDoOutput(doOutput);
	}

	public void setDoInput(boolean doInput) {
		jdk.setDoInput(doInput);
	}

	public void setRequestProperty(String key, String value) {
		jdk.setRequestProperty(key, value);
	}

	public OutputStream getOutputStream() throws IOException {
		return jdk.getOutputStream();
	}

	public InputStream getInputStream() throws IOException {
		return jdk.getInputStream();
	}

	public int getResponseCode() throws IOException {
		return jdk.getResponseCode();
	}

	public String getResponseMessage() throws IOException {
		return jdk.getResponseMessage();
	}

	public String getHeaderField(String name) {
		return jdk.getHeaderField(name);
	}

	public void disconnect() {
		jdk.disconnect();
	}

	public boolean usingProxy() {
		return jdk.usingProxy();
	}

	public String getCipherSuite() {
		return jdk.getCipherSuite();
	}

	public Certificate[] getLocalCertificates() {
		return jdk.getLocalCertificates();
	}

	public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
		return jdk.getServerCertificates();
	}
}

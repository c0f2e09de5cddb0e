/*
 * Controfigura (stand-in) della connessione HTTP di WebLogic, che qui non c'e'.
 * Passa ogni chiamata a una connessione HTTP(S) del JDK: dopo connect() metodo, output e
 * intestazioni non si cambiano piu'.
 */
package weblogic.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;

public class HttpURLConnection extends java.net.HttpURLConnection {

	protected java.net.HttpURLConnection jdk;

	public HttpURLConnection(URL url) throws IOException {
		super(url);
		jdk = (java.net.HttpURLConnection) new URL(url.toExternalForm()).openConnection();
	}

	/**
	 * Timeout in millisecondi di apertura e lettura.
	 */
	public void setTimeout(int timeout) {
		jdk.setConnectTimeout(timeout);
		jdk.setReadTimeout(timeout);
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

	public void disconnect() {
		jdk.disconnect();
	}

	public boolean usingProxy() {
		return jdk.usingProxy();
	}
}

/*
 * Delivers one file as an HTTP POST of URL-encoded form fields and turns the response code into
 * success or a distinct exception type, so callers can tell the outcomes apart. sendXML builds the
 * URL, picks proxy and TLS settings, writes the body and reads only the status. getSSLContext and
 * caricaKeyStore run only when sslFlag is set, and they reload the key and trust stores named in
 * Resources on each call.
 */
package mnp.servlets;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import mnp.exception.CriticalException;
import mnp.log.ProcessLoggerFE;
import mnp.utility.Resources;

/**
 * Spedisce un file con una POST dei campi filename, filexml e tipofile.
 */
public class XMLSender {

	/**
	 * Risposta 200: file consegnato. 406 (file rifiutato): CriticalException. 408 o timeout in
	 * lettura: InterruptedIOException. Ogni altra risposta: IOException.
	 * httpsFlag: la connessione e' HTTPS; sslFlag: HTTPS con il certificato client dei key store
	 * delle impostazioni; proxyFlag: passa dal proxy configurato nella JVM, altrimenti diretta.
	 */
	public static void sendXML(String filexml, String tipofile, String filename, String address,
			boolean httpsFlag, boolean sslFlag, boolean proxyFlag, ProcessLoggerFE log) throws Exception {

		URL url = new URL(address);
		if (httpsFlag || sslFlag)
			url = new URL("https", url.getHost(), url.getPort(), url.getFile());

		HttpURLConnection connection = (HttpURLConnection) (proxyFlag ? url.openConnection() : url.openConnection(Proxy.NO_PROXY));
		// The cast holds because sslFlag also forced the https scheme above; with only httpsFlag
		// the JVM's default socket factory is used.
		if (sslFlag)
			((HttpsURLConnection) connection).setSSLSocketFactory(getSSLContext().getSocketFactory());

		// An absent HTTP_TIMEOUT key makes getHttpTimeOut throw here, before any connection is
		// opened; the same milliseconds bound both connecting and each read.
		int timeout = Resources.getHttpTimeOut();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

		// Each value is encoded on its own, so an '&' or '=' inside the XML cannot split a field;
		// a null argument makes URLEncoder.encode throw.
		String corpo = "filename=" + URLEncoder.encode(filename, "UTF-8")
				+ "&filexml=" + URLEncoder.encode(filexml, "UTF-8")
				+ "&tipofile=" + URLEncoder.encode(tipofile, "UTF-8");
		try {
			OutputStream out = connection.getOutputStream();
			out.write(corpo.getBytes("UTF-8"));
			out.close();

			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK)
				return;

			// Only non-200 responses are logged, with code 9999, and this happens before the
			// response is mapped to an exception.
			log.write("9999", "Risposta HTTP " + responseCode + " da " + address);
			if (responseCode == HttpURLConnection.HTTP_NOT_ACCEPTABLE)
				throw new CriticalException();
			if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
				throw new InterruptedIOException("Timeout nella connessione con " + address);
			throw new IOException("Risposta HTTP " + responseCode + " da " + address);
		} finally {
			// disconnect runs on every path, including the exceptions thrown above.
			connection.disconnect();
		}
	}

	/*
	 * Contesto SSL con il certificato client e i certificati fidati delle impostazioni
	 */
	private static SSLContext getSSLContext() throws Exception {
		KeyStore ks = caricaKeyStore(Resources.getKeyStore());
		KeyManagerFactory kmFact = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// The key manager unlocks the private key with PRIVATE_KEY_ALIAS_PWD, while each store is
		// loaded without a password.
		kmFact.init(ks, Resources.getPrivateKeyAliasPwd().toCharArray());

		TrustManagerFactory tmFact = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmFact.init(caricaKeyStore(Resources.getTrustKeyStore()));

		SSLContext sslContext = SSLContext.getInstance("TLS");
		// A null SecureRandom lets the JSSE choose its default randomness source.
		sslContext.init(kmFact.getKeyManagers(), tmFact.getTrustManagers(), null);
		return sslContext;
	}

	private static KeyStore caricaKeyStore(String nomeFile) throws Exception {
		FileInputStream fis = new FileInputStream(nomeFile);
		try {
			KeyStore ks = KeyStore.getInstance("jks");
			ks.load(fis, null);
			return ks;
		} finally {
			fis.close();
		}
	}
}

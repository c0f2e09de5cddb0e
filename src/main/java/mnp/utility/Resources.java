/*
 * Reads the front end's settings from the properties file named by the system property and
 * rebuilds the Properties object on every getter call, so a change to the file or the property
 * shows at the next call. Each getter goes through get, which trims the value, or through getFlag,
 * which is true only for the text true. The two local-host getters ask the network instead of
 * reading the file.
 */
package mnp.utility;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * Impostazioni del front end, lette dal file di properties indicato dalla proprieta di sistema
 * mnp_path_properties. Il file e' riletto a ogni chiamata: le servlet possono cambiare la
 * proprieta nella init. Una chiave assente da' null; i flag assenti valgono false.
 */
public class Resources {

	/**
	 * Never returns null: an unset system property or an unreadable file gives an empty Properties
	 * after a console message, so every key then reads as null.
	 */
	private static Properties getProperties() {
		Properties properties = new Properties();
		String nomeFile = System.getProperty("mnp_path_properties");
		if (nomeFile == null) {
			System.out.println("Proprieta di sistema mnp_path_properties non impostata");
			return properties;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(nomeFile);
			properties.load(fis);
		} catch (IOException ex) {
			System.out.println("Impossibile leggere il file di properties " + nomeFile + ": " + ex.getMessage());
		} finally {
			// close sits in finally, so the stream is released even when load fails; an error from
			// close is ignored.
			try {
				if (fis != null)
					fis.close();
			} catch (IOException ex) {
			}
		}
		return properties;
	}

	private static String get(String chiave) {
		String valore = getProperties().getProperty(chiave);
		// Trimming drops the trailing spaces that Properties keeps, so "true " still counts as a
		// set flag.
		return valore == null ? null : valore.trim();
	}

	private static boolean getFlag(String chiave) {
		// Boolean.valueOf gives false for null and for any text other than true in any case, so
		// yes or 1 read as false.
		return Boolean.valueOf(get(chiave)).booleanValue();
	}

	public static String getPathFileXMLLOG() {
		return get("PATH_FILE_XML_LOG");
	}

	public static String getLogPath() {
		return get("LOG_PATH");
	}

	public static String getPathFileRinvio() {
		return get("PATH_FILE_RINVIO");
	}

	public static String getPathFileRinvioWarning() {
		return get("PATH_FILE_RINVIO_WARNING");
	}

	public static String getStatoFrontEnd() {
		return get("STATO_FRONT_END");
	}

	public static String getInternalReceiverURL() {
		return get("INTERNAL_RECEIVER_URL");
	}

	public static boolean getInternalHttpsFlag() {
		return getFlag("INTERNAL_HTTPS_FLAG");
	}

	public static boolean getInternalSslFlag() {
		return getFlag("INTERNAL_SSL_FLAG");
	}

	public static boolean getInternalProxyFlag() {
		return getFlag("INTERNAL_PROXY_FLAG");
	}

	public static boolean getExternalHttpsFlag() {
		return getFlag("EXTERNAL_HTTPS_FLAG");
	}

	public static boolean getExternalSslFlag() {
		return getFlag("EXTERNAL_SSL_FLAG");
	}

	public static boolean getExternalProxyFlag() {
		return getFlag("EXTERNAL_PROXY_FLAG");
	}

	public static boolean withSSL() {
		return getFlag("WITH_SSL");
	}

	public static String getTestMode() {
		return get("TEST_MODE");
	}

	public static String getTestURL() {
		return get("TEST_URL");
	}

	/**
	 * URL dell'operatore (chiave OLO_URL.codice), null se l'operatore non ha URL.
	 */
	public static String getOloURL(String codOlo) {
		// For codOlo OLO1 the key is OLO_URL.OLO1; a null code looks up OLO_URL.null.
		return get("OLO_URL." + codOlo);
	}

	public static String getHostName() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostName();
	}

	public static String getHostAddress() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostAddress();
	}

	public static String getFEPROXYJndiName() {
		return get("FEPROXY_JNDI_NAME");
	}

	public static String getFEWLServerContextFactory() {
		return get("FE_WLSERVER_CONTEXT_FACTORY");
	}

	public static String getFEWLServerUrl() {
		return get("FE_WLSERVER_URL");
	}

	public static String getFEWLServerUser() {
		return get("FE_WLSERVER_USER");
	}

	public static String getFEWLServerPwd() {
		return get("FE_WLSERVER_PWD");
	}

	/**
	 * Timeout in millisecondi delle connessioni HTTP.
	 */
	public static int getHttpTimeOut() {
		// An absent key reaches parseInt as null, and that throws NumberFormatException, as
		// non-numeric text also does.
		return Integer.parseInt(get("HTTP_TIMEOUT"));
	}

	public static String getKeyStore() {
		return get("KEYSTORE");
	}

	public static String getTrustKeyStore() {
		return get("TRUST_KEYSTORE");
	}

	public static String getPrivateKeyAliasPwd() {
		return get("PRIVATE_KEY_ALIAS_PWD");
	}
}

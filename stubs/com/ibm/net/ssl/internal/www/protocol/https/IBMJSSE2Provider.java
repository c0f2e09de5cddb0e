/*
 * Controfigura (stand-in) del provider JSSE IBMJSSE2 di una JVM IBM, che qui non c'e'.
 * Offre gli algoritmi predefiniti di KeyManagerFactory e TrustManagerFactory e lo SSLContext
 * "SSL_TLS", passando ogni chiamata al JSSE del JDK (provider SunJSSE).
 */
package com.ibm.net.ssl.internal.www.protocol.https;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.KeyManagerFactorySpi;
import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.TrustManagerFactorySpi;

/**
 * Each of the three services registered here only passes its calls to the JDK's SunJSSE
 * implementation, so creating one throws NoSuchProviderException when SunJSSE is absent, and SSL
 * behaviour follows SunJSSE. The IBMJSSE2 provider, by contrast, has its own key manager factory,
 * trust manager factory and SSLContext implementations, and offers many more SSLContext protocols
 * than SSL_TLS.
 */
public class IBMJSSE2Provider extends Provider {

	public static final String NOME = "IBMJSSE2";
	private static final String JDK = "SunJSSE";

	public IBMJSSE2Provider() {
		super(NOME, "1.0", "Controfigura di IBMJSSE2 sul JSSE del JDK");
		put("KeyManagerFactory." + KeyManagerFactory.getDefaultAlgorithm(), KeyManagerFactoryIBM.class.getName());
		put("TrustManagerFactory." + TrustManagerFactory.getDefaultAlgorithm(), TrustManagerFactoryIBM.class.getName());
		put("SSLContext.SSL_TLS", SSLContextIBM.class.getName());
	}

	public static class KeyManagerFactoryIBM extends KeyManagerFactorySpi {

		private KeyManagerFactory jdk;

		public KeyManagerFactoryIBM() throws NoSuchAlgorithmException, NoSuchProviderException {
			jdk = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), JDK);
		}

		protected void engineInit(KeyStore ks, char[] password)
				throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
			jdk.init(ks, password);
		}

		protected void engineInit(ManagerFactoryParameters spec) throws java.security.InvalidAlgorithmParameterException {
			jdk.init(spec);
		}

		protected KeyManager[] engineGetKeyManagers() {
			return jdk.getKeyManagers();
		}
	}

	public static class TrustManagerFactoryIBM extends TrustManagerFactorySpi {

		private TrustManagerFactory jdk;

		public TrustManagerFactoryIBM() throws NoSuchAlgorithmException, NoSuchProviderException {
			jdk = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm(), JDK);
		}

		protected void engineInit(KeyStore ks) throws KeyStoreException {
			jdk.init(ks);
		}

		protected void engineInit(ManagerFactoryParameters spec) throws java.security.InvalidAlgorithmParameterException {
			jdk.init(spec);
		}

		protected TrustManager[] engineGetTrustManagers() {
			return jdk.getTrustManagers();
		}
	}

	public static class SSLContextIBM extends SSLContextSpi {

		private SSLContext jdk;

		public SSLContextIBM() throws NoSuchAlgorithmException, NoSuchProviderException {
			jdk = SSLContext.getInstance("TLS", JDK);
		}

		protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom sr) throws KeyManagementException {
			jdk.init(km, tm, sr);
		}

		protected SSLSocketFactory engineGetSocketFactory() {
			return jdk.getSocketFactory();
		}

		protected SSLServerSocketFactory engineGetServerSocketFactory() {
			return jdk.getServerSocketFactory();
		}

		protected SSLEngine engineCreateSSLEngine() {
			return jdk.createSSLEngine();
		}

		protected SSLEngine engineCreateSSLEngine(String host, int port) {
			return jdk.createSSLEngine(host, port);
		}

		protected SSLSessionContext engineGetServerSessionContext() {
			return jdk.getServerSessionContext();
		}

		protected SSLSessionContext engineGetClientSessionContext() {
			return jdk.getClientSessionContext();
		}
	}
}

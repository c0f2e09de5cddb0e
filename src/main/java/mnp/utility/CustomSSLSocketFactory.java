/*
 * Wraps another SSLSocketFactory so that each socket it hands out already has the given
 * SO_TIMEOUT; cipher-suite queries go straight to the wrapped factory. Each createSocket overload
 * delegates and then passes the socket through conTimeout.
 */
package mnp.utility;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * SSLSocketFactory che passa alla factory data e imposta il timeout su ogni socket creato.
 */
public class CustomSSLSocketFactory extends SSLSocketFactory {

	private SSLSocketFactory factory;
	private int timeout;

	public CustomSSLSocketFactory(SSLSocketFactory factory, int timeout) {
		this.factory = factory;
		this.timeout = timeout;
	}

	/**
	 * setSoTimeout bounds each blocking read in milliseconds, and zero means reads wait without
	 * limit; it does not bound the connect step.
	 */
	private Socket conTimeout(Socket socket) throws IOException {
		socket.setSoTimeout(timeout);
		return socket;
	}

	public String[] getDefaultCipherSuites() {
		return factory.getDefaultCipherSuites();
	}

	public String[] getSupportedCipherSuites() {
		return factory.getSupportedCipherSuites();
	}

	public Socket createSocket() throws IOException {
		return conTimeout(factory.createSocket());
	}

	/**
	 * This overload layers TLS over the already connected socket s; the timeout is set on the SSL
	 * socket that is returned.
	 */
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return conTimeout(factory.createSocket(s, host, port, autoClose));
	}

	public Socket createSocket(String host, int port) throws IOException {
		return conTimeout(factory.createSocket(host, port));
	}

	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return conTimeout(factory.createSocket(host, port, localHost, localPort));
	}

	public Socket createSocket(InetAddress host, int port) throws IOException {
		return conTimeout(factory.createSocket(host, port));
	}

	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return conTimeout(factory.createSocket(address, port, localAddress, localPort));
	}
}

package mnp.proxy.FromGW;

/**
 * File ricevuto fuori dalle finestre temporali del back end.
 */
public class OutWindowTimeException extends Exception {

	public OutWindowTimeException(String message) {
		super(message);
	}
}

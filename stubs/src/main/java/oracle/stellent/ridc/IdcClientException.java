// Stand-in for the RIDC client library (not served by any registry we reach): only what the program calls.
package oracle.stellent.ridc;

public class IdcClientException extends Exception {

	public IdcClientException(String message) {
		super(message);
	}

	public IdcClientException(String message, Throwable cause) {
		super(message, cause);
	}
}

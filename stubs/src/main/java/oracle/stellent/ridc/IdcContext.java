// Stand-in for the RIDC client library (not served by any registry we reach): only what the program calls.
package oracle.stellent.ridc;

/**
 * The user that requests are sent as.
 */
public class IdcContext {
	private final String user;

	public IdcContext(String user) {
		this.user = user;
	}

	/**
	 * The password serves http connections, which this replacement does not speak: it is not kept.
	 */
	public IdcContext(String user, String password) {
		this(user);
	}

	public String getUser() {
		return user;
	}
}

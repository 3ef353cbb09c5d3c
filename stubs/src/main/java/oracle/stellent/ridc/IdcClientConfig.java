// Stand-in for the RIDC client library (not served by any registry we reach): only what the program calls.
package oracle.stellent.ridc;

public class IdcClientConfig {
	private int socketTimeout;
	private int connectionWaitTime;

	/** Milliseconds a read from the server may wait; 0 waits for ever. */
	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	/** Each request opens its own connection, so there is no pool to size. */
	public void setConnectionSize(int connectionSize) {
	}

	/** Milliseconds a connection may take to open; 0 waits for ever. */
	public void setConnectionWaitTime(int connectionWaitTime) {
		this.connectionWaitTime = connectionWaitTime;
	}

	public int getConnectionWaitTime() {
		return connectionWaitTime;
	}
}

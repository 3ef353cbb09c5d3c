// Stand-in for the RIDC client library (not served by any registry we reach): only what the program calls.
package oracle.stellent.ridc;

import java.net.URI;

public class IdcClientManager {

	/**
	 * Takes the socket form idc://host:port only; an http URL is refused with IdcClientException.
	 */
	public IdcClient createClient(String url) throws IdcClientException {
		URI uri = URI.create(url);
		if (!"idc".equals(uri.getScheme()) || uri.getHost() == null || uri.getPort() < 0) {
			throw new IdcClientException("URL no soportada (se espera idc://host:puerto): " + url);
		}
		return new IdcClient(uri.getHost(), uri.getPort());
	}
}

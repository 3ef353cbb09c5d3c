// Stand-in for the RIDC client library (not served by any registry we reach): only what the program calls.
package oracle.stellent.ridc.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataFactory;
import oracle.stellent.ridc.model.serialize.HdaBinderSerializer;

/**
 * One part read whole from a connection: "Name: value" header lines, an empty line, then
 * Content-Length bytes of body. Requests and answers travel in such parts.
 */
public class ServiceResponse {
	public static final String HDA = "text/hda";
	private final Map<String, String> headers = new HashMap<>();
	private final byte[] body;

	public ServiceResponse(InputStream in) throws IOException {
		String line;
		while (!(line = readLine(in)).isEmpty()) {
			int colon = line.indexOf(": ");
			headers.put(line.substring(0, colon), line.substring(colon + 2));
		}
		body = in.readNBytes(Integer.parseInt(headers.get("Content-Length")));
	}

	/** Writes one part; the headers are given as name, value, name, value… */
	public static void write(OutputStream out, byte[] body, String... headers) throws IOException {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < headers.length; i += 2) {
			text.append(headers[i]).append(": ").append(headers[i + 1]).append('\n');
		}
		text.append("Content-Length: ").append(body.length).append("\n\n");
		out.write(text.toString().getBytes(StandardCharsets.UTF_8));
		out.write(body);
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != '\n') {
			if (b < 0) {
				throw new EOFException("Conexión cerrada antes de terminar la respuesta");
			}
			line.write(b);
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	public String getHeader(String name) {
		return headers.get(name);
	}

	public InputStream getResponseStream() {
		return new ByteArrayInputStream(body);
	}

	/** The part is read whole and its socket already closed, so nothing is left to release. */
	public void close() {
	}

	public DataBinder getResponseAsBinder() throws IOException {
		return new HdaBinderSerializer(HdaBinderSerializer.UTF8, new DataFactory()).parseBinder(getResponseStream());
	}
}

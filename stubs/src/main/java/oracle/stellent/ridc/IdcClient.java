// Stand-in for the RIDC client library (not served by any registry we reach): only what the program calls.
package oracle.stellent.ridc;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Map;

import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataFactory;
import oracle.stellent.ridc.model.TransferFile;
import oracle.stellent.ridc.model.serialize.HdaBinderSerializer;
import oracle.stellent.ridc.protocol.ServiceResponse;

/**
 * Sends each request over its own socket: a part holding the binder as HDA text with the user,
 * then a part for each file added to the binder. The answer is read whole as one part.
 */
public class IdcClient {
	private final String host;
	private final int port;
	private final IdcClientConfig config = new IdcClientConfig();
	private final DataFactory dataFactory = new DataFactory();

	IdcClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public DataBinder createBinder() {
		return dataFactory.createDataBinder();
	}

	public IdcClientConfig getConfig() {
		return config;
	}

	public DataFactory getDataFactory() {
		return dataFactory;
	}

	/**
	 * Throws IdcClientException when the server cannot be reached or answers StatusCode below 0.
	 */
	public ServiceResponse sendRequest(IdcContext context, DataBinder binder) throws IdcClientException {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), config.getConnectionWaitTime());
			socket.setSoTimeout(config.getSocketTimeout());
			ByteArrayOutputStream hda = new ByteArrayOutputStream();
			new HdaBinderSerializer(HdaBinderSerializer.UTF8, dataFactory).serializeBinder(hda, binder);
			OutputStream out = new BufferedOutputStream(socket.getOutputStream());
			ServiceResponse.write(out, hda.toByteArray(), "Content-Type", ServiceResponse.HDA,
					"IdcUser", context.getUser(), "Files", String.valueOf(binder.getFiles().size()));
			for (Map.Entry<String, TransferFile> file : binder.getFiles().entrySet()) {
				File f = file.getValue().getFile();
				ServiceResponse.write(out, Files.readAllBytes(f.toPath()), "name", file.getKey(), "filename", f.getName());
			}
			out.flush();
			ServiceResponse response = new ServiceResponse(socket.getInputStream());
			if (ServiceResponse.HDA.equals(response.getHeader("Content-Type"))) {
				DataBinder answer = response.getResponseAsBinder();
				String statusCode = answer.getLocal("StatusCode");
				if (statusCode != null && Integer.parseInt(statusCode) < 0) {
					throw new IdcClientException(answer.getLocal("StatusMessage"));
				}
			}
			return response;
		} catch (IOException e) {
			throw new IdcClientException("No se pudo comunicar con idc://" + host + ":" + port + " (" + e + ")", e);
		}
	}
}

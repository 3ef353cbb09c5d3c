// Stand-in for the WebCenter Content server, which can't be had here: a plain socket server that
// the RIDC replacement in stubs/ talks to. It serves CHECKIN_UNIVERSAL, GET_SEARCH_RESULTS,
// DOC_INFO_BY_NAME and GET_FILE, and keeps what is checked in for as long as it runs.
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataFactory;
import oracle.stellent.ridc.model.DataObject;
import oracle.stellent.ridc.model.DataResultSet;
import oracle.stellent.ridc.model.serialize.HdaBinderSerializer;
import oracle.stellent.ridc.protocol.ServiceResponse;

public class ContentServer {
	private static final Pattern CLAUSE = Pattern.compile("(\\w+) <matches> `([^`]*)`");
	private final ServerSocket serverSocket;
	// every revision checked in, oldest first, and its file by dID
	private final List<Map<String, String>> revisions = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();

	/** Listens on 127.0.0.1, port 4444 unless another is given. */
	public static void main(String[] args) throws IOException {
		new ContentServer(args.length > 0 ? Integer.parseInt(args[0]) : 4444).serve();
	}

	public ContentServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("Servidor de contenido (stand-in) escuchando en 127.0.0.1:" + port);
	}

	/** Serves one request a connection, one connection at a time, for ever. */
	public void serve() {
		// Connections are handled one after another on this single thread, so a slow client holds
		// up every other, whereas a real content server serves requests concurrently.
		while (true) {
			try (Socket socket = serverSocket.accept()) {
				InputStream in = new BufferedInputStream(socket.getInputStream());
				OutputStream out = new BufferedOutputStream(socket.getOutputStream());
				ServiceResponse request = new ServiceResponse(in);
				DataBinder binder = request.getResponseAsBinder();
				Map<String, ServiceResponse> uploads = new HashMap<>();
				for (int i = Integer.parseInt(request.getHeader("Files")); i > 0; i--) {
					ServiceResponse upload = new ServiceResponse(in);
					uploads.put(upload.getHeader("name"), upload);
				}
				String service = binder.getLocal("IdcService");
				DataBinder answer = new DataBinder();
				try {
					if ("CHECKIN_UNIVERSAL".equals(service)) {
						answer = checkIn(binder, request.getHeader("IdcUser"), uploads.get("primaryFile"));
					} else if ("GET_SEARCH_RESULTS".equals(service)) {
						answer = search(binder.getLocal("QueryText"));
					} else if ("DOC_INFO_BY_NAME".equals(service)) {
						answer = docInfo(binder.getLocal("dDocName"));
					} else if ("GET_FILE".equals(service)) {
						Map<String, String> revision = revision(binder.getLocal("dDocName"), binder.getLocal("dID"));
						ServiceResponse.write(out, files.get(revision.get("dID")), "Content-Type", "application/octet-stream",
								"filename", revision.get("dOriginalName"));
						answer.putLocal("StatusMessage", "Archivo enviado: " + revision.get("dOriginalName"));
					} else {
						throw new IllegalArgumentException("Servicio desconocido: " + service);
					}
					answer.putLocal("StatusCode", "0");
				} catch (IllegalArgumentException e) {
					answer.putLocal("StatusCode", "-1");
					answer.putLocal("StatusMessage", e.getMessage());
				}
				System.out.println(new Date() + " " + service + " (" + request.getHeader("IdcUser") + "): " + answer.getLocal("StatusMessage"));
				if (!"GET_FILE".equals(service) || !"0".equals(answer.getLocal("StatusCode"))) {
					ByteArrayOutputStream hda = new ByteArrayOutputStream();
					new HdaBinderSerializer(HdaBinderSerializer.UTF8, new DataFactory()).serializeBinder(hda, answer);
					ServiceResponse.write(out, hda.toByteArray(), "Content-Type", ServiceResponse.HDA);
				}
				out.flush();
			} catch (IOException | RuntimeException e) {
				System.out.println("Petición descartada: " + e);
			}
		}
	}

	private DataBinder checkIn(DataBinder request, String user, ServiceResponse primaryFile) throws IOException {
		List<String> missing = new ArrayList<>();
		for (String name : new String[] {"dDocTitle", "dDocType", "dSecurityGroup"}) {
			if (request.getLocal(name) == null) {
				missing.add(name);
			}
		}
		if (primaryFile == null) {
			missing.add("primaryFile");
		}
		if (!missing.isEmpty()) {
			throw new IllegalArgumentException("Faltan datos requeridos: " + String.join(", ", missing));
		}
		Map<String, String> revision = new LinkedHashMap<>(request.getLocalData());
		revision.remove("IdcService");
		String dID = String.valueOf(revisions.size() + 1);
		revision.putIfAbsent("dDocName", String.format("DOC%06d", revisions.size() + 1));
		revision.put("dID", dID);
		revision.put("dRevLabel", String.valueOf(history(revision.get("dDocName")).size() + 1));
		revision.put("dStatus", "RELEASED");
		revision.put("dInDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		revision.put("dOriginalName", primaryFile.getHeader("filename"));
		revision.putIfAbsent("dDocAuthor", user);
		files.put(dID, primaryFile.getResponseStream().readAllBytes());
		revisions.add(revision);
		DataBinder answer = new DataBinder();
		answer.putLocal("dDocName", revision.get("dDocName"));
		answer.putLocal("dID", dID);
		answer.putLocal("StatusMessage", "Contenido registrado: " + revision.get("dDocName"));
		return answer;
	}

	/** Every clause of the query must equal its field, ignoring case; newest first. */
	private DataBinder search(String queryText) {
		DataResultSet results = new DataResultSet();
		for (int i = revisions.size() - 1; i >= 0; i--) {
			Map<String, String> revision = revisions.get(i);
			// Only clauses of the form field <matches> `value` are read from QueryText, and all of
			// them must hold, as if joined by <and>. Other operators and text are ignored, so a
			// query with no such clause matches every revision, whereas a real server parses its
			// full query syntax.
			Matcher clause = CLAUSE.matcher(String.valueOf(queryText));
			boolean matches = true;
			while (matches && clause.find()) {
				matches = clause.group(2).equalsIgnoreCase(revision.get(clause.group(1)));
			}
			if (matches) {
				results.getRows().add(row(revision, "dDocName", "dDocTitle", "dInDate", "dDocAuthor"));
			}
		}
		DataBinder answer = new DataBinder();
		answer.putResultSet("SearchResults", results);
		answer.putLocal("StatusMessage", results.getRows().size() + " resultado(s)");
		return answer;
	}

	private DataBinder docInfo(String dDocName) {
		List<Map<String, String>> history = history(dDocName);
		if (history.isEmpty()) {
			throw new IllegalArgumentException("No existe el contenido " + dDocName);
		}
		DataResultSet docInfo = new DataResultSet();
		docInfo.getRows().add(row(history.get(0), history.get(0).keySet().toArray(new String[0])));
		DataResultSet revisionHistory = new DataResultSet();
		for (Map<String, String> revision : history) {
			revisionHistory.getRows().add(row(revision, "dID", "dRevLabel", "dStatus"));
		}
		DataBinder answer = new DataBinder();
		answer.putResultSet("DOC_INFO", docInfo);
		answer.putResultSet("REVISION_HISTORY", revisionHistory);
		answer.putLocal("StatusMessage", "Información de " + dDocName);
		return answer;
	}

	/** The revision with dID when it is given, else the latest of dDocName. */
	private Map<String, String> revision(String dDocName, String dID) {
		for (Map<String, String> revision : dID != null ? revisions : history(dDocName)) {
			if (dID == null || dID.equals(revision.get("dID"))) {
				return revision;
			}
		}
		throw new IllegalArgumentException("No se encontró el archivo (dDocName=" + dDocName + ", dID=" + dID + ")");
	}

	/** The revisions of dDocName, newest first. */
	private List<Map<String, String>> history(String dDocName) {
		List<Map<String, String>> history = new ArrayList<>();
		for (Map<String, String> revision : revisions) {
			if (revision.get("dDocName").equals(dDocName)) {
				history.add(0, revision);
			}
		}
		return history;
	}

	private static DataObject row(Map<String, String> revision, String... fields) {
		DataObject row = new DataObject();
		for (String field : fields) {
			row.put(field, revision.get(field));
		}
		return row;
	}
}

// Stand-in for the RIDC client library (not served by any registry we reach): only what the program calls.
package oracle.stellent.ridc.model.serialize;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataFactory;
import oracle.stellent.ridc.model.DataObject;
import oracle.stellent.ridc.model.DataResultSet;

/**
 * HDA text of a binder: an "@Properties LocalData" block of name=value lines ending in "@end",
 * then for each result set "@ResultSet NAME", the number of fields, the field names and the values
 * row after row, one a line, ending in "@end". Values are single lines.
 */
public class HdaBinderSerializer {
	public static final String UTF8 = "UTF-8";
	private final String encoding;
	private final DataFactory dataFactory;

	public HdaBinderSerializer(String encoding, DataFactory dataFactory) {
		this.encoding = encoding;
		this.dataFactory = dataFactory;
	}

	/** Flushes and leaves the stream open. */
	public void serializeBinder(OutputStream out, DataBinder binder) throws IOException {
		Writer writer = new OutputStreamWriter(out, encoding);
		writer.write("@Properties LocalData\n");
		for (Map.Entry<String, String> local : binder.getLocalData().entrySet()) {
			writer.write(local.getKey() + "=" + local.getValue() + "\n");
		}
		writer.write("@end\n");
		for (Map.Entry<String, DataResultSet> resultSet : binder.getResultSets().entrySet()) {
			List<DataObject> rows = resultSet.getValue().getRows();
			List<String> fields = rows.isEmpty() ? new ArrayList<>() : new ArrayList<>(rows.get(0).keySet());
			writer.write("@ResultSet " + resultSet.getKey() + "\n" + fields.size() + "\n");
			for (String field : fields) {
				writer.write(field + "\n");
			}
			for (DataObject row : rows) {
				for (String field : fields) {
					writer.write(row.get(field) + "\n");
				}
			}
			writer.write("@end\n");
		}
		writer.flush();
	}

	public DataBinder parseBinder(InputStream in) throws IOException {
		DataBinder binder = dataFactory.createDataBinder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, encoding));
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.equals("@Properties LocalData")) {
				while (!(line = reader.readLine()).equals("@end")) {
					int equals = line.indexOf('=');
					binder.putLocal(line.substring(0, equals), line.substring(equals + 1));
				}
			} else if (line.startsWith("@ResultSet ")) {
				DataResultSet resultSet = new DataResultSet();
				binder.putResultSet(line.substring("@ResultSet ".length()), resultSet);
				String[] fields = new String[Integer.parseInt(reader.readLine())];
				for (int i = 0; i < fields.length; i++) {
					fields[i] = reader.readLine();
				}
				DataObject row = new DataObject();
				while (!(line = reader.readLine()).equals("@end")) {
					row.put(fields[row.size()], line);
					if (row.size() == fields.length) {
						resultSet.getRows().add(row);
						row = new DataObject();
					}
				}
			}
		}
		return binder;
	}
}

// Stand-in for the RIDC client library (not served by any registry we reach): only what the program calls.
package oracle.stellent.ridc.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request or an answer: local values, named result sets and files to upload.
 */
public class DataBinder {
	private final Map<String, String> localData = new LinkedHashMap<>();
	private final Map<String, DataResultSet> resultSets = new LinkedHashMap<>();
	private final Map<String, TransferFile> files = new LinkedHashMap<>();

	/** A null value leaves the name unset. */
	public void putLocal(String name, String value) {
		if (value == null) {
			localData.remove(name);
		} else {
			localData.put(name, value);
		}
	}

	public String getLocal(String name) {
		return localData.get(name);
	}

	public Map<String, String> getLocalData() {
		return localData;
	}

	public void addFile(String name, TransferFile file) {
		files.put(name, file);
	}

	public Map<String, TransferFile> getFiles() {
		return files;
	}

	public void putResultSet(String name, DataResultSet resultSet) {
		resultSets.put(name, resultSet);
	}

	public DataResultSet getResultSet(String name) {
		return resultSets.get(name);
	}

	public Map<String, DataResultSet> getResultSets() {
		return resultSets;
	}
}

// Stand-in for the RIDC client library (not served by any registry we reach): only what the program calls.
package oracle.stellent.ridc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows that share the same fields.
 */
public class DataResultSet {
	private final List<DataObject> rows = new ArrayList<>();

	public List<DataObject> getRows() {
		return rows;
	}
}

// Stand-in for the RIDC client library (not served by any registry we reach): only what the program calls.
package oracle.stellent.ridc.model;

public class DataFactory {

	public DataBinder createDataBinder() {
		return new DataBinder();
	}
}

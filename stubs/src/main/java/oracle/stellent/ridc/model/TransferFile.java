// Stand-in for the RIDC client library (not served by any registry we reach): only what the program calls.
package oracle.stellent.ridc.model;

import java.io.File;

/**
 * A local file to upload with a request.
 */
public class TransferFile {
	private final File file;

	public TransferFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}

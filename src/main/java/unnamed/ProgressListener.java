/*
 * Progress callback handed to ProvisionFiles.checkFile while a project is exported; it reports
 * nothing on its own.
 */
package unnamed;

public class ProgressListener {

	public ProgressListener() {
	}
}

/*
 * Puts a single file into an FtpRequestData request for the current project and link, and hands it
 * to a FileTransferTask on that task's own thread. run returns as soon as the thread is started
 * and does not wait for the transfer.
 */
package unnamed;

import com.renlalio.common.model.ftp.FtpFileItem;
import com.renlalio.common.model.ftp.FtpRequestData;

import java.io.File;
import java.util.Vector;

/**
 * Starts an FTP transfer of the given file for the current project and link.
 *
 */

public class FtpUploadTask extends FileWriterThread {
	private String filePath = null;
	
	/**
	 * Constructor: Create task that transfers the given file
	 * 
	 * @param targetPath
	 * 		The path to the file to transfer
	 */
	public FtpUploadTask(String targetPath)
	{
		super();
		this.filePath = targetPath;
	}
	
	@Override
	public void run() {
		FtpRequestData requestData = new FtpRequestData();
		requestData.setProject(ProjectManager.getProject());
		requestData.setLink(PlcManager.getProjectLink());
		requestData.setSramOption(0);

		// The File is built from the path with no existence check.
		File file = new File(filePath);
		Vector<FtpFileItem> uploadItems = new Vector<>();
		uploadItems.add(new FtpFileItem(file));

		FileTransferTask uploadTask = new FileTransferTask(requestData, uploadItems, 1);
		uploadTask.setPaused(true);
		uploadTask.startThread();
	}
}

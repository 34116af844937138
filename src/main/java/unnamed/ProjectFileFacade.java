package unnamed;

import com.renlalio.common.model.ftp.FirmwareUpdateRequest;
import com.renlalio.common.model.ftp.FtpRequestData;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;

import java.awt.Component;
import java.io.File;

public class ProjectFileFacade {

	/**
	 * Starts a project transfer for the passed in FTP request data and working directory.
	 * 
	 * @return The status code
     */
	public int downloadProject(FtpRequestData data, File workingDir){
		return new ProjectTransferService().startProjectUpload(data, workingDir);
	}

	/**
	 * Loads the project at the passed in path.
	 *
	 * @return the Project object
	 */
	public AdcProject loadProjectByName(String path){
		return new ProjectTransferService().createUntitledProject(path, false);
	}
	
	/**
	 * Loads the project from the passed in file.
	 * 
	 * @return the Project object
     */
	public AdcProject loadProject(File file, boolean remoteProject){
		return new ProjectTransferService().openProjectFile(file, remoteProject);
	}
	
	/**
	 * This will save the current project.
	 * 
	 * @return True when successful.
     */
	public boolean saveProject(Component parent, File file, AdcProject project, AdcProjectLink transferRef, boolean writeModuleFirmware, int desiredFormatVersion){
		return new ProjectTransferService().savePortableProject(parent, file, project, transferRef, writeModuleFirmware, desiredFormatVersion);
	}

	/**
	 * This will read module firmware information from the passed in FTP file reference.
	 *
	 * @return the extracted data
	 */
	public ModuleTransferTask getRemoteItem(FirmwareUpdateRequest ftpReference){
		return new ProjectTransferService().readModuleFirmwareInfo(ftpReference);
	}
}

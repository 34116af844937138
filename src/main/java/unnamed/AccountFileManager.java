/*
 * Loads and saves a project's user accounts as program.act, passing parsing and writing to
 * UserAccountXml. Loading reads from the project directory. Saving first passes the copy under the
 * project's path name to checkName, then writes the accounts into the project's data directory.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.security.AdcUserAccountList;

import java.io.File;

/**
 * Reads and writes the file program.act 
 *
 */
public class AccountFileManager {

	public AccountFileManager() {
	}

	/**
	 * Gets a set of user accounts from a project.
	 * @param project
	 * @return
	 */
	public AdcUserAccountList loadAccounts(
		AdcProject project) {

		File accountDir = 
			ProjectArchiveManager.getTempProjectDir(
				project, false);
		File accountFile = new File(accountDir, "program.act");

		// A missing file, or a path that is a directory, gives an empty account list instead of an
		// error.
		if (!accountFile.isFile()) {
			return new AdcUserAccountList();
		}
		
		return readAccountFile(accountFile.getPath());
	}

	/**
	 * Saves a list of user accounts to a file.
	 * @param project
	 */
	public int save(
		AdcProject project, 
		boolean replace) {
		
		// The status from this step is discarded, and only the writeAccounts status is returned.
		saveToProjectFile(project);

		return writeAccounts(
			project,
			ProjectArchiveManager.getTempProjectDir(project, true).getPath() + 
				File.separator + 
				"program.act", 
			replace);
	}

	/**
	 * Handles the program.act file in the project's path.
	 * @param project
	 */
	public int saveToProjectFile(
		AdcProject project) {
		return writeFile(
			project.getPathName() + File.separator + "program.act");
	}
	
	/**
	 * Reads user accounts from the given file.
	 * @param filePath
	 * @return
	 */
	public AdcUserAccountList readAccountFile(
		String filePath) {
		UserAccountXml xmlReader = new UserAccountXml();
		return xmlReader.parseText(filePath);
	}

	/**
	 * Writes a list of user accounts to a file.
	 * @param project
	 */
	private int writeAccounts(
		AdcProject project, 
		String filePath,
		boolean replace) {
		UserAccountXml xmlWriter = new UserAccountXml();
		return xmlWriter.saveAccounts(project, filePath, replace);
	}
	private int writeFile(String filePath) {
		UserAccountXml xmlWriter = new UserAccountXml();
		// Nothing is written in this method; the result is whatever checkName returns for the
		// path.
		return xmlWriter.checkName(filePath);
	}
}

/*
 * Reads and writes user account lists as XML through the user-account mapping of XmlStore, from a
 * byte array or a file name, or to a file. The loaders return null on any failure, while
 * saveAccounts and checkName return 0 when all steps pass and 1 otherwise.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.security.AdcUserAccountList;
import com.renlalio.core.xml.XmlStore;

public class UserAccountXml {
  public static AdcUserAccountList parseBytes(byte[] data) {
    // Load file
    XmlStore xmlSvc =
        XmlStore.forMapping(XmlStore.MAPPING_DIR + XmlStore.USER_ACCOUNT_MAPPING);
    if (xmlSvc == null) {
      return null;
    }

    AdcUserAccountList userAccountList = (AdcUserAccountList) xmlSvc.readBytes(data);

    if (userAccountList == null) {
      ErrorLogger.log(ErrorLogger.ERROR, "Cannot unmarshall byte data");
    } else {
      return userAccountList;
    }

    return null;
  }

  public AdcUserAccountList parseText(String filename) {
    // Load file
    XmlStore xmlSvc =
        XmlStore.forMapping(XmlStore.MAPPING_DIR + XmlStore.USER_ACCOUNT_MAPPING);
    if (xmlSvc == null) {
      return null;
    }

    AdcUserAccountList userAccountList = (AdcUserAccountList) xmlSvc.readFile(filename);

    if (userAccountList == null) {
      ErrorLogger.log(ErrorLogger.ERROR, "Cannot unmarshall " + filename);
    } else {
      return userAccountList;
    }

    return null;
  }

  /**
   * hashPassword is passed unchanged to writeFileFlagged.
   */
  public int saveAccounts(AdcProject project, String filename, boolean hashPassword) {
    XmlStore xmlSvc =
        XmlStore.forMapping(XmlStore.MAPPING_DIR + XmlStore.USER_ACCOUNT_MAPPING);
    if (xmlSvc == null) {
      return 1;
    }

    // The project's own list names the project as written, so the accounts a transfer then hands
    // the PLC manager carry the magic number the PLC was given.
    project.getUserAccountList().setProjectName(project.getProjectName());
    project.getUserAccountList().setProjectMagicNum(project.getMagicNum());
    // Adjust version ID
    AdcUserAccountList userAccountList = project.getUserAccountList().clone();
    // The version id is set on the object returned by clone(), and that object is what gets
    // written.
    userAccountList.setVersionId(AppVersion.USER_ACCOUNT_VERSION);

    // Write file
    if (!xmlSvc.writeFileFlagged(userAccountList, filename, hashPassword)) {
      ErrorLogger.log(ErrorLogger.ERROR, "Cannot marshal " + filename);
      return 1;
    }

    return 0;
  }

  public int checkName(String filename) {
    // Any nonzero result from StreamUtils.checkFileName becomes 1.
    if (StreamUtils.checkFileName(filename) != 0) {
      return 1;
    } else {
      return 0;
    }
  }
}

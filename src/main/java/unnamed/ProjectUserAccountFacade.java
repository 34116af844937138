package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.security.AdcUserAccountList;

public class ProjectUserAccountFacade {

	/**
	 * Gets the user accounts of the passed in project.
	 */
	public AdcUserAccountList getUserAccounts(AdcProject project){
		return new AccountFileManager().loadAccounts(project);
	}

	/**
	 * Saves the accounts of the passed in project.
	 *
	 * @return Account Save Status
	 */
	public int getAccountState(AdcProject project, boolean remoteProject){
		return new AccountFileManager().save(project, remoteProject);
	}
	
}

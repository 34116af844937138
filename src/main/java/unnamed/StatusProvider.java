/*
 * Always returns 0 as the status, whatever project is given.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

public class StatusProvider {

	public int getStatus(AdcProject project) {
		return 0;
	}

}

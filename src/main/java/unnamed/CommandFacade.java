/*
 * The static type of the argument chooses the overload. A TagSet goes to runOsRequest and a
 * ResultCallback goes to runOuRequest. Each call uses a new ActRequestService and returns its int
 * result.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;

public class CommandFacade {

	/**
	 * Executes an OS command on the device identified by the project link.
	 *
	 * @param link  the project link
	 * @param command  the command to be executed
	 *
	 * @return  the result of the command request
	 */
	public int executeCommand(AdcProjectLink link, LinkState command) {
		return (new ActRequestService()).sendTagSet(link, command);
	}


	/**
	 * Executes an OU command on the device identified by the project link.
	 *
	 * @param link  the project link
	 * @param command  the command to be executed
	 *
	 * @return  the result of the command request
	 */
	public int executeCommand(AdcProjectLink link, ResultCallback command) {
		return (new ActRequestService()).sendResultRequest(link, command);
	}

}

/*
 * Sends a firmware-file-available command carrying one module's firmware info to a target, and
 * passes the reply back to the owning ModuleTransferTask.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleFwInfo;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

public class FirmwareAvailableRequest
	extends BaseRequest
{
	private ModuleTransferTask owner = null;
	private AdcModuleFwInfo fwInfo = null;

	public FirmwareAvailableRequest(ModuleTransferTask owner, CommDispatcher commDispatcher, Object target, AdcModuleFwInfo fwInfo)
	{
		super(commDispatcher, target);
		this.owner = owner;
		this.fwInfo = fwInfo;
	}

	@Override
	public Request buildRequest()
	{
		Request request = new Request();
		request.setTarget(getTarget());
		request.setCommand(SystemTypes.SystemCommand.FIRMWARE_FILE_AVAILABLE);
		// fwInfo is the only element of the data Vector, and this object is registered to handle
		// the reply.
		Vector data = new Vector<>();
		data.add(fwInfo);
		request.setData(data);
		request.setReplyHandler(this);
		return request;
	}

	@Override
	public void handleReply(Object target, Reply reply)
	{
		// Result and data are both set on the owner before signal(), so the owner sees both once
		// it wakes.
		owner.setResult(reply.getStatus());
		owner.setData(reply.getData());
		owner.signal();
	}

}

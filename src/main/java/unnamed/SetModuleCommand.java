/*
 * Sends a SET_MODULE request that carries only the module key from fwInfo. When the reply arrives,
 * its result is passed to the ModuleTransferTask and the task is signalled.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleFwInfo;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

public class SetModuleCommand extends BaseRequest {
	private ModuleTransferTask listener = null;
	private AdcModuleFwInfo fwInfo = null;

	public SetModuleCommand(ModuleTransferTask listener,
			CommDispatcher dispatcher, Object target, AdcModuleFwInfo fwInfo) {
		super(dispatcher, target);
		
		this.listener = listener;
		this.fwInfo = fwInfo;
	}

	@Override
	public Request buildRequest() {
		Request req = new Request();
		req.setTarget(getTarget());
		req.setCommand(SystemCommand.SET_MODULE);

		Vector<Object> params = new Vector<Object>();
		
		// The module key is the only parameter, so fwInfo must be non-null by the time
		// buildRequest runs.
		params.add(fwInfo.getModuleKey());
		
		req.setData(params);

		req.setReplyHandler(this);
		
		return req;
	}
	
	@Override
	public void handleReply(Object request, Reply reply) {
	
		// The result is set before signal so the waiting transfer task sees it on wake-up.
		listener.setResult(reply.getStatus());
		listener.signal();
	}
}

/*
 * Sends a SET_CPU_VARIABLE request carrying a string value to the CPU named by the target link.
 * The reply's result is handed back to the waiting AsyncTask, which is then signalled.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

public class SetCpuVariableCommand extends BaseRequest {
	private TaskBase listener = null;
	
	private String variableValue = null;
	
	public SetCpuVariableCommand(TaskBase listener,
			CommDispatcher dispatcher, Object target, String variableValue) {
		
		super(dispatcher, target);
		
		this.listener = listener;
		
		this.variableValue = variableValue;
	}

	@Override
	public Request buildRequest() {
		Request req = new Request();
		req.setTarget(getTarget());
		req.setCommand(SystemCommand.SET_CPU_VARIABLE);

		Vector<Object> params = new Vector<Object>();
		
		int VALUE_TYPE_STRING = 1;
		Integer varType = new Integer(VALUE_TYPE_STRING);
		
		// The target must be an AdcProjectLink, whose MAC address identifies the CPU. The
		// parameters go in a fixed order: type code, location, value.
		AdcProjectLink alias = (AdcProjectLink)getTarget();
		String cpuLocation = alias.getMacAddress();
		
		params.add(varType);
		params.add(cpuLocation);
		params.add(variableValue);
		
		req.setData(params);

		req.setReplyHandler(this);
		
		return req;
	}
	
	@Override
	public void handleReply(Object request, Reply reply) {
		
		// The result is stored before signal so the woken task can read it.
		listener.setResult(reply.getStatus());
		listener.signal();
	}
}

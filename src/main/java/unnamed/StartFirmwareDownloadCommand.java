/*
 * Sends a START_FIRMWARE_DOWNLOAD request for one module and fills the ModuleTransferTask from the
 * reply. The flow matches the project download command: set the result, read the root directory
 * and default name from the reply data, then signal. It differs in that the fwInfo object itself
 * is sent and an empty name leaves the default name null.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleFwInfo;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

public class StartFirmwareDownloadCommand extends BaseRequest {
	private ModuleTransferTask listener = null;
	
	private AdcModuleFwInfo fwInfo = null;
	
	private int slot = 0;
	private int index = 0;
	private int option = 0;
	private int mode = 0;
	
	private int timeout = 0;
	private String fileName = null;
	
	public StartFirmwareDownloadCommand(ModuleTransferTask listener, CommDispatcher dispatcher, 
			Object target, AdcModuleFwInfo fwInfo, int slot, int index, 
			int option, int mode, int timeout,
			String fileName) {
		
		super(dispatcher, target);
		
		this.listener = listener;
		
		this.fwInfo = fwInfo;

		this.slot = slot;
		this.index = index;
		this.option = option;
		this.mode = mode;
		
		this.timeout = timeout;
		this.fileName = fileName;
	}

	@Override
	public Request buildRequest() {
		Request req = new Request();
		req.setTarget(getTarget());
		req.setCommand(SystemCommand.START_FIRMWARE_DOWNLOAD);

		Vector<Object> params = new Vector<Object>();

		params.add(Integer.valueOf(slot));
		params.add(Integer.valueOf(index));
		params.add(Integer.valueOf(option));
		params.add(Integer.valueOf(mode));
		
		// The fwInfo object is placed in the list as is, between mode and timeout, so the receiver
		// must read parameters in this order.
		params.add(fwInfo);
		
		params.add(Integer.valueOf(timeout));
		params.add(fileName);
		
		req.setData(params);

		req.setReplyHandler(this);

		return req;
	}
	
	@Override
	public void handleReply(Object request, Reply reply) {

		listener.setResult(reply.getStatus());
	
		Object replyData = reply.getData();
		
		if (replyData != null) {
			
			Vector data = (Vector)replyData;
			Object rootDir = data.get(0);
			
			if (rootDir != null) {
			
				listener.setRootDir((String)rootDir);
			}
			else listener.setRootDir(null);

			// Element 1 of the reply data gives the size that decides whether element 2 is read.
			Integer dataSize = (Integer)data.get(1);

			//
			// IF Reply Data Size is 0, FileName is NULL.
			//
			if (dataSize.intValue() > 0) {
				
				Object defaultName = data.get(2);
												
				if (defaultName != null) {
				
					listener.setDefaultName((String)defaultName);
				}
				else listener.setDefaultName(null);
			}
			else {
				
				// Unlike the project download and upload commands, a size of 0 gives a null
				// default name with no fallback.
				listener.setDefaultName(null);
			}
		}
			
		// signal runs on every reply, with or without data.
		listener.signal();
	}
}

/*
 * Sends a START_PROJECT_DOWNLOAD request and, when the reply arrives, stores its result, root
 * directory and default image name on the AsyncTask before signalling it.
 */
package unnamed;

import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

public class StartProjectDownloadCommand extends BaseRequest {
	private TaskBase listener = null;
	
	private int slot = 0;
	private int index = 0;
	private int option = 0;
	private int mode = 0;
	
	private int timeout = 0;
	private String fileName = null;
	
	public StartProjectDownloadCommand(TaskBase listener, CommDispatcher dispatcher, 
			Object target, int slot, int index, int option, 
			int mode, int timeout,
			String fileName) {
		
		super(dispatcher, target);
		
		this.listener = listener;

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
		req.setCommand(SystemCommand.START_PROJECT_DOWNLOAD);

		Vector<Object> params = new Vector<Object>();

		// The parameter order is fixed: slot, index, option, mode, timeout, file name.
		params.add(new Integer(slot));
		params.add(new Integer(index));
		params.add(new Integer(option));
		params.add(new Integer(mode));
		
		params.add(new Integer(timeout));
		params.add(fileName);
		
		req.setData(params);

		req.setReplyHandler(this);

		return req;
	}
	
	@Override
	public void handleReply(Object request, Reply reply) {

		listener.setResult(reply.getStatus());
	
		// When present, the reply data is a Vector: element 0 is the root directory or null,
		// element 1 is an Integer size, and element 2 is read only when that size is positive.
		Object replyData = reply.getData();
		
		if (replyData != null) {
			
			Vector data = (Vector)replyData;
			Object rootDir = data.get(0);
			
			if (rootDir != null) {
			
				listener.setRootDir((String)rootDir);
			}
			else listener.setRootDir(null);

			Integer dataSize = (Integer)data.get(1);

			//
			// IF Reply Data Size is 0, the default image name is used.
			//
			if (dataSize.intValue() > 0) {
				
				Object defaultName = data.get(2);
												
				if (defaultName != null) {
				
					listener.setDefaultName((String)defaultName);
				}
				else listener.setDefaultName(null);
			}
			else {
				
				// A size of 0 or less makes the task use the fixed default name "fw_image".
				listener.setDefaultName("fw_image");
			}
		}
			
		// The task is signalled even when the reply carries no data; the result was already set
		// above.
		listener.signal();
	}
}

/*
 * Sends a START_PROJECT_UPLOAD request and copies the reply's result, root directory and default
 * name onto the AsyncTask, then signals it. Its reply handling matches the download command,
 * except that a paused task never receives the name from the reply.
 */
package unnamed;

import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

public class StartProjectUploadCommand extends BaseRequest {
	private TaskBase listener = null;
	
	private int slot = 0;
	private int option = 0;
	
	private int timeout = 0;
	private String fileName = null;

	public StartProjectUploadCommand(TaskBase listener, CommDispatcher dispatcher, 
			Object target, int slot, 
			int option, int timeout, String fileName) {
		
		super(dispatcher, target);
		
		this.listener = listener;
		
		this.slot = slot;
		this.option = option;
		
		this.timeout = timeout;
		this.fileName = fileName;
	}
	
	@Override
	public Request buildRequest() {
		Request req = new Request();
		req.setTarget(getTarget());
		req.setCommand(SystemCommand.START_PROJECT_UPLOAD);

		Vector<Object> params = new Vector<Object>();

		// Upload sends only slot, option, timeout and file name, with no index or mode.
		params.add(new Integer(slot));
		params.add(new Integer(option));

		params.add(new Integer(timeout));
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

			Integer dataSize = (Integer)data.get(1);

			//
			// IF Reply Data Size is 0, the default image name is used.
			//
			if (dataSize.intValue() > 0) {
				
				Object defaultName = data.get(2);
				
				// A paused task, or a null name in the reply, gets a null default name instead of
				// the supplied one.
				if (defaultName != null && !listener.isPaused()) {
				
					listener.setDefaultName((String)defaultName);
				} 
				else listener.setDefaultName(null);
			}
			else {
				
				// A size of 0 or less falls back to the fixed name "fw_image".
				listener.setDefaultName("fw_image");
			}			
		}
			
		// The task is signalled after every reply so any waiter resumes.
		listener.signal();
	}
}

/*
 * Sends one prepared status-poll payload to the target as a scan remote command and hands the
 * result back to the ScanPollingRunner that created it, which is blocked on its own lock.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.CommandResult;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

/**
 * Send a status poll request to target and hand the reply
 * to the polling runner.
 */
public class ScanPollTask extends BaseRequest {

	private byte[] data;
	private ScanPollingRunner owner;
	
	
	public ScanPollTask(CommDispatcher comm, AdcProjectLink link, byte[] data, ScanPollingRunner owner) {
		
		super(comm, link);

		this.data = data;
		this.owner = owner;
	}
	

    @Override
    public Request buildRequest() {
    	
    	Request req = new Request();

    	req.setTarget(getTarget());
	    req.setCommand(SystemCommand.SCAN_REMOTE_COMMAND);
	    
    	// Payload is [byte count, bytes]; data must be non-null, or reading its length fails here.
    	Vector msgData = new Vector();
    	msgData.add(new Integer(data.length));
    	msgData.add(data);
    	
	    req.setData(msgData);
	    req.setReplyHandler(this);
	    
	    return req;
    }
    
    
    @Override
	public void handleReply(Object tag, Reply reply) {
		
    	// The reply is stored before the runner is woken, so the runner always finds it once
    	// waitForReply returns.
    	CommandResult msg = new CommandResult(reply.getStatus(), reply.getData());
		owner.setReply(msg);
		owner.signalReply();

	}
}

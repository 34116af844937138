/*
 * Sends a prebuilt scan command payload to the target as a scan remote command and returns the
 * outcome to the ScanCommandRunner blocked waiting for it; the structure matches ScanPollTask
 * except for the owner type.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.CommandResult;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

/**
 * Send a PLC scan command. 
 * Process reply asynchronously.
 */
public class ScanCommandTask extends BaseRequest {
	
	private byte[] payload;
	private ScanCommandRunner owner;
	
	
	public ScanCommandTask(CommDispatcher comm, AdcProjectLink link, byte[] payload, ScanCommandRunner owner) {
		
		super(comm, link);

		this.payload = payload;
		this.owner = owner;
	}
	

    @Override
    public Request buildRequest() {
    	
    	Request req = new Request();

    	req.setTarget(getTarget());
	    req.setCommand(SystemCommand.SCAN_REMOTE_COMMAND);
	    
    	// Payload is [byte count, bytes], the same layout that ScanPollTask uses.
    	Vector msgData = new Vector();
    	msgData.add(new Integer(payload.length));
    	msgData.add(payload);
    	
	    req.setData(msgData);
	    req.setReplyHandler(this);
	    
	    return req;
    }
    
    
    @Override
	public void handleReply(Object tag, Reply reply) {
		
    	// Stores the error code and reply data as a CommandResult before signalling, so the runner
    	// reads the new reply when it wakes.
    	CommandResult msg = new CommandResult(reply.getStatus(), reply.getData());
		owner.setReply(msg);
		owner.signalReply();

	}
}

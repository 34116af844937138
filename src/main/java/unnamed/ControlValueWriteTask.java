/*
 * Writes the link's control value as one four-byte memory transfer to the control tag's address
 * and hands the reply back to the waiting LinkOperation. LinkOperation.verifyValues starts it on a
 * new thread. buildRequest resolves the address through the shared resolver. handleReply wraps the
 * return code and data in a CommandResult, stores it in the operation and wakes the waiting step.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.CommandResult;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

/**
 * This class is responsible for writing control fields values to CPU.
 */
public class ControlValueWriteTask extends BaseRequest {

    private LinkState tagSource;
    private ProjectCompiler converter;
    private LinkOperation operation;

    public ControlValueWriteTask(CommDispatcher comm, 
            AdcProjectLink link, LinkState tagSource, ProjectCompiler converter, 
            LinkOperation operation) {
        super(comm, link);
        this.tagSource = tagSource;
        this.converter = converter;
        this.operation = operation;
    }

    /**
     * Create and configure instance of Request.
     * @return Request instance
     */
    @Override
    public Request buildRequest() {
        Request request = null;
        // Without a control tag, no request is built and null is returned.
        AdcAbstractTag tag = this.tagSource.getControlTag();
        if (tag != null) {
            request = buildWriteRequest(
                    this.converter.getTagAddress(tag),
                    this.tagSource.getControlValue());
        }
        
        return request;
    }

    /**
     * Analyze response message and notify caller.
     * @param source object of listener class.
     * @param msg reply containing result of operation.
     */
    @Override
    public void handleReply(Object source, Reply msg) {
        
        CommandResult result = 
                new CommandResult(msg.getStatus(), msg.getData());
        // The result is stored before notifyWaiter, so the woken step reads this reply's code and
        // not an older one.
        this.operation.setResult(result);
        
        this.operation.notifyWaiter();
    }
    
    /**
     * @return write request
     */
    private Request buildWriteRequest(
            int address, int value) {
        Request request = new Request();
        request.setCommand(SystemCommand.TRANSFER_MEMORY_DATA);
        request.setTarget(getTarget());
        
        Vector requestDetails = new Vector();
        // Write layout: a leading 0, the address, a size of 4 and the value as an Integer;
        // MemoryPoller's read uses 1 in the first place.
        requestDetails.add(new Integer(0));
        requestDetails.add(new Integer(address));
        requestDetails.add(new Integer(4));
        requestDetails.add(new Integer(value));
        
        request.setData(requestDetails);
        request.setReplyHandler(this);

        return request;
    }
}

/*
 * Writes the link's status value as one four-byte memory transfer to the status tag's address and
 * reports the reply to the waiting LinkOperation. LinkOperation.verifyStatus starts it on its own
 * thread after the control write has succeeded. handleReply stores a CommandResult built from the
 * reply in the operation and then wakes the waiting step through notifyWaiter.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.CommandResult;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

/**
 * This class is responsible for writing protocol status value to CPU.
 */
public class StatusValueWriteTask extends BaseRequest {

    private LinkState tagSource;
    private ProjectCompiler converter;
    private LinkOperation operation;

    public StatusValueWriteTask(CommDispatcher comm, 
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
        // Without a status tag, buildRequest returns null instead of a request.
        AdcAbstractTag tag = this.tagSource.getStatusTag();
        if (tag != null) {
            request = buildWriteRequest(
                    this.converter.getTagAddress(tag),
                    this.tagSource.getStatusValue());
        }

        return request;
    }

    /**
     * Handle response message.
     * @param source the object of listener class.
     * @param msg reply containing result of operation.
     */
    @Override
    public void handleReply(Object source, Reply msg) {
        CommandResult result = 
                new CommandResult(msg.getStatus(), msg.getData());
        // The stored result must be in place before the waiter wakes, because verifyStatus reads
        // its return code right after waitForNotify.
        this.operation.setResult(result);
        
        this.operation.notifyWaiter();
    }

    /**
     * @return write request
     */
    private Request buildWriteRequest(
            int address, int value) {
        Request request = new Request();

        request.setTarget(getTarget());
        request.setCommand(SystemCommand.TRANSFER_MEMORY_DATA);

        Vector requestDetails = new Vector();
        // Same layout as ControlValueWriteTask: a leading 0, then the address, a 4-byte size and the
        // status value.
        requestDetails.add(new Integer(0));
        requestDetails.add(new Integer(address));
        requestDetails.add(new Integer(4));
        requestDetails.add(new Integer(value));

        request.setData(requestDetails);
        request.setReplyHandler(this);

        return request;
    }
}

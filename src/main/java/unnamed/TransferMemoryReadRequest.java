/*
 * Builds a one-shot TRANSFER_MEMORY_DATA request that reads the area of the tag source's transfer
 * tag. buildRequest resolves the tag's address through addressMap and sends the transfer length as
 * the final parameter, with this object as the reply handler. handleReply wraps the reply status
 * and data in a CommandResult for resultHandler and then wakes its waiter.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.CommandResult;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

public class TransferMemoryReadRequest extends BaseRequest {
    private LinkState tagSource;
    private ProjectCompiler addressMap;
    private LinkOperation resultHandler;

    public TransferMemoryReadRequest(CommDispatcher commDispatcher, AdcProjectLink adcProjectLink, LinkState tagSource, ProjectCompiler addressMap, LinkOperation resultHandler) {
        super(commDispatcher, adcProjectLink);
        this.tagSource = tagSource;
        this.addressMap = addressMap;
        this.resultHandler = resultHandler;
    }

    @Override
    public Request buildRequest() {
        Request request = null;
        AdcAbstractTag tag = this.tagSource.getTransferTag();
        // Without a transfer tag, no request is built and null is returned.
        if (tag != null) {
            request = buildTransferRequest(this.addressMap.getTagAddress(tag), this.tagSource.getTransferLength());
        }
        return request;
    }

    @Override
    public void handleReply(Object obj, Reply reply) {
        // The result is stored before notifyWaiter, so a waiter that wakes always finds it set.
        this.resultHandler.setResult(new CommandResult(reply.getStatus(), reply.getData()));
        this.resultHandler.notifyWaiter();
    }

    private Request buildTransferRequest(int address, int value) {
        Request request = new Request();
        request.setTarget(getTarget());
        request.setCommand(SystemTypes.SystemCommand.TRANSFER_MEMORY_DATA);
        Vector vector = new Vector();
        // The four parameters are positional: 0, the resolved address, 4, and then the value,
        // which here is the transfer length.
        vector.add(new Integer(0));
        vector.add(new Integer(address));
        vector.add(new Integer(4));
        vector.add(new Integer(value));
        request.setData(vector);
        request.setReplyHandler(this);
        return request;
    }
}

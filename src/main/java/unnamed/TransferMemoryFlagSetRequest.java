/*
 * Builds a TRANSFER_MEMORY_DATA request that writes the value 1 to the address of the tag source's
 * flag tag, which addressMap resolves. The reply's status and data are handed to resultHandler as
 * a CommandResult, and the waiter is then notified. It differs from the clear request only in the
 * value it sends.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.CommandResult;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

public class TransferMemoryFlagSetRequest extends BaseRequest {
    private LinkState tagSource;
    private ProjectCompiler addressMap;
    private LinkOperation resultHandler;

    public TransferMemoryFlagSetRequest(CommDispatcher commDispatcher, AdcProjectLink adcProjectLink, LinkState tagSource, ProjectCompiler addressMap, LinkOperation resultHandler) {
        super(commDispatcher, adcProjectLink);
        this.tagSource = tagSource;
        this.addressMap = addressMap;
        this.resultHandler = resultHandler;
    }

    @Override
    public Request buildRequest() {
        Request request = null;
        AdcAbstractTag tag = this.tagSource.getFlagTag();
        if (tag != null) {
            // The value 1 is sent, against 0 in the clear request; without a flag tag, null is
            // returned and nothing is sent.
            request = buildTransferRequest(this.addressMap.getTagAddress(tag), 1);
        }
        return request;
    }

    @Override
    public void handleReply(Object obj, Reply reply) {
        // The result is set before notifyWaiter, so the waiting side reads a filled-in result.
        this.resultHandler.setResult(new CommandResult(reply.getStatus(), reply.getData()));
        this.resultHandler.notifyWaiter();
    }

    private Request buildTransferRequest(int address, int value) {
        Request request = new Request();
        request.setTarget(getTarget());
        request.setCommand(SystemTypes.SystemCommand.TRANSFER_MEMORY_DATA);
        Vector vector = new Vector();
        // The parameters are positional: 0, the address, 4, and then the flag value.
        vector.add(new Integer(0));
        vector.add(new Integer(address));
        vector.add(new Integer(4));
        vector.add(new Integer(value));
        request.setData(vector);
        request.setReplyHandler(this);
        return request;
    }
}

/*
 * First step of a protocol link check: asks the CPU whether the link is available, by reading the
 * link's flag tag.
 * The reply's code and data go to the waiting LinkOperation.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.CommandResult;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Arrays;
import java.util.Vector;

public class VerifyLinkTask extends BaseRequest {
    private final LinkState tagSource;
    private final ProjectCompiler addressMap;
    private final LinkOperation resultHandler;

    public VerifyLinkTask(CommDispatcher commDispatcher, AdcProjectLink link, LinkState tagSource,
            ProjectCompiler addressMap, LinkOperation resultHandler) {
        super(commDispatcher, link);
        this.tagSource = tagSource;
        this.addressMap = addressMap;
        this.resultHandler = resultHandler;
    }

    @Override
    public Request buildRequest() {
        return readRequest(this, this.addressMap.getTagAddress(readTag(this.tagSource)), readSize(this.tagSource));
    }

    /** The tag of the link that this step reads: its flag tag. */
    protected AdcAbstractTag readTag(LinkState tagSource) {
        return tagSource.getFlagTag();
    }

    /** How many bytes of the tag this step reads. */
    protected int readSize(LinkState tagSource) {
        return 4;
    }

    /**
     * A read of the CPU memory at the address for the task: TRANSFER_MEMORY_DATA with 1 (read),
     * the address and the size, as MemoryPoller reads.
     */
    static Request readRequest(BaseRequest task, int address, int size) {
        Request request = new Request();
        request.setCommand(SystemCommand.TRANSFER_MEMORY_DATA);
        request.setTarget(task.getTarget());
        request.setData(new Vector<Object>(Arrays.asList(1, address, size)));
        request.setReplyHandler(task);
        return request;
    }

    @Override
    public void handleReply(Object source, Reply reply) {
        this.resultHandler.setResult(new CommandResult(reply.getStatus(), reply.getData()));
        this.resultHandler.notifyWaiter();
    }
}

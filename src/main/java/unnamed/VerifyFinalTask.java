/*
 * Last step of a protocol link check: confirms the link state after the control and status writes,
 * by reading the link's status tag back.
 * The reply's code and data go to the waiting LinkOperation.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.CommandResult;
import com.renlalio.core.comm.CommDispatcher;

public class VerifyFinalTask extends BaseRequest {
    private final LinkState tagSource;
    private final ProjectCompiler addressMap;
    private final LinkOperation resultHandler;

    public VerifyFinalTask(CommDispatcher commDispatcher, AdcProjectLink link, LinkState tagSource,
            ProjectCompiler addressMap, LinkOperation resultHandler) {
        super(commDispatcher, link);
        this.tagSource = tagSource;
        this.addressMap = addressMap;
        this.resultHandler = resultHandler;
    }

    @Override
    public Request buildRequest() {
        return VerifyLinkTask.readRequest(this, this.addressMap.getTagAddress(this.tagSource.getStatusTag()), 4);
    }

    @Override
    public void handleReply(Object source, Reply reply) {
        this.resultHandler.setResult(new CommandResult(reply.getStatus(), reply.getData()));
        this.resultHandler.notifyWaiter();
    }
}

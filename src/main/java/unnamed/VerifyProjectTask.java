/*
 * Protocol link check step: asks whether the project is already on the CPU, by reading the link's
 * result tag.
 * The reply's code and data go to the waiting LinkOperation.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.CommandResult;
import com.renlalio.core.comm.CommDispatcher;

public class VerifyProjectTask extends BaseRequest {
    private final LinkState tagSource;
    private final ProjectCompiler addressMap;
    private final LinkOperation resultHandler;

    public VerifyProjectTask(CommDispatcher commDispatcher, AdcProjectLink link, LinkState tagSource,
            ProjectCompiler addressMap, LinkOperation resultHandler) {
        super(commDispatcher, link);
        this.tagSource = tagSource;
        this.addressMap = addressMap;
        this.resultHandler = resultHandler;
    }

    @Override
    public Request buildRequest() {
        return VerifyLinkTask.readRequest(this, this.addressMap.getTagAddress(this.tagSource.getResultTag()), 4);
    }

    @Override
    public void handleReply(Object source, Reply reply) {
        this.resultHandler.setResult(new CommandResult(reply.getStatus(), reply.getData()));
        this.resultHandler.notifyWaiter();
    }
}

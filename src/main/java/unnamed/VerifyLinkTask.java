/*
 * First step of a protocol link check: asks the CPU whether the link is available.
 * The reply's code and data go to the waiting LinkOperation.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.CommandResult;
import com.renlalio.core.comm.CommDispatcher;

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
        throw new UnsupportedOperationException("gap");
    }

    @Override
    public void handleReply(Object source, Reply reply) {
        this.resultHandler.setResult(new CommandResult(reply.getStatus(), reply.getData()));
        this.resultHandler.notifyWaiter();
    }
}

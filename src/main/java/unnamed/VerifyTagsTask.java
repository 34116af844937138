/*
 * Checks that the tags of a link exist in the CPU project, by reading the link's transfer tag
 * over its length. The reply's code and data go to the waiting LinkOperation.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.CommandResult;
import com.renlalio.core.comm.CommDispatcher;

public class VerifyTagsTask extends BaseRequest {
    private final LinkState tagSource;
    private final ProjectCompiler converter;
    private final LinkOperation resultHandler;

    public VerifyTagsTask(CommDispatcher comm, AdcProjectLink link, LinkState tagSource, ProjectCompiler converter, Object value) {
        super(comm, link);
        this.tagSource = tagSource;
        this.converter = converter;
        this.resultHandler = (LinkOperation) value;
    }

    @Override
    public Request buildRequest() {
        return VerifyLinkTask.readRequest(this, this.converter.getTagAddress(this.tagSource.getTransferTag()),
                this.tagSource.getTransferLength());
    }

    @Override
    public void handleReply(Object source, Reply reply) {
        this.resultHandler.setResult(new CommandResult(reply.getStatus(), reply.getData()));
        this.resultHandler.notifyWaiter();
    }
}

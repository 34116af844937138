/*
 * Checks that the tags of a link exist in the CPU project, by reading the link's transfer tag
 * over its length. The reply's code and data go to the waiting LinkOperation.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.core.comm.CommDispatcher;

public class VerifyTagsTask extends VerifyLinkTask {

    public VerifyTagsTask(CommDispatcher comm, AdcProjectLink link, LinkState tagSource, ProjectCompiler converter, Object value) {
        super(comm, link, tagSource, converter, (LinkOperation) value);
    }

    @Override
    protected AdcAbstractTag readTag(LinkState tagSource) {
        return tagSource.getTransferTag();
    }

    @Override
    protected int readSize(LinkState tagSource) {
        return tagSource.getTransferLength();
    }
}

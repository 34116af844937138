/*
 * Last step of a protocol link check: confirms the link state after the control and status writes,
 * by reading the link's status tag back.
 * The reply's code and data go to the waiting LinkOperation.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.core.comm.CommDispatcher;

public class VerifyFinalTask extends VerifyLinkTask {

    public VerifyFinalTask(CommDispatcher commDispatcher, AdcProjectLink link, LinkState tagSource,
            ProjectCompiler addressMap, LinkOperation resultHandler) {
        super(commDispatcher, link, tagSource, addressMap, resultHandler);
    }

    @Override
    protected AdcAbstractTag readTag(LinkState tagSource) {
        return tagSource.getStatusTag();
    }
}

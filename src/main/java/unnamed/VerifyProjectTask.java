/*
 * Protocol link check step: asks whether the project is already on the CPU, by reading the link's
 * result tag.
 * The reply's code and data go to the waiting LinkOperation.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.core.comm.CommDispatcher;

public class VerifyProjectTask extends VerifyLinkTask {

    public VerifyProjectTask(CommDispatcher commDispatcher, AdcProjectLink link, LinkState tagSource,
            ProjectCompiler addressMap, LinkOperation resultHandler) {
        super(commDispatcher, link, tagSource, addressMap, resultHandler);
    }

    @Override
    protected AdcAbstractTag readTag(LinkState tagSource) {
        return tagSource.getResultTag();
    }
}

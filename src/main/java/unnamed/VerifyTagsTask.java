/*
 * Checks that the tags of a link exist in the CPU project.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.core.comm.CommDispatcher;

public class VerifyTagsTask extends BaseRequest {
    public VerifyTagsTask(CommDispatcher comm, AdcProjectLink link, LinkState tagSource, ProjectCompiler converter, Object value) {
        throw new UnsupportedOperationException("gap");
    }
}

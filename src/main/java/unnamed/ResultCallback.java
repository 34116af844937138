/*
 * Told the result of a request sent over a PLC link (a command, a link setup, a memory poll).
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemResult;

@FunctionalInterface
public interface ResultCallback {
    void onResult(AdcProjectLink link, SystemResult result);
}

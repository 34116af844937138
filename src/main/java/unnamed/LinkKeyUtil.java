/*
 * Keys of PLC links: the PLC id under which link operations and tag monitors are kept.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProjectLink;

public final class LinkKeyUtil {

    private LinkKeyUtil() {
    }

    /** The PLC id of a link or PLC; null when target has none. */
    public static String getPlcId(Object target) {
        if (target instanceof AdcProjectLink) {
            return ((AdcProjectLink) target).getPlcId();
        }
        if (target instanceof AdcPlc) {
            return ((AdcPlc) target).getPlcId();
        }
        return null;
    }
}

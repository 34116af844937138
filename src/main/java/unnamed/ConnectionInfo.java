/*
 * Static helpers that read connection details from either an AdcProjectLink or an AdcPlc,
 * returning a fallback value for any other object, including null.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProjectLink;

public class ConnectionInfo {
    public static int getPortType(Object obj) {
        if (obj instanceof AdcProjectLink) {
            return ((AdcProjectLink) obj).getPortType();
        }
        // Everything that is not a project link, including a PLC or null, reports port type 1.
        return 1;
    }

    public static String getIpAddress(Object obj) {
        AdcEthernetPort enetPort;
        if (obj instanceof AdcProjectLink) {
            return ((AdcProjectLink) obj).getAccessIpAddress();
        }
        // A PLC without an Ethernet port, or any other object, yields null.
        if (!(obj instanceof AdcPlc) || (enetPort = ((AdcPlc) obj).getEnetPort()) == null) {
            return null;
        }
        return enetPort.getIpAddress();
    }

    public static int getDeviceId(Object obj) {
        String plcId;
        if (obj instanceof AdcProjectLink) {
            return ((AdcProjectLink) obj).getUsbId();
        }
        // For a PLC, the USB id is found in ProjectLinkRegistry by its PLC id; a missing PLC id or
        // a non-PLC object gives -1.
        if (!(obj instanceof AdcPlc) || (plcId = ((AdcPlc) obj).getPlcId()) == null) {
            return -1;
        }
        return ProjectLinkRegistry.getUsbId(plcId);
    }

    public static String getPlcId(Object obj) {
        if (obj instanceof AdcProjectLink) {
            return ((AdcProjectLink) obj).getPlcId();
        }
        if (obj instanceof AdcPlc) {
            return ((AdcPlc) obj).getPlcId();
        }
        return null;
    }
}

/*
 * Decides whether a device feature applies to a PLC, from the CPU's support for it and from
 * whether devices exist.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcPlc;

public interface CpuFeatureCheck {
    void prepare(AdcPlc plc);
    void destroy();
    boolean supportsModule(AdcCpuModule module);
    boolean hasNoDevices(AdcPlc plc);

    default boolean isUsableWith(AdcPlc plc, AdcCpuModule cpu) {
        return isUsable(plc) && cpu != null && supportsModule(cpu);
    }

    default boolean isUsable(AdcPlc plc) {
        // A PLC that already holds devices counts as usable even when its CPU lacks support.
        return plc != null && (!hasNoDevices(plc) || supportsModule(plc.getCpuModule()));
    }
}

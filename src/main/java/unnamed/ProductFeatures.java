/*
 * Features of the product that depend on the CPU and its firmware.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcPlc;

public final class ProductFeatures {

    private ProductFeatures() {
    }

    /** Whether the CPU supports drives (E records in the module configuration): it links GS drives. */
    public static boolean isEdriveSupported() {
        AdcPlc plc = PlcManager.getPlc();
        AdcCpuModule cpu = plc != null ? plc.getCpuModule() : null;
        return cpu != null && cpu.supportsGs();
    }
}

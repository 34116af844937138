/*
 * Features of the product that depend on the CPU and its firmware.
 */
package unnamed;

public final class ProductFeatures {

    private ProductFeatures() {
    }

    /** Whether the CPU supports drives (E records in the module configuration). */
    public static boolean isEdriveSupported() {
        return PlcManager.getPlc().getCpuModule().supportsGs();
    }
}

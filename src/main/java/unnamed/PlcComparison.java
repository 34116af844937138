/*
 * Compares the project's PLC configuration with the one read from the system, part by part
 * (CPU and its groups, Protos X modules, GS drives), and lists the differences.
 */
package unnamed;

import java.util.List;

import com.renlalio.common.model.plc.AdcPlc;

public class PlcComparison {

    private PlcComparison() {
    }

    /**
     * The differences of the CPU and its base groups; withGroups also compares the modules of
     * the groups.
     */
    public static List<DiffEntry> compareCpus(AdcPlc projectPlc, AdcPlc systemPlc, boolean withGroups) {
        throw new UnsupportedOperationException("gap");
    }

    /** The differences of the Protos X groups and their modules. */
    public static List<DiffEntry> compareProtosX(AdcPlc projectPlc, AdcPlc systemPlc) {
        throw new UnsupportedOperationException("gap");
    }

    /** The differences of the GS drives. */
    public static List<DiffEntry> compareGsDrives(AdcPlc projectPlc, AdcPlc systemPlc) {
        throw new UnsupportedOperationException("gap");
    }
}

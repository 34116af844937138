/*
 * One difference found when the configuration read from a PLC is merged into the project's: its
 * kind, where it is (base group, chassis, slot, drive node), the project's ("admin") and the PLC's
 * ("oper") values, and whether it has been dealt with.
 */
package unnamed;

public class DiffEntry {

    /** Kind of a difference: what the PLC has that the project has not, lacks, or has otherwise. */
    public enum DiffType {
        NEW_BASEGROUP, MISSING_BASEGROUP, DUPLICATE_BASEGROUP,
        NEW_CHASSIS, MISSING_CHASSIS, DIFFERENT_CHASSIS, INVALID_CHASSIS,
        NEW_POWER_SUPPLY, MISSING_POWER_SUPPLY, DIFFERENT_POWER_SUPPLY, INVALID_POWER_SUPPLY,
        NEW_MODULE, MISSING_MODULE, DIFFERENT_MODULE, INVALID_MODULE,
        NEW_GSDRIVE, MISSING_GSDRIVE, DIFFERENT_GSDRIVE, INVALID_GSDRIVE, DUPLICATE_GSDRIVE,
        NEW_PX_GROUP, MISSING_PX_GROUP, DIFFERENT_PX_GROUP,
        NEW_AMC, MISSING_AMC, DIFFERENT_AMC
    }

    private DiffType type;
    private final int groupNumber;
    private final int chassisNumber;
    private final int slotNumber;
    private final int operSlot;
    private final int driveNode;
    private final Object adminValue;
    private final Object operValue;
    private boolean resolved;

    /**
     * A difference at a location; operSlot is the slot on the PLC's side, and driveNode the node
     * of a drive entry (0 otherwise).
     */
    public DiffEntry(DiffType type, int groupNumber, int chassisNumber, int slotNumber, int operSlot,
            int driveNode, Object adminValue, Object operValue) {
        this.type = type;
        this.groupNumber = groupNumber;
        this.chassisNumber = chassisNumber;
        this.slotNumber = slotNumber;
        this.operSlot = operSlot;
        this.driveNode = driveNode;
        this.adminValue = adminValue;
        this.operValue = operValue;
    }

    public DiffType getType() {
        return type;
    }

    public void setType(DiffType type) {
        this.type = type;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public int getChassisNumber() {
        return chassisNumber;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public int getOperSlot() {
        return operSlot;
    }

    public int getDriveNode() {
        return driveNode;
    }

    public Object getAdminValue() {
        return adminValue;
    }

    public Object getOperValue() {
        return operValue;
    }

    public boolean isResolved() {
        return resolved;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    public boolean matchesLocation(int group, int chassis, int slot) {
        return groupNumber == group && chassisNumber == chassis && slotNumber == slot;
    }
}

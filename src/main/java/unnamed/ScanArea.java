/*
 * The scan area of a compile: while a scan area (a subtask with its own scan) is active, the
 * compiler gives its scan strings and registers to that area instead of the project. Outside any
 * area, which is where a compile starts, there is no active area and no current scan id, and the
 * area holds no scan strings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ScanArea {

    private ScanStringArea activeArea;
    private String currentScanId;

    /** The area being compiled, or null outside any area. */
    public ScanStringArea getActiveArea() {
        return activeArea;
    }

    /** The scan id of the area being compiled, or null outside any area. */
    public String getCurrentScanId() {
        return currentScanId;
    }

    /** The value operands of the area's scan strings. */
    public List<EnableInput> getScanStrings() {
        return new ArrayList<>();
    }

    /** The memory size of the area's scan strings. */
    public int getScanStringTotalSize() {
        int size = 0;
        if (activeArea != null) {
            for (ScanStringStatement statement : activeArea.getScanStrings()) {
                size += statement.getMemorySize();
            }
        }
        return size;
    }

    /** Prints the active area to standard output. */
    public void dump() {
        System.out.println("========== Scan Area ==========");
        System.out.println(currentScanId == null ? "(none)" : currentScanId);
    }
}

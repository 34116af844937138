/*
 * The scan strings that belong to one scan area (a subtask scanned on its own): the compiler
 * records here the strings it meets while the area is active.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ScanStringArea {

    private final List<ScanStringStatement> scanStrings = new ArrayList<>();

    public void addScanString(ScanStringStatement scanString) {
        scanStrings.add(scanString);
    }

    /** The strings recorded, in order. */
    public List<ScanStringStatement> getScanStrings() {
        return scanStrings;
    }
}

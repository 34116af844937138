/*
 * Represents one row of a data view table as a tag tree entry, keyed by its group (tab) name, a
 * chassis or table index and a 1-based row number. registerNode adds the row under its group only
 * when that group is not the tab the panel is showing and the row is active. getReplaceError finds
 * the panel's usages of the candidate tag to validate it against this exact row. matchesFilter
 * works out the new tag name, then swaps the row's tag through UndoHistory.performActions, with
 * verifyRowTag as both the do and the undo step. Rows sort by chassis index, then row number.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.apps.pac.desktop.dataview2panel.TagSearchResult;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcBitOfWordTag;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DataViewTagRow extends TagTreeEntry {
    private String groupName;
    private AdcAbstractTag replacementTag = null;
    private int chassisIndex;
    private int rowNumber;
    private boolean active = true;

    /**
     * Entries and replacementTag may be null; with null entries, a path-based replacement in
     * matchesFilter never changes anything, and with active false the row is not registered.
     */
    DataViewTagRow(String label, String groupName, int chassisIndex, int rowNumber, NamedNode source, AdcAbstractTag replacementTag, List<SearchMatch> entries, boolean active) {
        super(label, source);
        this.groupName = groupName;
        this.rowNumber = rowNumber;
        this.chassisIndex = chassisIndex;
        this.entries = entries;
        this.replacementTag = replacementTag;
        this.active = active;
    }

    DataViewTagRow(String label, String groupName, int chassisIndex, int rowNumber, NamedNode source) {
        // Short form: no replacement tag, no search entries, and the row counts as active.
        this(label, groupName, chassisIndex, rowNumber, source, null, null, true);
    }

    @Override
    void registerNode() {
        // The first argument is false when the row belongs to the tab the panel shows now, or when
        // the row is inactive; the group name is the category.
        registerPath(!this.groupName.equals(((DataViewPanel) DataViewPanel.getInstance()).getTabTitle()) && this.active, getCategory());
    }

    @Override
    public String getDetail() {
        // For row 3 this yields "Row 3 " followed by the label text.
        return "Row " + this.rowNumber + " " + describeEntries();
    }

    @Override
    protected String getCategory() {
        return this.groupName;
    }

    @Override
    public void navigate() {
        DataViewPanel panel = (DataViewPanel) DataViewPanel.getInstance();
        panel.showFrame();
        panel.updateRowState(this.chassisIndex, Integer.valueOf(this.rowNumber));
    }

    @Override
    public String getReplaceError(AdcAbstractTag tag) {
        // Bit-of-word tags are rejected before the panel is searched.
        if (tag instanceof AdcBitOfWordTag) {
            return "Cannot replace with a bit of word tag";
        }
        boolean found = false;
        String groupOperandName = null;
        // Each usage names a table index, a table name and the row numbers that use the tag; only
        // a usage in this row's table and group, listing this row number, counts.
        Vector<TagSearchResult> tabEntries = ((DataViewPanel) DataViewPanel.getInstance()).findTags(tag.getTagName());
        int length = tabEntries.size();
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            TagSearchResult tabEntry = tabEntries.get(i);
            if (tabEntry.getTableIndex() == this.chassisIndex && tabEntry.getTableName().equals(this.groupName)) {
                Iterator it = tabEntry.getRows().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (((Integer) it.next()).intValue() == this.rowNumber) {
                        // The returned text comes from validateTag on the usage's tag name; null
                        // means no error, and it is also returned when no usage matches this row.
                        groupOperandName = validateTag(tabEntry.getTag().getTagName(), tag);
                        found = true;
                        break;
                    }
                }
            }
            // The found flag ends the outer scan at the first matching usage, so later usages are
            // never validated.
            if (found) {
                break;
            }
            i++;
        }
        return groupOperandName;
    }

    @Override
    public boolean matchesFilter(AdcAbstractTag tag, String oldPath, String newPath, boolean allowPartial) {
        boolean result = false;
        DataViewPanel panel = (DataViewPanel) DataViewPanel.getInstance();
        // When the row's group is the tab the panel shows, nothing is replaced and the method
        // still returns true.
        if (!this.groupName.equals(panel.getTabTitle())) {
            boolean replace = false;
            String newTagName = "";
            // Null paths come from accepts and mean a whole-tag swap to the tag's display name.
            if (oldPath == null || newPath == null) {
                replace = true;
                newTagName = tag.getDisplayTagName();
            } else if (this.entries != null) {
                // Only the first search entry is looked up, and its tag must still exist in the
                // tag database.
                SearchMatch firstEntry = (SearchMatch) this.entries.get(0);
                AdcAbstractTag currentTag = ProjectManager.getTagnameDictionary().findTag(firstEntry.getTagName());
                if (currentTag != null) {
                    // The new name is newPath plus a remainder: the replacement tag's remainder
                    // after oldPath when one is set, otherwise the tag's remainder after newPath.
                    newTagName = newPath + (this.replacementTag != null ? this.replacementTag.getNameRemainder(oldPath) : tag.getNameRemainder(newPath));
                    // The swap happens only when the current tag's remainder after oldPath equals,
                    // ignoring case, the new tag's remainder after newPath.
                    if (currentTag.getNameRemainder(oldPath).equalsIgnoreCase(tag.getNameRemainder(newPath))) {
                        replace = true;
                    }
                }
            }
            if (replace) {
                // The tag the row holds now is captured so the undo step can restore it; rowNumber
                // - 1 turns the 1-based row into a list index.
                AdcAbstractTag rowTag = panel.getTabs().get(this.chassisIndex).getRows().get(this.rowNumber - 1).getTag();
                // A one-element array lets the lambda report the do step's result; it starts as
                // true.
                boolean[] dispatcherMatched = {true};
                String finalGroupOperandName = newTagName;
                // The undo step swaps back only while the row still holds the new tag, mirroring
                // the do step's check on the old tag.
                UndoHistory.performActions(() -> dispatcherMatched[0] = verifyRowTag(tag, finalGroupOperandName, rowTag),
                        () -> verifyRowTag(rowTag, rowTag.getTagName(), tag));
                result = dispatcherMatched[0];
            }
            if (result) {
                // A successful replacement disables this entry's check box and redraws the tree.
                setState(CheckState.disabled);
                updateParentState();
            }
        } else {
            result = true;
        }
        return result;
    }

    // Replaces the tag of this row only while the row still holds the expected tag.
    private boolean verifyRowTag(AdcAbstractTag tag, String str, AdcAbstractTag expectedTag) {
        DataViewPanel panel = (DataViewPanel) DataViewPanel.getInstance();
        // The check uses reference identity, and && makes sure replaceRowTag is never called when
        // the row holds a different tag.
        return panel.getTabs().get(this.chassisIndex).getRows().get(this.rowNumber - 1).getTag() == expectedTag && panel.applyTagEdit(this.chassisIndex, this.rowNumber, tag, str);
    }

    @Override
    public boolean accepts(AdcAbstractTag tag) {
        // Passes null paths, so matchesFilter uses the tag's display name as the new name.
        return matchesFilter(tag, null, null, true);
    }

    public int compareKey(DataViewTagRow dataViewTagRow) {
        // Values go in as pairs, this row before the other: chassis index first, then row number.
        return compareKeys(new Comparable[]{Integer.valueOf(this.chassisIndex), Integer.valueOf(dataViewTagRow.chassisIndex), Integer.valueOf(this.rowNumber), Integer.valueOf(dataViewTagRow.rowNumber)});
    }

    @Override
    public int compareTo(Object obj) {
        return compareKey((DataViewTagRow) obj);
    }
}

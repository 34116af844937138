/*
 * Represents an external device module as a tag tree entry. It always registers with no category
 * and never reports a replace error, and navigating only opens the hardware configuration panel.
 * Replacement is handed to a TagChangeEdit over the module's tag list, which UndoHistory performs
 * and posts; the result of that call is returned. Entries sort by device name, then type name.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcExternalDeviceModule;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.List;

public class ExternalDeviceRow extends TagTreeEntry {
    private AdcExternalDeviceModule deviceModule;

    ExternalDeviceRow(String label, AdcExternalDeviceModule deviceModule, NamedNode source) {
        this(label, deviceModule, null, source);
    }

    ExternalDeviceRow(String label, AdcExternalDeviceModule deviceModule, List<SearchMatch> entries, NamedNode source) {
        super(label, source);
        this.deviceModule = deviceModule;
        this.entries = entries;
    }

    @Override
    void registerNode() {
        registerPath(true, new String[0]);
    }

    @Override
    public String getDetail() {
        // Gives the type name, the device name in single quotes, then the label text.
        return this.deviceModule.getTypeName() + " '" + this.deviceModule.getDeviceName() + "' " + describeEntries();
    }

    @Override
    public void navigate() {
        ((HardwareConfigPanel) HardwareConfigPanel.getInstance()).showFrame();
    }

    @Override
    public String getReplaceError(AdcAbstractTag adcAbstractTag) {
        return null;
    }

    @Override
    public boolean matchesFilter(AdcAbstractTag tag, String oldPath, String newPath, boolean allowPartial) {
        List tags = this.deviceModule.getTags();
        // A module with no tag list gives false, and no edit is created or posted.
        if (tags == null) {
            return false;
        }
        return UndoHistory.performAndPost(new TagChangeEdit(this, this.deviceModule, tags, tag, oldPath, newPath, allowPartial, true));
    }

    @Override
    public boolean accepts(AdcAbstractTag tag) {
        // Null paths ask the edit for a whole-tag replacement, with partial matches allowed.
        return matchesFilter(tag, null, null, true);
    }

    public int compareKey(ExternalDeviceRow externalDeviceRow) {
        return compareKeys(new Comparable[]{this.deviceModule.getDeviceName(), externalDeviceRow.deviceModule.getDeviceName(), this.deviceModule.getTypeName(), externalDeviceRow.deviceModule.getTypeName()});
    }

    @Override
    public int compareTo(Object obj) {
        return compareKey((ExternalDeviceRow) obj);
    }
}

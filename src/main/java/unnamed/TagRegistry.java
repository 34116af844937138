/*
 * Project-wide tag registry: lookup by name, IO-address edits and tag counts.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewTable3;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagSystemId;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

public class TagRegistry {
    public static class IoAddressEdit {
    }

    public TagRegistry() {
    }

    public TagRegistry(Vector<AdcTag> vector) {
        throw new UnsupportedOperationException("gap");
    }

    public void addListener(StructureTableModel structureTableModel) {
        throw new UnsupportedOperationException("gap");
    }

    public void addPropertyChangeListener(String stringValue, PropertyChangeListener propertyChangeListener) {
        throw new UnsupportedOperationException("gap");
    }

    public void addTag(AdcTag adcTag) {
        throw new UnsupportedOperationException("gap");
    }

    public void addTagListener(DataViewTable3 dataViewTable3) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean canAllocate(int value, int value2, int value3, String stringValue, Object value4, Object value5) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean checkMemory(int value, int value2, int value3, Object value4, int value5, int value6) {
        throw new UnsupportedOperationException("gap");
    }

    public Object createIoAddressEdit(AdcTagSystemId adcTagSystemId, int value, String stringValue, Object value2) {
        throw new UnsupportedOperationException("gap");
    }

    public void destruct() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcTag findTag(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public void fireTagChanged(TagEvent tagEvent) {
        throw new UnsupportedOperationException("gap");
    }

    public Vector getAllTags() {
        throw new UnsupportedOperationException("gap");
    }

    public static TagRegistry getDefault() {
        throw new UnsupportedOperationException("gap");
    }

    public Dictionary getDictionary() {
        throw new UnsupportedOperationException("gap");
    }

    public int getForceableTagCount() {
        throw new UnsupportedOperationException("gap");
    }

    public static TagRegistry getInstance() {
        throw new UnsupportedOperationException("gap");
    }

    public int getRemoteAccessTagCount() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getTag(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcTag getTagAt(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public String getTagByName(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public static List<Object> getTagEvents() {
        throw new UnsupportedOperationException("gap");
    }

    public int getUsedDataSize() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isDeletable(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public Object lock(boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public void refresh() {
        throw new UnsupportedOperationException("gap");
    }

    public void refreshTags() {
        throw new UnsupportedOperationException("gap");
    }

    public void register(AdcTag adcTag) {
        throw new UnsupportedOperationException("gap");
    }

    public void removeListener(StructureTableModel structureTableModel) {
        throw new UnsupportedOperationException("gap");
    }

    public void removePropertyChangeListener(String stringValue, PropertyChangeListener propertyChangeListener) {
        throw new UnsupportedOperationException("gap");
    }

    public Object removeTag(AdcTag adcTag) {
        throw new UnsupportedOperationException("gap");
    }

    public void removeTagListener(DataViewTable3 dataViewTable3) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean reserveTags(int value, int value2, int value3, String stringValue, Object value4, Object value5) {
        throw new UnsupportedOperationException("gap");
    }
}

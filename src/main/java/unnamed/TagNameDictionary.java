/*
 * Tag dictionary of a project or task: lookup by name, system id and I/O address; owns the UDS definitions.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey.Location;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagList;
import java.util.List;
import java.util.Map;

public class TagNameDictionary {
    private UDSDefinitions uDSDefinitions;

    public TagNameDictionary() {
    }

    public TagNameDictionary(boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public TagNameDictionary(boolean flag, boolean flag2) {
        throw new UnsupportedOperationException("gap");
    }

    public void addTag(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public void addTag(AdcTag adcTag, int value) {
        throw new UnsupportedOperationException("gap");
    }

    public void addTag(Object value, Object value2, Object value3) {
        throw new UnsupportedOperationException("gap");
    }

    public Object addTags(List<AdcAbstractTag> list) {
        throw new UnsupportedOperationException("gap");
    }

    public void assignTags(AdcModule adcModule, Map<Integer,AdcTag> map, Location location) {
        throw new UnsupportedOperationException("gap");
    }

    public void collectTags(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean containsKey(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean containsTag(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean containsTagName(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public void copyFrom(TagNameDictionary tagNameDictionary) {
        throw new UnsupportedOperationException("gap");
    }

    public Object findArrayTag(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public Object findByAddress(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public Object findIoTag(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public PaletteItem findItem(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcAbstractTag findTag(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public Object findTagBySysId(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public Object get(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcProject getProject() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getSource() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcAbstractTag getTag(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcTag getTagByIoAddress(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcAbstractTag getTagByName(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcTagList getTagList() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getTagSyntax() {
        throw new UnsupportedOperationException("gap");
    }

    public UDSDefinitions getUDSDefinitions() {
        return uDSDefinitions;
    }

    public Map<Integer, AdcTag> indexTags(List<AdcTag> list) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isHierarchicalNames() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isKnownPath(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public Object lookup(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcAbstractTag lookupTag(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public void rebuild(AdcProject adcProject) {
        throw new UnsupportedOperationException("gap");
    }

    public void registerTag(AdcTag adcTag, int value) {
        throw new UnsupportedOperationException("gap");
    }

    public void removeTag(AdcTag adcTag) {
        throw new UnsupportedOperationException("gap");
    }

    public void removeTags(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public void renameIoAddresses(List<AdcTag> list, List<String> list2, List<String> list3, List<String> list4, List<Integer> list5) {
        throw new UnsupportedOperationException("gap");
    }

    public Object runUpdate(AdcTag adcTag, Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public List<String> searchNames(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public void setUDSDefinitions(UDSDefinitions uDSDefinitions) {
        this.uDSDefinitions = uDSDefinitions;
    }

    public void unregisterTag(AdcTag adcTag) {
        throw new UnsupportedOperationException("gap");
    }

    public void updateTag(AdcTag adcTag, String stringValue, Object value, Object value2) {
        throw new UnsupportedOperationException("gap");
    }
}

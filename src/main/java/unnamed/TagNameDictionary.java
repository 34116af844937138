/*
 * Tag dictionary of a project or task: the tags in order, looked up by name (ignoring case), by
 * system id and by I/O address. It also holds the user-defined structure definitions its tags
 * use. A standalone dictionary (remote projects, tasks, pasted operands) is not tied to the
 * current project. As a map it gives the tags by name, ignoring case.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.px.PxModule;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagList;
import com.renlalio.common.model.tag.AdcTagSystemId;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

public class TagNameDictionary extends AbstractMap<String, AdcAbstractTag> implements java.io.Serializable {

    private final boolean standalone;
    private final boolean hierarchicalNames;
    private final List<AdcAbstractTag> tags = new ArrayList<>();
    private final Map<String, AdcAbstractTag> byName = new LinkedHashMap<>();
    private final Map<String, AdcAbstractTag> bySysId = new LinkedHashMap<>();
    private final Map<String, AdcTag> byIoAddress = new LinkedHashMap<>();
    private UDSDefinitions udsDefinitions = new UDSDefinitions();
    private AdcProject project;
    private Object source;
    /** The project's tag list the dictionary was last filled from (project dictionaries only). */
    private List<AdcTag> syncedTags;

    public TagNameDictionary() {
        this(false, true);
    }

    public TagNameDictionary(boolean standalone) {
        this(standalone, true);
    }

    /**
     * The dictionary of the project's own tags, kept in step with its tag list; the project is
     * their source, so what is read with it installed takes its tags (and counts their uses).
     */
    public TagNameDictionary(AdcProject project) {
        this(false, true);
        this.project = project;
        this.source = project;
    }

    /**
     * With hierarchicalNames set, dotted names address structure elements.
     */
    public TagNameDictionary(boolean standalone, boolean hierarchicalNames) {
        this.standalone = standalone;
        this.hierarchicalNames = hierarchicalNames;
    }

    private static String key(String name) {
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }

    public boolean isStandalone() {
        return standalone;
    }

    public boolean isHierarchicalNames() {
        return hierarchicalNames;
    }

    /**
     * The project of the tags; a dictionary not standalone and made without one belongs to the
     * current project.
     */
    public AdcProject getProject() {
        return project != null || standalone ? project : ProjectManager.getProject();
    }

    /**
     * A project dictionary keeps the project's tag list in the same order as its own; when the
     * project got another list (a project read from file), the dictionary is filled from it again.
     */
    private void sync() {
        AdcProject p = standalone ? null : getProject();
        if (p == null) {
            return;
        }
        if (p.getTags() == null) {
            p.setTags(new Vector<AdcTag>());
        }
        if (p.getTags() != syncedTags) {
            syncedTags = p.getTags();
            clearAll();
            syncedTags.forEach(tag -> {
                tags.add(tag);
                index(tag);
            });
        }
    }

    private void clearAll() {
        tags.clear();
        byName.clear();
        bySysId.clear();
        byIoAddress.clear();
    }

    /**
     * Options of tag name syntax, such as the bit-of-word token, come from the project.
     */
    public AdcProject getTagSyntax() {
        return getProject();
    }

    /**
     * What the tags were read from: the project for the project's own dictionary.
     */
    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public UDSDefinitions getUDSDefinitions() {
        return udsDefinitions;
    }

    public void setUDSDefinitions(UDSDefinitions udsDefinitions) {
        this.udsDefinitions = udsDefinitions;
    }

    @Override
    public Collection<AdcAbstractTag> values() {
        sync();
        return new ArrayList<>(tags);
    }

    /**
     * The tags by name, in tag order.
     */
    @Override
    public Set<Entry<String, AdcAbstractTag>> entrySet() {
        sync();
        Map<String, AdcAbstractTag> named = new LinkedHashMap<>();
        tags.stream().filter(tag -> byName.get(key(tag.getTagName())) == tag).forEach(tag -> named.put(tag.getTagName(), tag));
        return named.entrySet();
    }

    /**
     * The tag of that name; with hierarchical names, a dotted name not listed itself finds the
     * element of the structure named before its last dot.
     */
    @Override
    public AdcAbstractTag get(Object tagName) {
        sync();
        AdcAbstractTag tag = tagName instanceof String ? byName.get(key((String) tagName)) : null;
        int dot = tagName instanceof String ? ((String) tagName).lastIndexOf('.') : -1;
        AdcAbstractTag structure = tag == null && hierarchicalNames && dot > 0 ? get(((String) tagName).substring(0, dot)) : null;
        if (structure instanceof AdcTag) {
            String elementName = ((String) tagName).substring(dot + 1);
            tag = ((AdcTag) structure).getStructureElements().stream()
                    .filter(element -> element.getStructElementName().equalsIgnoreCase(elementName)).findFirst().orElse(null);
        }
        return tag;
    }

    @Override
    public boolean containsKey(Object tagName) {
        return get(tagName) != null;
    }

    /**
     * A dictionary is one object of the project, not a value: it equals only itself.
     */
    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    public AdcTagList getTagList() {
        sync();
        return new AdcTagList(tags);
    }

    private void index(AdcAbstractTag tag) {
        byName.put(key(tag.getTagName()), tag);
        if (tag.getSystemId() != null) {
            bySysId.put(key(tag.getSystemId()), tag);
        }
        if (tag instanceof AdcTag && tag.getIOAddress() != null && !tag.getIOAddress().isEmpty()) {
            byIoAddress.put(key(tag.getIOAddress()), (AdcTag) tag);
        }
    }

    private void unindex(AdcAbstractTag tag, String name, String sysId, String ioAddress) {
        byName.remove(key(name), tag);
        if (sysId != null) {
            bySysId.remove(key(sysId), tag);
        }
        if (ioAddress != null) {
            byIoAddress.remove(key(ioAddress), tag);
        }
    }

    /**
     * Adds the tag at the end; false (and nothing added) when another tag has its name.
     */
    public boolean addTag(AdcAbstractTag tag) {
        sync();
        AdcAbstractTag named = byName.get(key(tag.getTagName()));
        if (named != null && named != tag) {
            return false;
        }
        addTag(tag, tags.size());
        return true;
    }

    /**
     * Adds the tag at the given position of the tag order (at the end when null or out of range).
     */
    public void addTag(AdcAbstractTag tag, Integer position) {
        sync();
        if (tags.contains(tag)) {
            tags.remove(tag);
        }
        int at = position != null && position >= 0 && position <= tags.size() ? position : tags.size();
        tags.add(at, tag);
        index(tag);
        if (syncedTags != null && tag instanceof AdcTag) {
            syncedTags.remove(tag);
            syncedTags.add(Math.min(at, syncedTags.size()), (AdcTag) tag);
        }
    }

    /**
     * Adds an I/O tag at the given position for the module at location.
     */
    public void addTag(AdcTag tag, int position, AdcModuleKey.Location location) {
        AdcTagSystemId id = tag.getTagSystemId();
        if (id != null && id.isIo()) {
            AdcTagSystemId newId = (AdcTagSystemId) id.clone();
            newId.setId(id.getPrefix(), location.getGroup(), location.getBase(), location.getSlot(), id.getChannel());
            AdcBaseChassis.moveTag(tag, id.getSysId(), newId, this);
        }
        addTag(tag, position);
    }

    public void addTags(Collection<? extends AdcAbstractTag> more) {
        more.forEach(this::addTag);
    }

    public void removeTag(AdcAbstractTag tag) {
        sync();
        tags.remove(tag);
        if (syncedTags != null) {
            syncedTags.remove(tag);
        }
        unindex(tag, tag.getTagName(), tag.getSystemId(), tag.getIOAddress());
    }

    public void removeTags(Collection<? extends AdcAbstractTag> old) {
        new ArrayList<>(old).forEach(this::removeTag);
    }

    /**
     * Adds the tags of the operands in the list, as tags pasted with them.
     */
    public void collectTags(Object operands) {
        for (Object operand : (Collection<?>) operands) {
            if (operand instanceof AdcDataOperand && ((AdcDataOperand) operand).containsTag()) {
                addTag(((AdcDataOperand) operand).getTag());
            }
        }
    }

    /**
     * Fills this dictionary with the tags of other.
     */
    public void copyFrom(TagNameDictionary other) {
        other.sync();
        clearAll();
        other.tags.forEach(tag -> addTag(tag, (Integer) null));
        udsDefinitions = other.udsDefinitions;
        project = other.project;
        source = other.source;
    }

    /**
     * Rebuilds the dictionary from the tags of project.
     */
    public void rebuild(AdcProject project) {
        this.project = project;
        List<AdcAbstractTag> current = new ArrayList<>(project != null && project.getTags() != null ? project.getTags() : tags);
        clearAll();
        syncedTags = standalone || project == null ? null : project.getTags();
        // Every tag is kept, even one whose name is taken twice; the name then finds the later one.
        current.forEach(tag -> {
            tags.add(tag);
            index(tag);
        });
    }

    public boolean containsTagName(String tagName) {
        return get(tagName) != null;
    }

    /**
     * The project tag of that name, ignoring case; null when there is none (or the entry is not a
     * project tag).
     */
    public AdcTag findTag(String tagName) {
        AdcAbstractTag tag = get(tagName);
        return tag instanceof AdcTag ? (AdcTag) tag : null;
    }

    /**
     * The array tag an element name such as A(3) belongs to.
     */
    public AdcAbstractTag findArrayTag(String elementName) {
        int paren = elementName.indexOf('(');
        return findTag(paren >= 0 ? elementName.substring(0, paren) : elementName);
    }

    public AdcAbstractTag findTagBySysId(String sysId) {
        sync();
        return bySysId.get(key(sysId));
    }

    public AdcTag findTagByIoAddress(String ioAddress) {
        sync();
        return byIoAddress.get(key(ioAddress));
    }

    /**
     * The I/O tag named by its I/O address or by its name.
     */
    public AdcTag findIoTag(String name) {
        AdcTag tag = findTagByIoAddress(name);
        if (tag == null) {
            AdcTag named = findTag(name);
            tag = named != null && named.isIoTag() ? named : null;
        }
        return tag;
    }

    /**
     * The named tag as a palette entry, or null.
     */
    public PaletteItem findItem(String tagName) {
        sync();
        AdcAbstractTag tag = byName.get(key(tagName));
        return tag != null ? new PaletteItem(tag.getTagName(), tag) : null;
    }

    /**
     * Whether a dotted name is a known structure element path.
     */
    public boolean isKnownPath(String path) {
        return containsTagName(path);
    }

    /**
     * Tag names containing the pattern, ignoring case.
     */
    public List<String> searchNames(String pattern) {
        sync();
        String p = key(pattern);
        return tags.stream().map(AdcAbstractTag::getTagName).filter(n -> n != null && key(n).contains(p)).collect(Collectors.toList());
    }

    /**
     * Runs a change of the tag and indexes it again under its new name, id and address.
     */
    public void runUpdate(AdcTag tag, Runnable change) {
        String name = tag.getTagName();
        String sysId = tag.getSystemId();
        String ioAddress = tag.getIOAddress();
        try {
            change.run();
        } finally {
            updateTag(tag, name, sysId, ioAddress);
        }
    }

    /**
     * Indexes the tag again after its name, system id or I/O address changed from the given old
     * values (null for unchanged).
     */
    public void updateTag(AdcTag tag, String oldName, String oldSysId, String oldIoAddress) {
        sync();
        unindex(tag, oldName != null ? oldName : tag.getTagName(), oldSysId, oldIoAddress);
        if (tags.contains(tag)) {
            index(tag);
        }
    }

    /**
     * Indexes each tag of a batch again after their names, system ids or I/O addresses changed;
     * the old values (names, ids or id numbers, addresses and positions) are those before the
     * change.
     */
    public void updateTagEntries(List<? extends AdcTag> changed, List<String> oldNames, List<?> oldSysIds, List<String> oldIoAddresses, List<Integer> positions) {
        sync();
        changed.forEach(this::reindex);
    }

    private void reindex(AdcAbstractTag tag) {
        byName.values().removeIf(t -> t == tag);
        bySysId.values().removeIf(t -> t == tag);
        byIoAddress.values().removeIf(t -> t == tag);
        if (tags.contains(tag)) {
            index(tag);
        }
    }

    /**
     * The tags by their position in the tag order.
     */
    public Map<Integer, AdcTag> indexTags(List<AdcTag> list) {
        sync();
        Map<Integer, AdcTag> result = new LinkedHashMap<>();
        list.forEach(tag -> result.put(tags.indexOf(tag), tag));
        return result;
    }

    /**
     * Puts the tags back at their positions as I/O tags of the module at location.
     */
    public void assignTags(AdcModule module, Map<Integer, AdcTag> indexed, AdcModuleKey.Location location) {
        List<String> refs = module instanceof PxModule ? ((PxModule) module).getTagRefs() : new ArrayList<>();
        indexed.forEach((position, tag) -> {
            int ref = refs.indexOf(tag.getSystemId());
            addTag(tag, position, location);
            if (ref >= 0) {
                refs.set(ref, tag.getSystemId());
            }
        });
    }
}

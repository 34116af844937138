/*
 * Registry of the project's tags in table order: lookup by name, counts of forceable and
 * remote-access tags, memory checks, a read/write lock for painting, and listeners told when tags
 * are created, changed or destroyed. getInstance is the project registry; a registry can also be
 * built over a given list of tags (the elements of one structure).
 */
package unnamed;

import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagSystemId;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;


public class TagRegistry {

    /**
     * Undoable edit that binds an I/O address to a tag of the given system id and type, or frees
     * it, keeping a placeholder tag with the given comment.
     */
    public abstract static class IoAddressEdit extends AsyncUndoableEdit {
    }

    private static final TagRegistry instance = new TagRegistry();

    private final Vector<AdcTag> tags;
    private final List<ListenerCallbacks> listeners = new ArrayList<>();
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    public TagRegistry() {
        this(new Vector<AdcTag>());
    }

    public TagRegistry(Vector<AdcTag> tags) {
        this.tags = tags;
    }

    public static TagRegistry getInstance() {
        return instance;
    }

    public Vector<AdcTag> getAllTags() {
        return tags;
    }

    public AdcTag getTag(int index) {
        return tags.get(index);
    }

    /**
     * The tag of that name, ignoring case, or null.
     */
    public AdcTag getTagByName(String tagName) {
        for (AdcTag tag : tags) {
            if (tag.getTagName() != null && tag.getTagName().equalsIgnoreCase(tagName)) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Registers the tag; throws TagException when a tag of that name is registered already.
     */
    public void addTag(AdcTag tag) {
        if (getTagByName(tag.getTagName()) != null) {
            throw new TagException("Tag name '" + tag.getTagName() + "' already exists");
        }
        tags.add(tag);
        TagEvent event = new TagEvent(this, tag, tags.size() - 1);
        new ArrayList<>(listeners).forEach(l -> l.onCreated(event));
    }

    /**
     * Registers the tag again at its former position (at the end when there is none).
     */
    public void insertTag(AdcTag tag, Integer index) {
        int position = index != null && index >= 0 && index <= tags.size() ? index : tags.size();
        tags.add(position, tag);
        TagEvent event = new TagEvent(this, tag, position);
        new ArrayList<>(listeners).forEach(l -> l.onCreated(event));
    }

    public boolean removeTag(AdcTag tag) {
        return tags.remove(tag);
    }

    /**
     * A dictionary of the registered tags.
     */
    public TagNameDictionary getDictionary() {
        TagNameDictionary dictionary = new TagNameDictionary(true);
        dictionary.addTags(tags);
        return dictionary;
    }

    public int getForceableTagCount() {
        return (int) tags.stream().filter(t -> Boolean.TRUE.equals(t.getForceable())).count();
    }

    public int getRemoteAccessTagCount() {
        return (int) tags.stream().filter(AdcTag::isRemoteAccess).count();
    }

    /**
     * Bytes of data memory the registered tags take.
     */
    public int getUsedDataSize() {
        return tags.stream().mapToInt(AdcTag::getDataSize).sum();
    }

    /**
     * Whether the tag may be deleted (it is not a system tag and not in use).
     */
    public boolean isDeletable(AdcTag tag) {
        return !tag.isSysTag() && !tag.isUsed();
    }

    /**
     * Whether count tags of the type (strings of the given length, or of the named structure)
     * still fit in memory.
     */
    public boolean canAllocate(int dataType, int count, int strLength, String structureName, Object owner, Object options) {
        throw new UnsupportedOperationException("gap");
    }

    /**
     * Reserves the system ids and memory of count tags of the type; false when they do not fit.
     */
    public boolean reserveTags(int dataType, int count, int strLength, String structureName, Object owner, Object options) {
        throw new UnsupportedOperationException("gap");
    }

    /**
     * Whether count cells of the type fit in freeBytes beside usedBytes already planned.
     */
    public boolean checkMemory(int dataType, int count, int strLength, Object owner, int freeBytes, int usedBytes) {
        throw new UnsupportedOperationException("gap");
    }

    /**
     * Edit that binds the I/O address to the tag of sysId, or frees it.
     */
    public IoAddressEdit createIoAddressEdit(AdcTagSystemId sysId, int dataType, String ioAddress, String comment) {
        throw new UnsupportedOperationException("gap");
    }

    /**
     * Takes the registry's lock for reading (or writing); closing the handle releases it.
     */
    public Lock lock(boolean write) throws LockException {
        throw new UnsupportedOperationException("gap");
    }

    /**
     * Reloads the tags from the project and tells the listeners.
     */
    public void refresh() {
        listeners.forEach(ListenerCallbacks::onReset);
    }

    public void addListener(ListenerCallbacks listener) {
        listeners.add(listener);
    }

    public void removeListener(ListenerCallbacks listener) {
        listeners.remove(listener);
    }

    public void fireTagChanged(TagEvent event) {
        new ArrayList<>(listeners).forEach(l -> l.onChanged(event));
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        changes.addPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        changes.removePropertyChangeListener(property, listener);
    }

    /**
     * Drops the listeners of a registry no longer used.
     */
    public void destruct() {
        listeners.clear();
    }
}

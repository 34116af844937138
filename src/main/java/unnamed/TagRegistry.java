/*
 * Registry of the project's tags in table order: lookup by name, counts of forceable and
 * remote-access tags, memory checks, a read/write lock for painting, and listeners told when tags
 * are created, changed or destroyed. getInstance is the project registry; a registry can also be
 * built over a given list of tags (the elements of one structure).
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.structures.UDS;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagSystemId;

import java.awt.GraphicsEnvironment;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;


public class TagRegistry {

    /**
     * Undoable edit that binds an I/O address to a tag of the given system id and type, or frees
     * it, keeping a placeholder tag with the given comment.
     */
    public abstract static class IoAddressEdit extends AsyncUndoableEdit {
    }

    private static final TagRegistry instance = new TagRegistry(null);

    /** The registered tags; null for the project registry, which works on the project's tags. */
    private final Vector<AdcTag> tags;
    private final List<ListenerCallbacks> listeners = new ArrayList<>();
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    public TagRegistry() {
        this(new Vector<AdcTag>());
    }

    public TagRegistry(Vector<AdcTag> tags) {
        this.tags = tags;
    }

    /**
     * The tags in table order: the given list, or the tags of the current project (none when no
     * project is open).
     */
    private Vector<AdcTag> tags() {
        if (tags != null) {
            return tags;
        }
        TagNameDictionary dictionary = ProjectManager.getTagnameDictionary();
        if (dictionary == null) {
            return new Vector<AdcTag>();
        }
        // Reading the dictionary keeps the project's tag list in step with it.
        dictionary.values();
        return ProjectManager.getProject().getTags();
    }

    public static TagRegistry getInstance() {
        return instance;
    }

    public Vector<AdcTag> getAllTags() {
        return tags();
    }

    public AdcTag getTag(int index) {
        return tags().get(index);
    }

    /**
     * The tag of that name, ignoring case, or null.
     */
    public AdcTag getTagByName(String tagName) {
        for (AdcTag tag : tags()) {
            if (tag.getTagName() != null && tag.getTagName().equalsIgnoreCase(tagName)) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Registers the tag; throws TagException when a tag of that name is registered already. The
     * project registry adds it through an undoable edit posted to the undo history.
     */
    public void addTag(AdcTag tag) {
        if (getTagByName(tag.getTagName()) != null) {
            throw new TagException("Tag name '" + tag.getTagName() + "' already exists");
        }
        if (tags == null) {
            UndoHistory.performAndPost(new AddTagEdit(tag, new ListenerCallbacks() {
                @Override
                public void onCreated(TagEvent event) {
                    new ArrayList<>(listeners).forEach(l -> l.onCreated(event));
                }

                @Override
                public void onDestroyed(TagEvent event) {
                    new ArrayList<>(listeners).forEach(l -> l.onDestroyed(event));
                }
            }));
            return;
        }
        tags.add(tag);
        TagEvent event = new TagEvent(this, tag, tags.size() - 1);
        new ArrayList<>(listeners).forEach(l -> l.onCreated(event));
    }

    /**
     * Registers the tag again at its former position (at the end when there is none).
     */
    public void insertTag(AdcTag tag, Integer index) {
        Vector<AdcTag> all = tags();
        int position = index != null && index >= 0 && index <= all.size() ? index : all.size();
        if (tags == null) {
            ProjectManager.getTagnameDictionary().addTag(tag, position);
        } else {
            tags.add(position, tag);
        }
        TagEvent event = new TagEvent(this, tag, position);
        new ArrayList<>(listeners).forEach(l -> l.onCreated(event));
    }

    /**
     * Unregisters the tag; the listeners hear of it when it was registered.
     */
    public boolean removeTag(AdcTag tag) {
        int position = tags().indexOf(tag);
        if (position < 0) {
            return false;
        }
        if (tags == null) {
            ProjectManager.getTagnameDictionary().removeTag(tag);
        } else {
            tags.remove(tag);
        }
        TagEvent event = new TagEvent(this, tag, position);
        new ArrayList<>(listeners).forEach(l -> l.onDestroyed(event));
        return true;
    }

    /**
     * A dictionary of the registered tags: the project's own for the project registry.
     */
    public TagNameDictionary getDictionary() {
        if (tags == null && ProjectManager.getTagnameDictionary() != null) {
            return ProjectManager.getTagnameDictionary();
        }
        TagNameDictionary dictionary = new TagNameDictionary(true);
        dictionary.addTags(tags());
        return dictionary;
    }

    public int getForceableTagCount() {
        return (int) tags().stream().filter(t -> Boolean.TRUE.equals(t.getForceable())).count();
    }

    public int getRemoteAccessTagCount() {
        return (int) tags().stream().filter(AdcTag::isRemoteAccess).count();
    }

    /**
     * Bytes of data memory the registered tags take.
     */
    public int getUsedDataSize() {
        return tags().stream().mapToInt(AdcTag::getDataSize).sum();
    }

    /**
     * Whether the tag may be deleted: it is not a system tag. A tag in use may be deleted too,
     * after the Tag Database's warning.
     */
    public boolean isDeletable(AdcTag tag) {
        return !tag.isSysTag();
    }

    /**
     * Whether count tags of the type (strings of the given length, or of the named structure)
     * still fit in memory.
     */
    public boolean canAllocate(int dataType, int count, int strLength, String structureName, Object owner, Object options) {
        AdcProject project = ProjectManager.getProject();
        if (project == null) {
            return true;
        }
        int freeBytes = ProjectCompiler.getFreeDataMemory(project) - getUsedDataSize();
        return fits(count * cellBytes(dataType, strLength, structureName), freeBytes, 0);
    }

    /**
     * Reserves the system ids and memory of count tags of the type; false when they do not fit.
     * System ids are taken as each tag is added, so only the memory is checked here.
     */
    public boolean reserveTags(int dataType, int count, int strLength, String structureName, Object owner, Object options) {
        return canAllocate(dataType, count, strLength, structureName, owner, options);
    }

    /**
     * Whether count cells of the type fit in freeBytes beside usedBytes already planned; the user
     * is told when they do not.
     */
    public boolean checkMemory(int dataType, int count, int strLength, Object owner, int freeBytes, int usedBytes) {
        return fits(count * cellBytes(dataType, strLength, null), freeBytes, usedBytes);
    }

    private boolean fits(int neededBytes, int freeBytes, int usedBytes) {
        boolean fits = usedBytes + neededBytes <= freeBytes;
        if (!fits && !GraphicsEnvironment.isHeadless()) {
            Dialogs.showError("Not enough data memory: " + neededBytes + " bytes needed, " + Math.max(0, freeBytes - usedBytes) + " bytes free.",
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "ERROR"));
        }
        return fits;
    }

    /**
     * Bytes of one cell of the type: its character count for a string, the sum of the members for
     * a user structure, else the size of the element value.
     */
    private static int cellBytes(int dataType, int strLength, String structureName) {
        int unit = TagUtils.getBaseTypeOfArray(dataType);
        if (TagUtils.isStringType(unit)) {
            return strLength;
        }
        if (structureName != null) {
            UDSDefinitions definitions = ProjectManager.getTagnameDictionary() != null ? ProjectManager.getTagnameDictionary().getUDSDefinitions() : null;
            UDS uds = definitions != null ? definitions.getDefinitionByName(structureName) : null;
            int bytes = 0;
            if (uds != null) {
                for (UDS.UDSField field : uds.getMembers()) {
                    int cells = 1;
                    for (int dimension : field.getDimensions()) {
                        cells *= dimension;
                    }
                    bytes += cells * cellBytes(field.getBasicDataType(), field.getStrLength(), field.getStructName());
                }
            }
            return bytes;
        }
        AdcDataType value = TagUtils.createDataTypeFromValue(unit, null, strLength);
        return value != null ? value.dataSize() : 0;
    }

    /**
     * Edit that binds the I/O address to the tag of sysId, or frees it.
     */
    public IoAddressEdit createIoAddressEdit(AdcTagSystemId sysId, int dataType, String ioAddress, String comment) {
        AdcTag placeholder = new AdcTag(ioAddress, dataType, (AdcTagSystemId) sysId.clone());
        placeholder.setIOAddress(ioAddress);
        placeholder.setIOPlaceholder(true);
        if (comment != null) {
            placeholder.setComment(comment);
        }
        IoAddressEdit edit = new IoAddressEdit() {
        };
        edit.setActions(() -> getDictionary().addTag(placeholder), () -> getDictionary().removeTag(placeholder));
        return edit;
    }

    /**
     * Takes the registry's lock for reading (or writing); closing the handle releases it.
     */
    public Lock lock(boolean write) throws LockException {
        java.util.concurrent.locks.Lock taken = write ? readWriteLock.writeLock() : readWriteLock.readLock();
        try {
            if (!taken.tryLock(1, TimeUnit.SECONDS)) {
                throw new LockException("The tag registry is busy");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new LockException("Interrupted while waiting for the tag registry");
        }
        return taken::unlock;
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

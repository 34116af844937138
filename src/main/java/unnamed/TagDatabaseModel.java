/*
 * Table model of the tag database window: one row per tag of the project registry, in registry
 * order, with every column of TableColumns.Column. Names, comments, wiring labels, initial values,
 * Modbus start addresses and the flags of user tags are edited in place through the tags' undoable
 * setters; deleteTag posts a TagDeleteEdit. The rows follow the registry's created, destroyed and
 * reset events and the module and group edits' events.
 */
package unnamed;

import com.jidesoft.grid.HierarchicalTableModel;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.GraphicsEnvironment;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

@SuppressWarnings("serial")
public class TagDatabaseModel extends TableColumns implements HierarchicalTableModel {

    private static final List<Column> COLUMNS = Collections.unmodifiableList(Arrays.asList(Column.values()));

    /** The columns the user edits in the table. */
    private static final Set<Column> EDITABLE = EnumSet.of(Column.Tagname, Column.Retentive, Column.InitValue, Column.WiringLabel, Column.ModBusStart, Column.Forceable, Column.InitForced, Column.RemoteAccess, Column.Comment);

    /** The columns of flags, shown and edited as check boxes. */
    private static final Set<Column> FLAGS = EnumSet.of(Column.Retentive, Column.Forceable, Column.InitForced, Column.RemoteAccess);

    private final TagRegistry registry = TagRegistry.getInstance();

    private final ListenerCallbacks registryListener = new ListenerCallbacks() {
        @Override
        public void onCreated(TagEvent tagEvent) {
            moved(tagEvent, TableModelEvent.INSERT);
        }

        @Override
        public void onDestroyed(TagEvent tagEvent) {
            moved(tagEvent, TableModelEvent.DELETE);
        }

        @Override
        public void onChanged(TagEvent tagEvent) {
            refresh();
        }

        @Override
        public void onReset() {
            refresh();
        }
    };

    /** Redraws the row of a tag changed from elsewhere (an Undo, the project's Modbus options). */
    private final PropertyChangeListener tagListener = event -> {
        int row = registry.getAllTags().indexOf(event.getSource());
        if (row >= 0) {
            onEventThread(() -> fireTableRowsUpdated(row, row), false);
        }
    };

    /** Follows the tags a module or group edit adds or removes (Hardware Configuration, Undo). */
    private final ViewListener moduleListener = event -> refresh();

    public TagDatabaseModel() {
        registry.addListener(registryListener);
        AdcTag.classAddPropertyChangeListener(tagListener);
        followModuleEdits(moduleListener);
    }

    /** Has the listener hear the module and group edits that add or remove tags (Hardware Configuration, Undo). */
    static void followModuleEdits(ViewListener listener) {
        EventBus.addListener(ProjectEvents.ModuleEvent.class, listener);
        EventBus.addListener(ProjectEvents.BaseGroupChangeEvent.class, listener);
    }

    /** Stops following the registry; the model is no longer shown. */
    public void destruct() {
        registry.removeListener(registryListener);
        AdcTag.classRemovePropertyChangeListener(tagListener);
        EventBus.removeListener(ProjectEvents.ModuleEvent.class, moduleListener);
        EventBus.removeListener(ProjectEvents.BaseGroupChangeEvent.class, moduleListener);
    }

    private void refresh() {
        onEventThread(this::fireTableDataChanged, false);
    }

    /**
     * Tells the table which row a tag took or left, so that an expanded row after it stays with its
     * tag; an edit made off the event thread waits for the table, which reads the rows as they are.
     */
    private void moved(TagEvent event, int type) {
        Integer row = event.getPosition();
        onEventThread(row == null ? this::fireTableDataChanged
                : () -> fireTableChanged(new ColumnChangeEvent(this, row, type, event.getTag(), null)), true);
    }

    /** Runs fire on the event thread: at once when already there, else later or, with wait, waiting for it. */
    private static void onEventThread(Runnable fire, boolean wait) {
        if (SwingUtilities.isEventDispatchThread() || GraphicsEnvironment.isHeadless()) {
            fire.run();
        } else if (!wait) {
            SwingUtilities.invokeLater(fire);
        } else {
            try {
                SwingUtilities.invokeAndWait(fire);
            } catch (InterruptedException | InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public List<Column> getColumnList() {
        return COLUMNS;
    }

    @Override
    public int getRowCount() {
        return registry.getAllTags().size();
    }

    private AdcTag tagAt(int row) {
        return row >= 0 && row < getRowCount() ? registry.getTag(row) : null;
    }

    @Override
    public List<AdcAbstractTag> getTagsAt(int row) {
        return Collections.singletonList(tagAt(row));
    }

    @Override
    public List<Integer> findRows(String tagName) {
        return findRows(tagName, this::getRowCount, this::tagAt);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return FLAGS.contains(COLUMNS.get(column)) ? Boolean.class : COLUMNS.get(column) == Column.InitValue ? AdcDataType.class : Object.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        AdcTag tag = tagAt(row);
        if (tag == null) {
            return null;
        }
        return COLUMNS.get(column).valueOf(tag);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        AdcTag tag = tagAt(row);
        Column shown = COLUMNS.get(column);
        // As in the structure table: an initial value and remote access belong to a single value,
        // a Modbus address to any tag but a structure.
        boolean single = tag != null && !tag.isArrayTag() && !tag.isStructure();
        return tag != null && !tag.isSysTag() && EDITABLE.contains(shown)
                && (shown == Column.InitValue ? single && tag.getInitValue() != null && !tag.isModuleTag()
                        : shown == Column.ModBusStart ? !tag.isStructure() : shown != Column.RemoteAccess || single);
    }

    /**
     * Applies an edit of a cell through the tag's undoable setter; a name must be a valid tag name
     * that no other tag holds, or the user is told and nothing changes.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        AdcTag tag = tagAt(row);
        if (tag == null || !isCellEditable(row, column)) {
            return;
        }
        try {
            switch (COLUMNS.get(column)) {
                case Tagname:
                    String name = value == null ? "" : value.toString().trim();
                    if (!TagUtils.isValidTagName(name) || !TagUtils.matchesTypeName(name, tag.getSystemId())) {
                        throw new IllegalArgumentException("Tag name \"" + name + "\" is too long or contains illegal characters.");
                    }
                    tag.setTagName(name);
                    break;
                case Retentive:
                    tag.setRetentiveMode(Boolean.TRUE.equals(value));
                    break;
                case InitValue:
                    tag.setInitValue((AdcDataType) value);
                    break;
                case RemoteAccess:
                    tag.setRemoteAccess(Boolean.TRUE.equals(value));
                    break;
                case ModBusStart:
                    if (value != null) {
                        tag.setModbusStartAddr((Integer) value);
                    }
                    break;
                case WiringLabel:
                    tag.setWiringLabel(value == null ? "" : value.toString());
                    break;
                case Forceable:
                    tag.setForceable(Boolean.TRUE.equals(value));
                    break;
                case InitForced:
                    tag.setInitForced(Boolean.TRUE.equals(value));
                    break;
                case Comment:
                    tag.setComment(value == null ? "" : value.toString());
                    break;
                default:
                    return;
            }
        } catch (IllegalArgumentException e) {
            if (!GraphicsEnvironment.isHeadless()) {
                Dialogs.showError(e.getMessage(), ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "ERROR"));
            }
            return;
        }
        fireTableRowsUpdated(row, row);
    }

    /**
     * A structure tag opens to its elements, an array tag to its elements and, with bit-of-word
     * tags enabled, a word tag to its bits.
     */
    @Override
    public boolean hasChild(int row) {
        AdcTag tag = tagAt(row);
        AdcProject project = ProjectManager.getProject();
        return tag != null && (tag.isStructure() || tag.isArrayTag()
                || (project != null && project.isBitOfWordEnabled() && TagUtils.isIntegerType(tag.getDataType())));
    }

    @Override
    public boolean isHierarchical(int row) {
        return true;
    }

    @Override
    public Object getChildValueAt(int row) {
        AdcTag tag = tagAt(row);
        return tag.isStructure() ? new StructureTableModel(tag, 1) : tag.isArrayTag() ? new ArrayElementTableModel(tag) : new BitOfWordTableModel(tag);
    }

    @Override
    public void deleteTag(int row) {
        AdcTag tag = tagAt(row);
        if (tag != null) {
            UndoHistory.performAndPost(new TagDeleteEdit(tag, null));
        }
    }
}

/*
 * Base of the tabs of the module configuration dialog. The dialog stops editing, checks the
 * module, collects the tags and value editors and applies the changes through these methods;
 * a tab overrides those it takes part in. A read-only tab only shows the settings. onShow and onHide run when the tab is shown or hidden.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcTagList;
import com.renlalio.common.model.monitor.DataListener;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.tag.AdcTag;

@SuppressWarnings("serial")
public abstract class AbstractConfigPanel extends JPanel {

    /** An empty panel that takes up the spare room of a grid layout. */
    public static class SpacerPanel extends JPanel {
        public SpacerPanel() {
            setOpaque(false);
            setPreferredSize(new Dimension(0, 0));
        }
    }

    /** Whether the tab only shows the module's settings. */
    protected final boolean readOnly;

    /** Told of the live values while the tab monitors its tags; null when it does not. */
    private DataListener monitorListener;

    /** The tabs this tab is made of, each taking part in the dialog's calls; empty for most. */
    private final List<AbstractConfigPanel> parts = new ArrayList<>();
    private JTabbedPane tabbedPane;

    protected AbstractConfigPanel() {
        this(false);
    }

    protected AbstractConfigPanel(boolean readOnly) {
        this.readOnly = readOnly;
        addHierarchyListener(event -> {
            if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                if (isShowing()) {
                    onShow();
                } else {
                    onHide();
                }
            }
        });
    }

    /** Ends an edit in progress, so that its value counts. */
    public void stopEditing() {
        parts.forEach(AbstractConfigPanel::stopEditing);
    }

    /** Whether the edited settings are valid for the module; a tab tells the user why not. */
    public boolean validateModule(AdcModule module) {
        return parts.stream().allMatch(part -> part.validateModule(module));
    }

    /** The tags the tab names, each with the editor of its name or value. */
    public List<AbstractMap.SimpleEntry<AdcTag, EditableValue>> getTagValues() {
        if (parts.isEmpty()) {
            return Collections.emptyList();
        }
        List<AbstractMap.SimpleEntry<AdcTag, EditableValue>> list = new ArrayList<>();
        parts.forEach(part -> list.addAll(part.getTagValues()));
        return list;
    }

    /** The value editors whose names must be unique, each with its label and names. */
    public Map<EditValue, AbstractMap.SimpleEntry<String, List<String>>> getValueEditors() {
        return parts.isEmpty() ? Collections.emptyMap() : mergeEdits(parts.toArray(new AbstractConfigPanel[0]));
    }

    /** Records the tab's changes in the edit and in the changed values of each object. */
    public void applyConfig(ModuleEditorDialog.TagNameEdit edit, HashMap<Object, HashMap<String, Object>> changes) {
        parts.forEach(part -> part.applyConfig(edit, changes));
    }

    /** Makes part one of the tabs this tab is made of; the caller places it. */
    protected <T extends AbstractConfigPanel> T addPart(T part) {
        parts.add(part);
        return part;
    }

    /**
     * Adds part as a tab of this tab's tabbed pane, which the dialog listener follows to mark the
     * ports of the tab shown on the module's picture.
     */
    protected void addTab(ModuleEditorDialog.ModuleDialogListener listener, String title, AbstractConfigPanel part) {
        if (tabbedPane == null) {
            setLayout(new BorderLayout());
            tabbedPane = new JTabbedPane();
            tabbedPane.addChangeListener(listener);
            add(tabbedPane, BorderLayout.CENTER);
        }
        tabbedPane.addTab(title, addPart(part));
    }

    /**
     * Adds the module's general tab under the title: its description, then its hot-swap option
     * and its status bits.
     */
    protected void addModuleTab(ModuleEditorDialog.ModuleDialogListener listener, String title, AdcModule module) {
        final AbstractConfigPanel general = new AbstractConfigPanel(readOnly) {};
        general.setLayout(new BorderLayout());
        general.add(new JLabel(module.getDescription()), BorderLayout.NORTH);
        general.add(general.addPart(new HotSwapOptionPanel(module)), BorderLayout.CENTER);
        general.add(general.addPart(new ModuleStatusBitsPanel(module, listener, readOnly)), BorderLayout.SOUTH);
        addTab(listener, title, general);
    }

    /** Records value as the new value of property of module in changes. */
    protected static void putChange(HashMap<Object, HashMap<String, Object>> changes, Object module, String property,
            Object value) {
        changes.computeIfAbsent(module, key -> new HashMap<>()).put(property, value);
    }

    /** The value editors of all the given tabs in one map; null tabs are skipped. */
    protected static Map<EditValue, AbstractMap.SimpleEntry<String, List<String>>> mergeEdits(
            AbstractConfigPanel... panels) {
        Map<EditValue, AbstractMap.SimpleEntry<String, List<String>>> merged = new HashMap<>();
        for (AbstractConfigPanel panel : panels) {
            if (panel != null) {
                merged.putAll(panel.getValueEditors());
            }
        }
        return merged;
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    /**
     * Fills the table with one row a tag: its label, then its name in a cell of its own that the
     * first editor given edits.
     */
    protected void populateTable(EditableTable table, List<String> labels, EditableValue[] editors, List<AdcTag> tags) {
        List<List<Object>> rows = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            AdcTag tag = tags.get(i);
            rows.add(Arrays.asList(labels.get(i), (tag != null) ? tag.getTagName() : ""));
        }
        table.setEditors(new EditableValue[] { null, editors[0] });
        table.setValue(rows);
    }

    /** Starts showing the live values of the tags in the column of the table, while online. */
    protected void startMonitoring(EditableTable table, int column, List<AdcTag> tags) {
        List<AdcTag> monitored = tags.stream().filter(Objects::nonNull).collect(Collectors.toList());
        if (!OnlineState.isOnline() || monitored.isEmpty() || monitorListener != null) {
            return;
        }
        monitorListener = new DataListener() {
            @Override
            public void onTagList(Object connector, AdcTagList response) {
                SwingUtilities.invokeLater(table::repaint);
            }

            @Override
            public void onEvent(int event, Object data) {
            }
        };
        new TagMonitorFacade().monitorTags(PlcManager.getProjectLink(), new AdcTagList(monitored), monitorListener);
    }

    /** Stops showing the live values of the tags in the column of the table. */
    protected void stopMonitoring(EditableTable table, int column, List<AdcTag> tags) {
        if (monitorListener != null) {
            new TagMonitorService().stopTagMonitor(LinkKeyUtil.getPlcId(PlcManager.getProjectLink()), monitorListener);
            monitorListener = null;
        }
    }

    /** Adds to edit the tag names entered in the given column of each table, for its tags. */
    protected void applyTableTagNames(ModuleEditorDialog.TagNameEdit edit, List<EditableTable> tables,
            List<Integer> columns, List<List<AdcTag>> tags) {
        for (int t = 0; t < tables.size(); t++) {
            TableModel model = tables.get(t).getModel();
            List<AdcTag> tableTags = tags.get(t);
            for (int row = 0; row < tableTags.size() && row < model.getRowCount(); row++) {
                Object cell = model.getValueAt(row, columns.get(t));
                if (tableTags.get(row) != null && cell instanceof EditableValue && ((EditableValue) cell).isModified()) {
                    Object value = ((EditableValue) cell).getValue();
                    String name = (value instanceof AdcDataOperand) ? ((AdcDataOperand) value).getTagName()
                            : (value != null) ? value.toString().trim() : "";
                    edit.renameTag(tableTags.get(row), name);
                }
            }
        }
    }
}

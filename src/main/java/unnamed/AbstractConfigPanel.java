/*
 * Base of the tabs of the module configuration dialog. The dialog stops editing, checks the
 * module, collects the tags and value editors and applies the changes through these methods;
 * a tab overrides those it takes part in. A read-only tab only shows the settings. onShow and onHide run when the tab is shown or hidden.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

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
    }

    /** Whether the edited settings are valid for the module; a tab tells the user why not. */
    public boolean validateModule(AdcModule module) {
        return true;
    }

    /** The tags the tab names, each with the editor of its name or value. */
    public List<AbstractMap.SimpleEntry<AdcTag, Validatable2>> getTagValues() {
        return Collections.emptyList();
    }

    /** The value editors whose names must be unique, each with its label and names. */
    public Map<EditValue, AbstractMap.SimpleEntry<String, List<String>>> getValueEditors() {
        return Collections.emptyMap();
    }

    /** Records the tab's changes in the edit and in the changed values of each object. */
    public void applyConfig(ModuleConfigDialog2.TagNameEdit edit, HashMap<Object, HashMap<String, Object>> changes) {
    }

    /** Records value as the new value of property of object (a module) in changes. */
    protected static void putChange(HashMap<Object, HashMap<String, Object>> changes, Object object, String property,
            Object value) {
        changes.computeIfAbsent(object, key -> new HashMap<>()).put(property, value);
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

    /** Fills the table with one row a tag: its label, then an editor of each kind given. */
    protected void populateTable(EditableTable table, List<String> labels, Validatable2[] editors, List<AdcTag> tags) {
        throw new UnsupportedOperationException("gap");
    }

    /** Starts showing the live values of the tags in the column of the table. */
    protected void startMonitoring(EditableTable table, int column, List<AdcTag> tags) {
        throw new UnsupportedOperationException("gap");
    }

    /** Stops showing the live values of the tags in the column of the table. */
    protected void stopMonitoring(EditableTable table, int column, List<AdcTag> tags) {
        throw new UnsupportedOperationException("gap");
    }

    /** Adds to edit the tag names entered in the given column of each table, for its tags. */
    protected void applyTableTagNames(ModuleConfigDialog2.TagNameEdit edit, List<EditableTable> tables,
            List<Integer> columns, List<List<AdcTag>> tags) {
        throw new UnsupportedOperationException("gap");
    }
}

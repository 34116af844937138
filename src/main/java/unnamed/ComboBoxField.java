/*
 * Field editor built from a non-editable combo box with a unit label beside it, where the
 * displayed labels and the underlying values are parallel lists so that a selected index maps to a
 * value. A user selection reaches valueListener through itemStateChanged. The programmatic paths
 * applyValue, setItems and removeAllItems detach the item listener first and reattach it later, so
 * their own selection changes are not reported. Reattaching goes through ReattachListenerTask on
 * the event dispatch thread, which adds the listener only if it is not already present.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class ComboBoxField extends BaseEditor implements ItemListener {
    protected JComboBox comboBox;
    /**
     * values.elementAt(i) is the value for combo item i. When values is empty or shorter than the
     * item list, the displayed item itself stands in as the value.
     */
    protected Vector values;
    protected Vector labels;
    /**
     * Holds the last value reported or applied; itemStateChanged compares by identity against it
     * to suppress repeated notifications.
     */
    protected Object selectedValue;
    protected JPanel panel;

    public ComboBoxField() {
        this.titleLabel = new JLabel("");
        this.suffixLabel = new JLabel("");
        this.panel = new JPanel(new GridBagLayout());
        this.panel.setOpaque(false);
        this.panel.setBorder(new EmptyBorder(0, 0, 0, 0));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        // Horizontal fill and weightx 1 let the combo box take all spare width; the unit label
        // that follows keeps its natural size with a 5-pixel left gap.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0d;
        this.comboBox = createComboBox();
        this.comboBox.setEditable(false);
        this.comboBox.addItemListener(this);
        this.panel.add(this.comboBox, gridBagConstraints);
        gridBagConstraints.gridx++;
        gridBagConstraints.weightx = 0.0d;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets.left = 5;
        this.panel.add(this.suffixLabel, gridBagConstraints);
        this.currentValue = "";
        this.selectedValue = this.currentValue;
        this.values = new Vector();
    }

    /**
     * This is called from the constructor, so an override must not depend on subclass fields,
     * which are not yet set at that point.
     */
    public JComboBox createComboBox() {
        return new JComboBox();
    }

    @Override
    public void itemStateChanged(ItemEvent itemEvent) {
        // The deselect event that Swing fires for the old item is ignored.
        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
            int selectedIndex = this.comboBox.getSelectedIndex();
            Object selectedItem = this.comboBox.getSelectedItem();
            // With no selection, or with an index that has no matching entry in values, the
            // selected item itself is reported.
            if (selectedIndex == -1 || this.values.size() <= selectedIndex) {
                // The comparison is by reference, so an equal but distinct object still counts as
                // a change and fires the listener.
                if (selectedItem != this.selectedValue) {
                    this.selectedValue = selectedItem;
                    if (this.editListener != null) {
                        this.editListener.onValueChanged(this, this.selectedValue);
                    }
                }
            } else if (this.values.elementAt(selectedIndex) != this.selectedValue) {
                this.selectedValue = this.values.elementAt(selectedIndex);
                if (this.editListener != null) {
                    this.editListener.onValueChanged(this, this.selectedValue);
                }
            }
        }
    }

    @Override
    public JComponent getComponent() {
        return this.comboBox;
    }

    @Override
    public JComponent getPanel() {
        return this.panel;
    }

    @Override
    public void dispose() {
        // values becomes null, so any later call that reads it, such as applyValue or getValue
        // with a selection, must not happen after dispose.
        if (this.values != null) {
            this.values = null;
        }
        if (this.comboBox != null) {
            this.comboBox.removeItemListener(this);
        }
        super.dispose();
    }

    /**
     * The result is read from the combo box's current state, not from selectedValue. Example: with
     * values [a, b, c] and index 2 selected, it returns c; with no selection, it returns the
     * selected item.
     */
    @Override
    public Object getValue() {
        Object obj = null;
        if (this.comboBox.getItemCount() > 0) {
            int selectedIndex = this.comboBox.getSelectedIndex();
            if (selectedIndex <= -1 || this.values.size() <= selectedIndex) {
                obj = this.comboBox.getSelectedItem();
            } else {
                obj = this.values.elementAt(selectedIndex);
            }
        } else if (this.comboBox.isEditable()) {
            obj = this.comboBox.getSelectedItem();
        }
        return obj;
    }

    @Override
    public void setValue(Object obj) {
        this.currentValue = obj;
        updateDisplay(obj);
    }

    private void removeComboListener() {
        this.comboBox.removeItemListener(this);
    }

    private void scheduleListenerReattach() {
        SwingUtilities.invokeLater(new ReattachListenerTask(this));
    }

    /**
     * Lookup first searches values by equals and takes the first match. Only when obj is not among
     * the values and is a String does it match against the displayed items, where the last match
     * wins. If nothing matches and the box is not editable, the selection stays as it was, but
     * selectedValue still becomes obj.
     */
    @Override
    public void updateDisplay(Object obj) {
        removeComboListener();
        this.selectedValue = obj;
        int size = this.values.size();
        int index = -1;
        if (this.values.contains(obj)) {
            for (int i = 0; i < size && index == -1; i++) {
                if (this.values.elementAt(i).equals(obj)) {
                    index = i;
                }
            }
        } else if (obj instanceof String) {
            int itemCount = this.comboBox.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                if (obj.equals(this.comboBox.getItemAt(i))) {
                    index = i;
                }
            }
        }
        if (index > -1) {
            this.comboBox.setSelectedIndex(index);
        } else if (this.comboBox.isEditable()) {
            this.comboBox.setSelectedItem(obj);
        }
        // The reattach runs later through invokeLater, so the selection events that
        // setSelectedIndex fires synchronously arrive while the listener is detached and are not
        // reported.
        scheduleListenerReattach();
    }

    public void selectIndex(int index) {
        int itemCount = this.comboBox.getItemCount();
        // Indexes past the end are ignored. Because the listener stays attached, the change is
        // reported through itemStateChanged, after which selectedValue is overwritten with the
        // displayed item rather than the mapped value.
        if (itemCount != 0 && index <= itemCount - 1) {
            this.comboBox.setSelectedIndex(index);
            this.selectedValue = this.comboBox.getSelectedItem();
        }
    }

    /**
     * Null or unequal-length lists are logged and leave the items unchanged. A non-null bundleName
     * makes each label a resource key translated through ResourceLoader.getString. removeAllItems
     * also schedules a reattach, but ReattachListenerTask checks for the listener first, so it is
     * not registered twice.
     */
    public void setItems(String bundleName, List labelList, List valueList) {
        if (labelList == null || valueList == null) {
            LegacyLogger.log(LegacyLogger.ERROR, "Either label or value vector is null");
        } else if (labelList.size() != valueList.size()) {
            LegacyLogger.log(LegacyLogger.ERROR, "Labels and values don't have same number.");
        } else {
            this.comboBox.removeItemListener(this);
            removeAllItems();
            this.labels = new Vector();
            if (bundleName != null) {
                for (Object label : labelList) {
                    this.labels.add(ResourceLoader.getString(bundleName, String.valueOf(label)));
                }
            } else {
                this.labels.addAll(labelList);
            }
            this.values.addAll(valueList);
            this.comboBox.setModel(new DefaultComboBoxModel(this.labels));
            // A DefaultComboBoxModel built from a non-empty vector selects its first element,
            // which matches value and selectedValue being set to the first value here; with empty
            // lists, both become null.
            this.currentValue = valueList.size() > 0 ? valueList.get(0) : null;
            this.selectedValue = valueList.size() > 0 ? this.currentValue : null;
            this.comboBox.addItemListener(this);
        }
    }

    public void setItems(List labelList, List valueList) {
        setItems(null, labelList, valueList);
    }

    public void removeAllItems() {
        removeComboListener();
        this.comboBox.removeAllItems();
        this.values.removeAllElements();
        scheduleListenerReattach();
    }

    /** Adds the listener back to the combo box unless it is already registered. */
    class ReattachListenerTask implements Runnable {
        ItemListener listener;

        public ReattachListenerTask(ItemListener itemListener) {
            this.listener = itemListener;
        }

        @Override
        public void run() {
            // The identity check prevents double registration, which would make every user
            // selection notify valueListener twice.
            ItemListener[] itemListeners = ComboBoxField.this.comboBox.getItemListeners();
            boolean found = false;
            for (int i = 0; i < itemListeners.length && !found; i++) {
                if (itemListeners[i] == this.listener) {
                    found = true;
                }
            }
            if (!found) {
                ComboBoxField.this.comboBox.addItemListener(this.listener);
            }
        }
    }
}

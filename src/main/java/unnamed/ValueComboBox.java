/*
 * Combo box of labels, each standing for a value at the same position (ports, data types, ids
 * ...). getValue is the value of the selected label; setValue selects a value and takes it as the
 * starting value that isModified compares against. Values can be disabled: when disabling is on
 * they show grey and cannot be selected. The one value listener is told of each change of
 * selection.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.UIManager;

public class ValueComboBox extends JComboBox<Object> implements EditableValue, GroupableControl {

    private List<String> labels = new ArrayList<>();
    private List<Object> values = new ArrayList<>();
    private Object initialValue;
    private Object lastValue;
    private List<Object> disabledItems = new ArrayList<>();
    private boolean disablingEnabled;
    private boolean configured = true;
    private ValueListener valueListener;
    /** Set while the items are replaced, so that no change is reported. */
    private boolean loading;

    public ValueComboBox() {
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (index >= 0 && isDisabledIndex(index)) {
                    c.setForeground(UIManager.getColor("Label.disabledForeground"));
                }
                return c;
            }
        });
        addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                selectionChanged();
            }
        });
    }

    public ValueComboBox(List<?> labels, List<?> values) {
        this();
        setItems(labels, values);
    }

    /** Items that show their values as text. */
    public ValueComboBox(List<?> values) {
        this();
        setItems(values);
    }

    /** Items that are their own values, shown as their text. */
    public void setItems(List<?> items) {
        setItems(items, items);
    }

    /** Items shown as their text, each standing for the value at the same position. */
    @Override
    public void setItems(List<?> items, List<?> values) {
        loading = true;
        try {
            this.labels = items.stream().map(String::valueOf).collect(Collectors.toList());
            this.values = new ArrayList<>(values);
            setModel(new DefaultComboBoxModel<Object>(new Vector<Object>(this.labels)));
        } finally {
            loading = false;
        }
        lastValue = getValue();
    }

    /**
     * Port names to choose from. The caller passes a single notice starting with "No " when no
     * port is configured; the selector then reports that it is not configured.
     */
    public void setPorts(List<String> ports) {
        configured = !(ports.size() == 1 && ports.get(0).startsWith("No "));
        setItems(ports);
    }

    /** True when the selector lists configured ports rather than a notice that there are none. */
    public boolean isConfigured() {
        return configured;
    }

    public List<String> getLabels() {
        return Collections.unmodifiableList(labels);
    }

    public List<Object> getValues() {
        return Collections.unmodifiableList(values);
    }

    /** The value of the selected label, or null. */
    @Override
    public Object getValue() {
        int index = getSelectedIndex();
        return (index >= 0 && index < values.size()) ? values.get(index) : null;
    }

    /** Selects the value and takes it as the starting value. */
    @Override
    public void setValue(Object value) {
        selectValue(value);
        initialValue = configured ? value : getValue();
    }

    @Override
    public boolean isModified() {
        return !Objects.equals(getValue(), initialValue);
    }

    /** Selects the value without changing the starting value. */
    public void selectValue(Object value) {
        int index = values.indexOf(value);
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    public String getSelectedName() {
        int index = getSelectedIndex();
        return (index >= 0 && index < labels.size()) ? labels.get(index) : null;
    }

    public void setSelectedName(String name) {
        int index = labels.indexOf(name);
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    @Override
    public void addValueListener(ValueListener listener) {
        valueListener = listener;
    }

    /** Grey values that cannot be selected take effect only with disabling on. */
    public void setDisablingEnabled(boolean disablingEnabled) {
        this.disablingEnabled = disablingEnabled;
        repaint();
    }

    public void setDisabledItems(Object[] items) {
        disabledItems = items != null ? new ArrayList<>(Arrays.asList(items)) : new ArrayList<>();
        repaint();
    }

    public Object[] getDisabledItems() {
        return disabledItems.toArray();
    }

    public void clearDisabledItems() {
        disabledItems.clear();
        repaint();
    }

    private boolean isDisabledIndex(int index) {
        return disablingEnabled && index < values.size() && disabledItems.contains(values.get(index));
    }

    /** Refuses a disabled value, else tells the listener of the change. */
    private void selectionChanged() {
        if (loading) {
            return;
        }
        int index = getSelectedIndex();
        if (index >= 0 && isDisabledIndex(index)) {
            int previous = values.indexOf(lastValue);
            setSelectedIndex(previous);
            return;
        }
        Object oldValue = lastValue;
        lastValue = getValue();
        if (valueListener != null && !Objects.equals(oldValue, lastValue)) {
            // The listener is told the label that was selected, as a combo box of labels tells it.
            int oldIndex = values.indexOf(oldValue);
            valueListener.valueChanged(this, oldIndex >= 0 ? labels.get(oldIndex) : null);
        }
    }
}

/*
 * Combo box that maps display labels to numeric values held in parallel vectors, where the label
 * at index i stands for the value at index i. When editable, its text field accepts only what the
 * FilteredDocument allows (configured for non-negative whole numbers between min and max) or text
 * that starts a label, ignoring case. getValue resolves the current text to a matching label's
 * value, otherwise to a parsed number in range, otherwise to the last applied value. Selection,
 * action and focus-loss events all run notifyValueChanged, which applies the resolved value and
 * tells the listener when it differs; setValue sets the baseline that isModified compares against.
 */
package unnamed;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class FilterableComboBox extends JComboBox<String> implements EditableValue, SuggestionSource, FocusListener, ItemListener, PopupMenuListener {
    private Vector<String> items;
    private Vector<? extends Number> values;
    private Class<? extends Number> valueType;
    private Number min;
    private Number max;

    private Number currentValue;
    private Number lastValue;

    private SuggestionProvider suggestionSource;

    private ValueListener valueListener;

    public FilterableComboBox(Number minV, Number maxV, Collection<String> labels, Collection<? extends Number> vals, boolean isEditable) {
        // calculate size
        FontMetrics fm = SwingUiHelper.activeWindow().getGraphics().getFontMetrics();
        // Sizing reads the font metrics of the active window's graphics, so a window must be
        // active when the box is built.
        int em = fm.stringWidth("M");
        // The prototype width is the widest label measured in em units plus one, written as a run
        // of M characters: a 45-pixel label with a 9-pixel M gives 45/9+1 = 6, so "MMMMMM". With
        // no labels it falls back to ten.
        setPrototypeDisplayValue(Collections.nCopies(labels.stream().mapToInt(v -> fm.stringWidth(v) / em + 1).max().orElse(10),"M").stream().collect(Collectors.joining()));
        this.items = new Vector<>(labels);
        this.values = new Vector<>(vals);
        this.min = minV;
        this.max = maxV;
        setEditable(isEditable);

        FilteredDocument doc = new FilteredDocument() {
            @Override
            protected boolean accepts(String str) {
                String lower = str.toLowerCase();
                // With labels Auto and Off, typing au passes because auto starts with au, even
                // where the base numeric check does not accept it.
                return super.accepts(lower) || labels.stream().anyMatch(x -> x.toLowerCase().startsWith(lower));
            }
        };
        doc.setAllowDecimal(false);
        doc.setAllowNegative(false);
        doc.setMin(minV);
        doc.setMax(maxV);

        JTextField editorComp = (JTextField) getEditor().getEditorComponent();
        editorComp.setDocument(doc);

        setModel(new DefaultComboBoxModel<String>(items));


        suggestionSource = new SuggestionProvider() {
            @Override
            public List<String> suggestAll(BindingFilter binding) {
                List<String> vals = items;
                // A null binding returns the full item list; otherwise only the items the binding
                // matches are returned.
                return binding == null ? vals : vals.stream().filter(binding::matches).collect(Collectors.toList());
            }
            @Override
            public List<String> suggest(String str, BindingFilter binding) {
                String lower = str.toLowerCase();
                return labels.stream().filter(x -> x.toLowerCase().startsWith(lower) && (binding == null || binding.matches(x))).collect(Collectors.toList());
            }
        };

        addItemListener(this);
        addPopupMenuListener(this);
        editorComp.addFocusListener(this);
    }

    @Override
    public void configureEditor(ComboBoxEditor anEditor, Object anItem) {
        ((JTextField) anEditor.getEditorComponent()).setText(anItem == null ? "" : anItem.toString());
    }

    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // Key strokes go to the suggestion dispatch first, which is handed the normal combo box
        // processing as its fallback.
        return SuggestionSource.super.dispatchKeyBinding(ks, e, condition, pressed, () -> super.processKeyBinding(ks, e, condition, pressed));
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        filterItems(true);
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {}

    @Override
    public SuggestionProvider getSuggestionProvider() {
        return suggestionSource;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Only SELECTED counts, so a selection change that also produces a DESELECTED event
        // notifies just once.
        if (e.getStateChange() == ItemEvent.SELECTED) notifyValueChanged();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        notifyValueChanged();
    }

    @Override
    public void focusGained(FocusEvent e) { }

    @Override
    public void focusLost(FocusEvent e) {
        notifyValueChanged();
    }

    @Override
    public void reset() { }

    @Override
    public Object getValue() {
        String name = isEditable() ? ((JTextField) getEditor().getEditorComponent()).getText() : (String) getSelectedItem();
        // Label lookup ignores case and takes the first match; -1 means the text is not a label.
        int idx = IntStream.range(0,items.size()).filter(i -> name.equalsIgnoreCase(items.get(i))).findFirst().orElse(-1);
        Number newValue = idx < 0 ? null : values.get(idx);
        if (newValue != null) return newValue;
        try {
            // Falls back to the value class's static valueOf(String), so with Integer values "42"
            // becomes 42. Unparseable text, or a null valueType before any non-null setValue,
            // throws and ends at lastValue.
            Number parsed = (Number) valueType.getMethod("valueOf", String.class).invoke(null, name);
            // Both bounds are inclusive; out-of-range numbers also fall back to lastValue.
            if (parsed.doubleValue() >= min.doubleValue() && parsed.doubleValue() <= max.doubleValue()) return parsed;
        } catch (Exception e) { }
        return lastValue;
    }

    @Override
    public Object getDefaultValue() {
        return currentValue;
    }

    @Override
    public void setValue(Object value) {
        currentValue = (Number) value;
        valueType = value == null ? null : currentValue.getClass();
        setCurrentValue(value);
    }

    @Override
    public void setCurrentValue(Object value) {
        int idx = values.indexOf(value);
        // A value that has no label is shown as its text, for example 7 as "7".
        setSelectedItem(idx >= 0 ? items.get(idx) : String.valueOf(value));
        lastValue = (Number) value;
    }

    @Override
    public boolean isModified() {
        Object newValue = getValue();
        // Compares the resolved value with the value last given to setValue, handling null on
        // either side.
        return newValue == null ? currentValue != null : !newValue.equals(currentValue);
    }

    @Override
    public void addValueListener(ValueListener listener) {
        this.valueListener = listener;
    }

    private void notifyValueChanged() {
        Number newValue = (Number) getValue();
        Number oldValue = lastValue;
        lastValue = newValue;
        setCurrentValue(newValue);
        // The listener hears only real changes and receives the previous value. applyValue has
        // already run, so the box already shows the new value when the listener is called.
        if ((newValue == null ? oldValue != null : !newValue.equals(oldValue)) && valueListener != null) valueListener.valueChanged(this, oldValue);
    }
}

/*
 * The tag-name cell of a tag selector: an editable combo box offering the tag names of a
 * dictionary under a tag filter. Its value is the operand the typed name stands for (or a
 * constant the filter allows); it remembers the value set from outside, so it can tell whether the
 * user changed it, and tells its value listeners of changes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.KeyStroke;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;

@SuppressWarnings("serial")
public class DataCell extends ComboBoxBase implements EditableValue {

    private TagFilter filter;
    private boolean valueRequired;
    private String label;
    private Object originalValue;
    private String originalText = "";
    private String lastText = "";
    private final List<ValueListener> valueListeners = new ArrayList<>();

    public DataCell(int columns) {
        super(columns);
    }

    public void bind(TagNameDictionary dictionary, TagFilter filter) {
        bind(dictionary, filter, false);
    }

    /** Binds the cell; with valueRequired an empty cell is not valid. */
    public void bind(TagNameDictionary dictionary, TagFilter filter, boolean valueRequired) {
        this.filter = filter;
        this.valueRequired = valueRequired;
        setBindingFilter(filter == null ? null : new BindingFilter() {
            @Override
            public boolean matches(Object item) {
                return item instanceof AdcAbstractTag && filter.acceptsType(((AdcAbstractTag) item).getDataType());
            }

            /** A tag is offered under its name. */
            @Override
            public List<String> getNames(Object item) {
                return Collections.singletonList(((AdcAbstractTag) item).getTagName());
            }
        });
        setDictionary(dictionary);
    }

    /** Binds the cell and names the operand it edits. */
    public void bind(TagNameDictionary dictionary, TagFilter filter, String label) {
        this.label = label;
        bind(dictionary, filter, false);
    }

    public TagNameDictionary getDictionary() {
        return dictionaryOrProject();
    }

    private TagNameDictionary dictionaryOrProject() {
        TagNameDictionary dictionary = boundDictionary();
        return dictionary != null ? dictionary : ProjectManager.getTagnameDictionary();
    }

    public TagFilter getFilter() {
        return filter;
    }

    /** The name of the operand the cell edits, or the component's name. */
    public String getLabel() {
        return label != null ? label : getName();
    }

    public String getText() {
        return getEditorField().getText().trim();
    }

    public void setText(String text) {
        getEditorField().setText(text);
    }

    /** While the cell is edited, its selection is the text typed so far. */
    @Override
    public Object getSelectedItem() {
        return isEditable() && getEditor() != null ? getText() : super.getSelectedItem();
    }

    public boolean isRequired() {
        return valueRequired || (filter != null && filter.isMandatory());
    }

    /** Whether the typed text is empty and allowed, or names an operand the filter accepts. */
    public boolean isValueValid() {
        String text = getText();
        return text.isEmpty() ? !isRequired() : resolveOperand(text) != null;
    }

    /** The operand the name stands for under the cell's dictionary and filter, or null. */
    public AdcDataOperand resolveOperand(String name) {
        return TagUtils.parseOperand(name, getDictionary(), filter, false);
    }

    /** The operand of the typed text; null when the cell is empty or the text names nothing. */
    @Override
    public Object getValue() {
        String text = getText();
        return text.isEmpty() ? null : resolveOperand(text);
    }

    public Object getOriginalValue() {
        return originalValue;
    }

    /** Shows a value (an operand, a tag or a name) as the unchanged state. */
    @Override
    public void setValue(Object value) {
        originalValue = value;
        originalText = textOf(value);
        lastText = originalText;
        setText(originalText);
    }

    /** Shows a value as the user's change and tells the value listeners. */
    public void changeValue(Object value) {
        setText(textOf(value));
        reportChange();
    }

    public boolean isChanged() {
        return !getText().equals(originalText);
    }

    @Override
    public boolean isModified() {
        return isChanged();
    }

    @Override
    public void addValueListener(ValueListener listener) {
        valueListeners.add(listener);
    }

    private static String textOf(Object value) {
        if (value instanceof AdcDataOperand) {
            return Objects.toString(((AdcDataOperand) value).getTagNameData(), "");
        }
        if (value instanceof AdcAbstractTag) {
            return ((AdcAbstractTag) value).getTagName();
        }
        return value == null ? "" : value.toString();
    }

    private void reportChange() {
        String text = getText();
        if (!text.equals(lastText)) {
            Object old = lastText;
            lastText = text;
            for (ValueListener listener : new ArrayList<>(valueListeners)) {
                listener.valueChanged(this, old);
            }
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        reportChange();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isUpdating()) {
            reportChange();
        }
    }

    /** Lets the enclosing tag selector hand its key bindings to the cell. */
    @Override
    public boolean processKeyBinding(KeyStroke stroke, KeyEvent event, int condition, boolean pressed) {
        return super.processKeyBinding(stroke, event, condition, pressed);
    }
}

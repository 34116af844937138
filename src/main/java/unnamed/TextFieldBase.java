/*
 * Text field that keeps the value it started from beside the text being typed, so that it can
 * tell whether it was modified. Values are turned into text by normalize (with an optional
 * format for numbers); on losing focus the field clamps what was typed (a blank text goes back to
 * the starting value unless blanks are allowed). The text can be capped at a maximum length.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

public class TextFieldBase extends JTextField implements EditableValue, FocusListener {

    /** The value the field started from. */
    protected Object defaultValue;
    /** The text of the value last set. */
    protected String normalizedValue = "";

    private String format;
    private boolean nullAllowed = true;
    private int maxLength;
    private boolean ipv4;

    {
        // The field puts a typed value back in its limits when it loses focus.
        addFocusListener(this);
    }

    public TextFieldBase() {
        super();
    }

    public TextFieldBase(int columns) {
        super(columns);
    }

    /** @param nullAllowed whether the field may be left blank */
    public TextFieldBase(boolean nullAllowed) {
        this.nullAllowed = nullAllowed;
    }

    /** @param nullAllowed whether the field may be left blank */
    public TextFieldBase(int columns, boolean nullAllowed) {
        super(columns);
        this.nullAllowed = nullAllowed;
    }

    /**
     * A field for text of minLength to maxLength characters; blank is allowed only when
     * minLength is 0.
     */
    public TextFieldBase(int minLength, int maxLength) {
        this.nullAllowed = minLength <= 0;
        setMaxLength(maxLength);
    }

    /** The text of value: empty for null, numbers through the format when one is set. */
    public String normalize(Object value) {
        if (value == null) {
            return "";
        }
        if (format != null && value instanceof Number) {
            return String.format(format, value);
        }
        return value.toString();
    }

    /** Sets the String.format pattern that numbers are shown with, e.g. "%X". */
    public void setFormat(String format) {
        this.format = format;
    }

    /** Shows value as it is given, without taking it as the starting value. */
    public void setValueParsed(Object value) {
        setText(value == null ? "" : value.toString());
    }

    /** Normalizes value and shows it. */
    public void setValueChecked(Object value) {
        normalizedValue = normalize(value);
        setValueParsed(normalizedValue);
    }

    /** Shows value and takes it as the starting value. */
    @Override
    public void setValue(Object value) {
        setValueChecked(value);
        defaultValue = getText();
    }

    /** Shows value, keeping the starting value, so that the field counts as modified. */
    @Override
    public void setCurrentValue(Object value) {
        setValueChecked(value);
    }

    /** The text typed. */
    @Override
    public Object getValue() {
        return getText();
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public boolean isModified() {
        String start = defaultValue == null ? "" : defaultValue.toString();
        return !getText().equals(start);
    }

    /** Sets whether the field holds an IPv4 address (IpAddressField) rather than free text. */
    public void setIpv4(boolean ipv4) {
        this.ipv4 = ipv4;
    }

    /** Shows text and takes it as the starting value. */
    public void setDefaultText(String text) {
        setValue(text);
    }

    /** Whether the field may be left blank. */
    public void setNullAllowed(boolean nullAllowed) {
        this.nullAllowed = nullAllowed;
    }

    /** Puts a blank text back to the starting value when blanks are not allowed. */
    public void clampValue() {
        if (!nullAllowed && getText().trim().isEmpty() && defaultValue != null) {
            setValueParsed(defaultValue);
        }
    }

    /** Takes what was typed as the field's value, put back in its limits as on losing focus. */
    @Override
    public void commitValue() {
        clampValue();
    }

    /** Caps the text at maxLength characters; 0 or less removes the cap. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        Document document = getDocument();
        if (document instanceof LimitedDocument) {
            ((LimitedDocument) document).setMaxLength(maxLength);
        } else if (document instanceof AbstractDocument) {
            ((AbstractDocument) document).setDocumentFilter(new LengthFilter());
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (!e.isTemporary()) {
            clampValue();
        }
    }

    /** Refuses edits that would make the text longer than maxLength. */
    private class LengthFilter extends DocumentFilter {
        @Override
        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
                throws BadLocationException {
            replace(fb, offset, 0, text, attr);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                throws BadLocationException {
            int added = text == null ? 0 : text.length();
            if (maxLength <= 0 || fb.getDocument().getLength() - length + added <= maxLength) {
                super.replace(fb, offset, length, text, attrs);
            }
        }
    }
}

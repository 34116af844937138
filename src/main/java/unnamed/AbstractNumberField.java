/*
 * A text field for numbers that keeps its limits (minimum, maximum and whether blank is allowed)
 * in a NumberDocument when its document is one. Raw input is normalized by parsing it with the
 * subclass's parseValue before the base field stores it. clampValue pulls values back into the
 * document's range.
 */
package unnamed;

import javax.swing.SwingConstants;
import javax.swing.text.Document;

public abstract class AbstractNumberField extends TextFieldBase {

    /**
     * Constructs a number field, optionally with an existing NumberDocument.
     *
     * @param allowBlank sets whether the field can be empty
     * @param doc the NumberDocument to use, or null to keep the current one
     * @param min sets the minimum value that the document may contain
     * @param max sets the maximum value that the document may contain
     */
    public AbstractNumberField(boolean allowBlank, NumberDocument doc, Number min, Number max) {
        super();
        // The document is installed before the limits are set, so the limits go to the new
        // document. A null doc leaves the current one in place.
        if (doc != null) {
            setDocument(doc);
        }
        setNullAllowed(allowBlank);
        setMin(min);
        setMax(max);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public void setDocument(Document newModel) {
        Document oldModel = getDocument();
        // Copying state from the outgoing document carries its limits over, so replacing one
        // NumberDocument with another keeps the same range.
        if (oldModel instanceof NumberDocument && newModel instanceof NumberDocument) {
            ((NumberDocument) newModel).copyStateFrom((NumberDocument) oldModel);
        }
        super.setDocument(newModel);
    }

    /**
     * Sets the maximum value that this field's document may contain.
     *
     * @param max the new maximum value that the document may contain
     */
    public void setMax(Number max) {
        // A no-op when the document is not a NumberDocument, as are setMin and setAllowBlank.
        Document d = getDocument();
        if (d instanceof NumberDocument) {
            NumberDocument document = (NumberDocument) d;
            document.setMax(max);
        }
    }

    /**
     * Sets the minimum value that this field's document may contain.
     *
     * @param min the new minimum value that the document may contain
     */
    public void setMin(Number min) {
        Document d = getDocument();
        if (d instanceof NumberDocument) {
            NumberDocument document = (NumberDocument) d;
            document.setMin(min);
        }
    }

    /**
     * Convenience method to set the minimum and maximum values that the
     * field's document may contain.
     *
     * @param min the new minimum value that the document may contain
     * @param max the new maximum value that the document may contain
     */
    public void setRange(Number min, Number max) {
        setMin(min);
        setMax(max);
    }

    protected void setAllowBlank(boolean allowBlank) {
        Document d = getDocument();
        if (d instanceof NumberDocument) {
            NumberDocument document = (NumberDocument) d;
            document.setAllowBlank(allowBlank);
        }
    }

    /**
     * Converts a raw value into a number type of this field.
     *
     * @param value The raw value to be parsed
     * @return A subclass of Number
     */
    protected abstract Number parseValue(String value);

    /**
     * Normalizes a value, parsing it as a number of this field's type first
     * if it is not a Number yet.
     *
     * @param value The raw value to be normalized
     * @return The normalized value
     */
    @Override
    public String normalize(Object value) {
        // Not a number yet: parse its text
        if (value != null && !(value instanceof Number)) {
            // null and Number values are passed through unparsed. Text is trimmed first, so " 42 "
            // is parsed as "42".
            value = parseValue(value.toString().trim());
        }
        return super.normalize(value);
    }

    @Override
    public void setValueChecked(Object value) {
        // The value is normalized once, stored, and then handed to the base setValueParsed
        // directly, which skips this class's override and so avoids normalizing it a second time.
        normalizedValue = normalize(value);
        super.setValueParsed(normalizedValue);
    }

    @Override
    public void setValueParsed(Object value) {
        super.setValueParsed(normalize(value));
    }

    @Override
    public void clampValue() {
        Number value = (Number) getValue();
        Document document = getDocument();
        NumberDocument numDoc = document instanceof NumberDocument
            ? ((NumberDocument) document) : null;
        Number max = numDoc != null ? numDoc.getMax() : null;
        Number min = numDoc != null ? numDoc.getMin() : null;
        Number defaultValue = this.defaultValue == null ? null : (Number) getDefaultValue();
        // Only a value that differs from the default is clamped. With a default of 0 and a range
        // of 5 to 100, a value of 0 is left to the base clampValue, while 150 becomes 100 and 3
        // becomes 5. The maximum is checked before the minimum, and values are compared as
        // doubles.
        boolean wasUpdated = value != null
            && (defaultValue == null || value.doubleValue() != defaultValue.doubleValue());
        if (wasUpdated && max != null && value.doubleValue() > max.doubleValue()) {
            setValueParsed(max);
        } else if (wasUpdated && min != null && value.doubleValue() < min.doubleValue()) {
            setValueParsed(min);
        } else {
            super.clampValue();
        }
    }
}

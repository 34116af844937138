/*
 * An integer text field. Its InputVerifier checks the parsed value against an inclusive range and
 * shows a dialog when the value is outside it. The bounds come either from explicit numbers, where
 * text is parsed with Integer.valueOf, or from an AdcInt tag, which decodes the text and supplies
 * the bit width used to show the bounds in hex. By default getText reports an empty field as "0",
 * and the verifier reads text through getText, so it sees that "0" too. The setters take effect at
 * the next verification.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcInt;
import com.renlalio.common.model.tag.AdcInt32;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class RangeTextField extends JTextField {

    private int minValue = 0;
    private int maxValue = 0;
    private AdcInt tagValue;
    private boolean allowEmpty = true;
    private boolean plainInteger = false;
    private boolean emptyAsZero = true;
    private boolean yieldFocusEnabled = true;
    private String rangeLabel = "";

    public RangeTextField() {
        this(new AdcInt32());
    }

    public RangeTextField(int min, int max) {
        this(min, max, new AdcInt32());
        // This flag is set after the delegated constructor has finished, so it is still false
        // while that constructor runs; nothing there reads it.
        plainInteger = true;
    }

    public RangeTextField(AdcInt value) {
        // The tag's bounds are copied once, so later changes to the tag's limits do not reach this
        // field.
        this(value.getMin().intValue(), value.getMax().intValue(), value);
    }

    private RangeTextField(int min, int max, AdcInt value) {

        minValue = min;
        maxValue = max;
        tagValue = value;

        FilteredDocument doc = new FilteredDocument();
        doc.setDigitsOnly(true);
        setDocument(doc);

        setInputVerifier(new RangeVerifier());
        setHorizontalAlignment(JTextField.RIGHT);
    }

    public boolean verify() {
        InputVerifier verifier = getInputVerifier();
        // A field with no verifier counts as valid.
        return (verifier == null) || verifier.verify(this);
    }

    public String getText() {
        String text = super.getText();
        // While emptyAsZero is true, an empty field reads as "0", so the verifier never sees empty
        // text.
        return (emptyAsZero && (text == null || text.length() == 0)) ? "0" : text;
    }

    public void setEmptyAsZero(boolean value) {
        emptyAsZero = value;
    }

    public void setAllowEmpty(boolean value) {
        allowEmpty = value;
    }

    public boolean isPlainInteger() {
        return plainInteger;
    }

    protected class RangeVerifier extends InputVerifier {

        @Override
        public boolean verify(JComponent input) {
            return checkRange(input, parseValue(input));
        }

        protected Integer parseValue(JComponent input) {

            Integer value = null;
            // getText is this class's override, so the text may already be "0" in place of an
            // empty string.
            String text = ((JTextField) input).getText().trim();

            if (text.length() != 0) {
                try {
                    // For PLAIN integer fields parse the input as a plain
                    // integer value.  For NON-plain integer fields let the
                    // tag type decode the input.
                    value = plainInteger ? Integer.valueOf(text)
                            : tagValue.decode(text, false).intValue();
                } catch (NumberFormatException e) {
                    // Text that cannot be parsed gives null instead of throwing.
                    return null;
                }
            }
            return value;
        }

        protected boolean checkRange(JComponent input, Integer value) {

            String msg1 = rangeLabel.length() == 0 ? "" : rangeLabel + " is out of range<br><br>";
            // A parsed value must lie within both bounds, inclusive: with min 0 and max 255, 255
            // passes and 256 fails.
            boolean valid = (value == null && !allowEmpty)
                    || (value != null && minValue <= value && value <= maxValue);

            if (!valid) {
                if (plainInteger) {
                    Dialogs.showMessage(
                            input,
                            "<html>" + msg1
                            + "Please enter a number between<br>" + minValue
                            + " and " + maxValue + " </html>",
                            "Out of Range");
                } else {
                    // For tag-backed fields the message also shows each bound in hex, masked to
                    // the tag's bit width.
                    int nb = tagValue.getNumBits();
                    Dialogs.showMessage(
                            input,
                            "<html>" + msg1
                            + "Please enter a number between<br>"
                            + minValue + " (" + toHex(minValue, nb) + ") and "
                            + maxValue + " (" + toHex(maxValue, nb) + ") </html>",
                            "Out of Range");
                }
            }
            return valid;
        }

        private String toHex(int value, int nb) {
            // Keeps only the low nb bits, so negative bounds show as unsigned: -1 with nb 8 masks
            // with 0xFF and gives "0xff", and 200 with nb 16 gives "0xc8".
            return "0x" + Integer.toHexString(value & (0xFFFFFFFF >>> (32 - nb)));
        }

        public boolean shouldYieldFocus(JComponent input) {
            boolean result = true;
            // The default shouldYieldFocus is what calls verify. When this is disabled, focus
            // always leaves, and no range check or dialog happens.
            if (yieldFocusEnabled) {
                result = super.shouldYieldFocus(input);
            }
            return result;
        }
    }

    public void setMinValue(int value) {
        minValue = value;
    }

    public void setMaxValue(int value) {
        maxValue = value;
    }

    public void setYieldFocusEnabled(boolean value) {
        yieldFocusEnabled = value;
    }
}

/*
 * Text field for a name (of a device, PLC, structure or file), tracking its starting value like
 * every TextFieldBase; callers cap its length with setMaxLength.
 */
package unnamed;

public class NameField extends TextFieldBase {

    public NameField() {
        super();
    }

    public NameField(int columns) {
        super(columns);
    }

    /** A name's text is a LimitedDocument, so that its length and spaces can be limited. */
    @Override
    protected javax.swing.text.Document createDefaultModel() {
        return new LimitedDocument();
    }
}

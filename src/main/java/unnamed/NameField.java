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

    /** A name's document caps its length and may refuse spaces (UdsDefinitionDialog sets both). */
    @Override
    protected javax.swing.text.Document createDefaultModel() {
        return new FilterDocument();
    }
}

/*
 * An editor of named values (a device or message configuration panel), verified as a
 * VerifiableEditor; by default it is editable, takes changes and can be verified.
 */
package unnamed;

public interface NamedValueSource extends VerifiableEditor {

    default boolean isVerifiable() {
        return true;
    }

    default boolean acceptsChanges() {
        return true;
    }

    default boolean isEditable() {
        return true;
    }
}

/*
 * Callback of an editable UI field: called after the field's value has changed, with the field and
 * the value it had before.
 */
package unnamed;

@FunctionalInterface
public interface ValueListener {
	void valueChanged(EditableValue field, Object oldValue);
}

/*
 * Listener of the search editors: called when an editor's value has changed, with the editor and
 * its new value.
 */
package unnamed;

public interface SearchListener {
	void onValueChanged(BaseEditor editor, Object newValue);
}

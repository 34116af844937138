/*
 * Popup action on the selected structure rows.
 */
package unnamed;


public abstract class SelectedTagsAction {
    public SelectedTagsAction() {
    }

    public SelectedTagsAction(String stringValue, int[] ints, StructureElementTable structureElementTable) {
        throw new UnsupportedOperationException("gap");
    }
}

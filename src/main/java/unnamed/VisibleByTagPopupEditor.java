/*
 * Property table cell editor for the "visible by tag" setting of an HMI object: the tag whose value shows the object.
 */
package unnamed;

public class VisibleByTagPopupEditor extends SelectTagsPopupEditor {

    public VisibleByTagPopupEditor() {
        super(false);
    }
}

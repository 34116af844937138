/*
 * Property table cell editor for the "enabled by tag" setting of an HMI object: the tag whose value enables the object.
 */
package unnamed;

public class EnabledByTagPopupEditor extends SelectTagsPopupEditor {

    public EnabledByTagPopupEditor() {
        super(false);
    }
}

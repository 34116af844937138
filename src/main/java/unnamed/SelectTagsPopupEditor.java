/*
 * Property popup editor of the tag list of an HMI object.
 */
package unnamed;


public class SelectTagsPopupEditor {
    public SelectTagsPopupEditor() {
    }
}

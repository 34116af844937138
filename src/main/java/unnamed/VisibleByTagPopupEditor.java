/*
 * Property popup editor of the "visible by tag" setting of an HMI object.
 */
package unnamed;


public class VisibleByTagPopupEditor {
    public VisibleByTagPopupEditor() {
    }
}

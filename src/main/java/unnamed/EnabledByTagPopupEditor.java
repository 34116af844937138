/*
 * Property popup editor of the "enabled by tag" setting of an HMI object.
 */
package unnamed;


public class EnabledByTagPopupEditor {
    public EnabledByTagPopupEditor() {
    }
}

/*
 * Property table cell editor for the "visible by bit" setting of an HMI object: the tag bit whose state shows the object.
 */
package unnamed;

public class BitMediatedPopupEditor extends SelectTagsPopupEditor {

    public BitMediatedPopupEditor() {
        super(false);
    }
}

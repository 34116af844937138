/*
 * Wraps any source object in a DeviceTransferable tagged with the HTML editor flavor, which
 * WidgetTransferHandler checks in canImport and importData.
 */
package unnamed;

/**
 * The <code>HtmlEditorTransferable</code> class specializes 
 * <code>DeviceTransferable</code> for use on the <i>HTML Editor</i> canvas.
 *
 */

public class HtmlEditorTransferable extends TransferableData {

    /**
     * Constructs a <code>HtmlEditorTransferable</code> for the specified data.
     *
     * @param sourceObject The data source.
     */
    public HtmlEditorTransferable(Object sourceObject) {
        super(sourceObject, TransferFlavor.FlavorKind.HTMLEDITOR);
    }
}

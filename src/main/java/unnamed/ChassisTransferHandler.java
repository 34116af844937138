/*
 * Drag and drop handler of a chassis view.
 */
package unnamed;

public abstract class ChassisTransferHandler extends DragDropTransferHandler {

}

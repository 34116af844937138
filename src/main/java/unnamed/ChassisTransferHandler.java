/*
 * Drag and drop handler of a chassis view: a drag takes the view's transferable, and the view is
 * told when the export is done. Subclasses decide what may be dropped where.
 */
package unnamed;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;

abstract class ChassisTransferHandler extends DragDropTransferHandler {

	private final ChassisView view;

	ChassisTransferHandler(final ChassisView view) {
		super((JComponent) view);
		this.view = view;
	}

	ChassisView getView() {
		return view;
	}

	@Override
	protected Transferable createTransferableAt(final JComponent comp, final PointDropLocation dndLoc) {
		return view.getTransferable();
	}

	@Override
	protected void onExportDone(final JComponent comp, final Transferable data, final PointDropLocation dndLoc,
			final ActionState actionState) {
		view.onTransferDone();
	}
}

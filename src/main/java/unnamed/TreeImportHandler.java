/*
 * Fixed import path for tree drops. The method first re-checks canImport. It then takes data from
 * the first flavor in getTransferSources that the transfer supports. If confirmImport agrees, and
 * canAccept is passed along as a deferred check, the data goes to the subclass's importTo.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.JComponent;

public abstract class TreeImportHandler extends DragDropTransferHandler implements Importable {

    @Override
    public final boolean importData(JComponent comp, Transferable transfer, PointDropLocation dropPoint,
            PointDropLocation lastDropPoint, ActionState actionState) {
        if (!canImport(comp, transfer, lastDropPoint, actionState)) {
            return false;
        }
        // Resolving deserialized tags is switched off while the data is read, and the finally
        // block restores the earlier setting even if reading or importing throws.
        boolean prevValue = AdcDataOperand.setResolvesDeserializedTag(false);
        try {
            // The first supported flavor wins, so the list order sets the preference. With no
            // match, data is null.
            Object data = getTransferSources().stream().filter(flavor -> flavor.isSupported(transfer))
                .map(flavor -> flavor.getData(transfer)).findFirst().orElse(null);
            return merge(comp, data, () -> canAccept(transfer, lastDropPoint))
                    && importTo(comp, data, dropPoint, lastDropPoint, actionState.isMove());
        } finally {
            AdcDataOperand.setResolvesDeserializedTag(prevValue);
        }
    }

    protected abstract List<TransferFlavor.FlavorKind> getTransferSources();

    protected abstract boolean importTo(JComponent destination, Object data, PointDropLocation dropPoint,
            PointDropLocation lastDropPoint, boolean move);

    protected boolean canAccept(Transferable transfer, PointDropLocation lastDropPoint) {
        return true;
    }

}

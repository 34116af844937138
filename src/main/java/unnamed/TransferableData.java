/*
 * A generic Transferable that hands out one payload object for every flavor it lists. The
 * constructor takes the flavor list from the FlavorKind plus any extra arguments. It then stores
 * the payload after passing it through ModelObject.resolve, and falls back to the raw object if
 * resolving throws.
 */
package unnamed;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.instruction.AdcDataOperand;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TransferableData implements Transferable {

    private DataFlavor[] flavors;

    private Object data;

    
    public TransferableData(Object data, TransferFlavor.FlavorKind kind, Object... additional) {
        this.flavors = kind.getFlavors(additional);

        // Tag resolution on deserialized operands is switched off only while resolve runs. The
        // previous setting, which the setter returns, is restored in finally even when resolve
        // fails.
        boolean old = AdcDataOperand.setResolvesDeserializedTag(false);
        try {
            this.data = ModelObject.resolve(data);
        } catch (Exception ex) {
            this.data = data;
        } finally {
            AdcDataOperand.setResolvesDeserializedTag(old);
        }

    }
    
    /**
     * Returns an array of flavors in which this
     * <code>Transferable</code> can provide the data.
     *
     * @return
     * an array of <code>DataFlavor</code> objects
     */
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    /**
     * Returns whether or not the specified data flavor is
     * supported for this object.
     *
     * @param flavor
     * the requested flavor for the data
     *
     * @return <code>true</code> if the flavor is supported; otherwise,
     * <code>false</code>
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // A linear equals scan over the flavors fixed at construction.
        for (DataFlavor fl : flavors) {
            if (fl.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the data to be transferred.
     *
     * @param flavor the requested flavor for the data
     * @throws UnsupportedFlavorException
     *     thrown if the data format is not supported by
     *     this {@code Transferable}
     * @throws IOException thrown if no data is available
     */
    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException {
        // An unlisted flavor throws UnsupportedFlavorException. A listed flavor returns the same
        // object whatever the flavor, or throws IOException when the stored payload is null.
        if(isDataFlavorSupported(flavor)){
            if (data != null) {
                return data;
            } else {
                throw new IOException("No transfer data available");
            }
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    
}

/*
 * Makes both connection callbacks no-ops, so implementers override only what they need.
 */
package unnamed;

import java.awt.Window;

public interface PlcConnectListenerDefaults extends PlcConnectListener {
    @Override
    default void handlePlcConnect(Window window, Object connectedLink, int connectStatus) {

    }


}

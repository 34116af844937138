/*
 * Callback for a connection result; the retry hook does nothing unless overridden.
 */
package unnamed;

import java.awt.Window;

public interface PlcConnectListener {
    void handlePlcConnect(Window window, Object connectedLink, int connectStatus);

    default void retryConnection(Window window, Object connectedLink, int connectStatus) {

    }
}

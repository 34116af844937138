/*
 * Listener for tag creation, destruction, change and reset; every callback defaults to an empty
 * body.
 */
package unnamed;

import java.util.EventListener;

public interface ListenerCallbacks extends EventListener {
    default void onCreated(TagEvent tagEvent) {
    }

    default void onDestroyed(TagEvent tagEvent) {
    }

    default void onChanged(TagEvent tagEvent) {
    }

    default void onReset() {
    }
}

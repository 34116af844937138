/*
 * An input component that offers suggestions while the user types. Its key bindings go through
 * dispatchKeyBinding, which hands every key stroke on to the component's own processing.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import javax.swing.KeyStroke;

public interface SuggestionSource {

    SuggestionProvider getSuggestionProvider();

    /** Narrows the component's choices to the suggestions for what was typed (FilterableComboBox). */
    default void filterItems(boolean popupOpening) {
        throw new UnsupportedOperationException("gap");
    }

    /**
     * Processes a key binding of the component; fallback is the component's normal processing.
     * Returns whether the key stroke was consumed.
     */
    default boolean dispatchKeyBinding(KeyStroke keyStroke, KeyEvent event, int condition, boolean pressed,
            BooleanSupplier fallback) {
        return fallback.getAsBoolean();
    }
}

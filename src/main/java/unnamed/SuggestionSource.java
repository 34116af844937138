/*
 * An input component that offers suggestions while the user types. Its key bindings go through
 * dispatchKeyBinding, which hands every key stroke on to the component's own processing.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public interface SuggestionSource {

    SuggestionProvider getSuggestionProvider();

    /**
     * Narrows the choices of the combo box to the suggestions for what was typed; a popup that
     * opens offers them all (FilterableComboBox). The selection is kept.
     */
    @SuppressWarnings("unchecked")
    default void filterItems(boolean popupOpening) {
        if (!(this instanceof JComboBox)) {
            return;
        }
        JComboBox<Object> combo = (JComboBox<Object>) this;
        String typed = combo.isEditable() ? ((JTextComponent) combo.getEditor().getEditorComponent()).getText() : "";
        List<String> choices = popupOpening || typed.isEmpty() ? getSuggestionProvider().suggestAll(null)
                : getSuggestionProvider().suggest(typed, null);
        Object selected = combo.getSelectedItem();
        combo.setModel(new DefaultComboBoxModel<Object>(choices.toArray()));
        combo.setSelectedItem(selected);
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

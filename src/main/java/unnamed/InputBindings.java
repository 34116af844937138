/*
 * Binds keystrokes to actions on a component while it has the focus, and removes such bindings.
 */
package unnamed;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public final class InputBindings {

    private InputBindings() {
    }

    /** Runs action when keyStroke is typed while component has the focus. */
    public static void bind(JComponent component, KeyStroke keyStroke, Action action) {
        Object key = keyStroke.toString();
        component.getInputMap(JComponent.WHEN_FOCUSED).put(keyStroke, key);
        component.getActionMap().put(key, action);
    }

    /** Removes the binding of keyStroke from component's input map of condition. */
    public static void unbind(JComponent component, int condition, KeyStroke keyStroke) {
        Object key = component.getInputMap(condition).get(keyStroke);
        component.getInputMap(condition).remove(keyStroke);
        if (key != null) {
            component.getActionMap().remove(key);
        }
    }
}

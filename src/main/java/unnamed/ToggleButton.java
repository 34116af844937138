/*
 * Toolbar toggle button built from an Action: it shows the action's icon without its text (the
 * name becomes the tooltip when the action gives none) and takes no keyboard focus.
 */
package unnamed;

import javax.swing.Action;
import javax.swing.JToggleButton;

public class ToggleButton extends JToggleButton {

    public ToggleButton(Action action) {
        super(action);
        setHideActionText(getIcon() != null);
        if (action.getValue(Action.SHORT_DESCRIPTION) == null && action.getValue(Action.NAME) != null) {
            setToolTipText(String.valueOf(action.getValue(Action.NAME)));
        }
        setFocusable(false);
    }
}

/*
 * Toolbar button built from an Action: it shows the action's icon without its text (the name
 * becomes the tooltip when the action gives none) and takes no keyboard focus.
 */
package unnamed;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class ToolbarButton extends JButton {

    /** A button whose action or icon is set later. */
    public ToolbarButton() {
        super();
        setFocusable(false);
    }

    /** An icon-only button. */
    public ToolbarButton(Icon icon) {
        super(icon);
        setFocusable(false);
    }

    public ToolbarButton(Action action) {
        super(action);
        setHideActionText(getIcon() != null);
        if (action.getValue(Action.SHORT_DESCRIPTION) == null && action.getValue(Action.NAME) != null) {
            setToolTipText(String.valueOf(action.getValue(Action.NAME)));
        }
        setFocusable(false);
    }
}

/*
 * Base of the toolbars that tool frames carry above their content: a named toolbar that stays in
 * place (not floatable) and shows its buttons without rollover borders.
 */
package unnamed;

import javax.swing.JToolBar;

public class ToolBar extends JToolBar {

    public ToolBar(String name) {
        super(name);
        setFloatable(false);
        setRollover(true);
    }
}

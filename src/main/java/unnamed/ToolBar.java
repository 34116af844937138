/*
 * Base of the toolbars that tool frames carry above their content: a named command bar that
 * stays in place (not floatable), remembers its hide-text flag and
 * offers the command bar's separators, expansion glue and menu button.
 */
package unnamed;

public class ToolBar extends PersistentToolBar {

    public ToolBar(String name) {
        super(name);
    }
}

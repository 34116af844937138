/*
 * A persistent toolbar with toggles that lock the layout and show the desktop, and the show-text
 * menu button.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;

public class LayoutToolbar extends PersistentToolBar {

    /**
     * Constructor for <b>LayoutToolbar</b>.
     *
     */
    public LayoutToolbar() {
        super("Layout Toolbar");
        init();
    }

    private void init() {
        Font commandbarFont = new Font("SanSerif", Font.PLAIN, 10);

        setBorderPainted(true);

        Dimension separatorDimension = new Dimension(11, 2);

        // Toggle buttons, so the lock and show-desktop states stay visible.
        add(new ToggleButton(LayoutLockAction.getInstance()));
        add(new ToggleButton(ShowDesktopAction.getInstance()));
        addMenuButton();
    }
}

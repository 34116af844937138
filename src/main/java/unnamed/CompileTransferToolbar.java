/*
 * A persistent toolbar that holds buttons for compiling the project and transferring it to the
 * PLC, followed by the show-text menu button.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;

public class CompileTransferToolbar extends PersistentToolBar {

    /**
     * Constructor for <b>CompileTransferToolbar</b>.
     *
     */
    public CompileTransferToolbar() {
        super("Compile and Transfer Toolbar");
        // This private init is separate from PersistentToolBar's init, which has already loaded
        // the saved text state, so these buttons are styled with that state.
        init();
    }

    private void init() {
        Font commandbarFont = new Font("SanSerif", Font.PLAIN, 10);

        setBorderPainted(true);
        Dimension separatorDimension = new Dimension(11, 2);
        add(new ToolbarButton(CompileProjectAction.getInstance()));
        add(new ToolbarButton(TransferToPlcAction.getInstance()));

        addMenuButton();
    }
}

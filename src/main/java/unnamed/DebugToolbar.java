/*
 * A persistent toolbar of debugger controls. It groups an outputs toggle, the stepping and run
 * controls, the breakpoint actions and a jump to the current rung, with the show-text menu at the
 * end.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;

public class DebugToolbar extends PersistentToolBar {

    /**
     * Constructor for <b>DebugToolbar</b>.
     *
     */
    public DebugToolbar() {
        super("Debug Toolbar");
        init();
    }

    private void init() {
        Font commandbarFont = new Font("SanSerif", Font.PLAIN, 10);

        setBorderPainted(true);

        Dimension separatorDimension = new Dimension(11, 2);

        // A ToggleButton rather than a ToolbarButton, so this action shows a pressed or released
        // state.
        add(new ToggleButton(ExecOutputsAction.getInstance()));
        // Each 11 by 2 separator closes a group: outputs, then stepping and run controls, then
        // breakpoints, then navigation.
        addSeparator(separatorDimension);
        add(new ToolbarButton(SingleStepAction.getInstance()));
        add(new ToolbarButton(RunOneScanAction.getInstance()));
        add(new ToolbarButton(RunToBreakpointAction.getInstance()));
        add(new ToolbarButton(StopAction.getInstance()));
        addSeparator(separatorDimension);
        add(new ToolbarButton(ShowBreakpointsAction.getInstance()));
        add(new ToolbarButton(ClearBreakpointsAction.getInstance()));
        addSeparator(separatorDimension);
        add(new ToolbarButton(GotoCurrentRungAction.getInstance()));

        // Added last, after the glue, so the menu stays at the right end.
        addMenuButton();
    }
}

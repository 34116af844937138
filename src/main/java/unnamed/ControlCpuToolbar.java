/*
 * A persistent toolbar with buttons for the PLC connection and program mode, with action text
 * shown by default.
 */
package unnamed;

import java.awt.Dimension;

public class ControlCpuToolbar extends PersistentToolBar {

    public ControlCpuToolbar() {
        // false shows button text unless the preferences store a different value for this key.
        super("Control CPU Toolbar", false);
        init();
    }

    private void init() {
        setBorderPainted(true);
        Dimension separatorDimension = new Dimension(11, 2);
        add(new ToolbarButton(DisconnectPlcAction.getInstance()));
        add(new ToolbarButton(ConnectLastPlcAction.getInstance()));
        add(new ToolbarButton(ConnectPlcAction.getInstance()));

        // The simulator button appears only when that feature is enabled at construction, so
        // enabling it later needs a new toolbar.
        if (FeatureRegistry.Feature.SIMULATOR.isEnabled()) {
            add(new ToolbarButton(ConnectSimulatorAction.getInstance()));
        }

        // The separator divides the connection buttons from the run, stop and debug buttons.
        addSeparator(separatorDimension);

        add(new ToolbarButton(RunProgramAction.getInstance()));
        add(new ToolbarButton(StopProgramAction.getInstance()));
        add(new ToolbarButton(DebugProgramAction.getInstance()));
        addMenuButton();
    }
}

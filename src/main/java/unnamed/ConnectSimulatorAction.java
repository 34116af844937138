/*
 * Provides the action that connects the application to the local simulator, as one instance
 * created when the class loads. Its enabled state, selected state, tooltip and highlight are
 * recomputed by updateState whenever the online property changes or the simulator monitor reports
 * a change. Triggering it builds a simulator-mode link to the loopback address on the simulator's
 * program port and reloads an attached editor view if one was set. It then hands the link to
 * PlcConnector with a callback that records the link or loads the project, depending on the return
 * code.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.apps.pac.launcher.SimulatorMonitor;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.Inet4Address;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ConnectSimulatorAction extends ActionBase implements PropertyChangeListener, ChangeListener {
    /**
     * Custom action key under which updateState publishes the highlight color; a null value clears
     * the highlight.
     */
    private final static String PROP_SEL_BG_COLOR = "SelBGColor";

    /**
     * These statics are declared above instance, so they are initialized before the constructor
     * runs and calls updateState; with instance declared above them, the tips and color would
     * still be null during that first update.
     */
    private final static String selectedTip = ResourceLoader.getString("apps/uilabels/AdcActions", "CONNECT_SIMULATOR_SELECTED");
    private final static String unselectedTip = ResourceLoader.getString("apps/uilabels/AdcActions", "CONNECT_SIMULATOR_UNSELECTED");
    /**
     * Pure green at alpha 127 of 255, about half transparent, shown only while the current link is
     * in simulator mode.
     */
    private final static Color selectedBgColor = new Color(0, 255, 0, 127);

    //-----------------------------------------------------------------------------------------------------------------

    private static ConnectSimulatorAction instance = new ConnectSimulatorAction();

    public static synchronized ConnectSimulatorAction getInstance() {
        return instance;
    }

    //-----------------------------------------------------------------------------------------------------------------

    private HTMLEditorContent editorContent;

    protected ConnectSimulatorAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "CONNECT_SIMULATOR_MI"),
              new ImageIcon(ResourceLoader.getResource("apps/images/plc_sim.png")));
        putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "CONNECT_SIMULATOR_BTN"));
        // Provisional value taken from the online flag; updateState below immediately overwrites
        // it from the project link's simulator mode.
        putValue("selected", OnlineState.isOnline());
        OnlineState.AddPropertyChangeListener(this);
        updateState();
        SimulatorMonitor.getInstance().addListener((ChangeListener) this);
    }

    @Override
    public void performAction(ActionEvent e) {
        if (isBlocked())
            return;

        AdcProjectLink link = new AdcProjectLink();
        // Always targets the local machine's loopback address, so only a simulator on this host is
        // reached.
        link.setIpAddress(Inet4Address.getLoopbackAddress().getHostAddress());
        link.setPortNumber(SimulatorMonitor.getInstance().getPort(AdcSystem.PortType.PROGRAM));
        link.setSimulatorMode(true);
        PlcConnectListener cl = (apc, prj, rc) -> {
            AdcProjectLink projectLink = (AdcProjectLink)prj;
            // Return codes 0, 2 and 802 count as a successful connection, and the link is stored
            // on ConnectLastPlcAction; only 0 goes on to load the project, while 2 and 802 keep
            // the link without loading. Any other code shows an error dialog naming the
            // connection.
            if (rc== 0 || rc == 2 || rc == 802) {
                ConnectLastPlcAction.getInstance().setProjectLink(projectLink);
                if (rc == 0) { // load the project
                    PlcManager.loadProject(ProjectManager.getProject(), projectLink);
                }
            } else {
                JOptionPane.showMessageDialog(SwingUiHelper.activeWindow(), "Failed to connect to " + projectLink.getConnectionStr(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        };

        // The view is reloaded before the connection attempt starts, not in the callback after it
        // finishes.
        if (this.editorContent != null)
            this.editorContent.reloadView();
        PlcConnector.connectPlc(SwingUiHelper.getMainFrame(), link, cl, false);
    }

    //-----------------------------------------------------------------------------------------------------------------

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("Online")) {
            updateState();
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        updateState();
    }

    private void updateState() {
        boolean isRunning = SimulatorMonitor.getInstance().isRunning();

        // Enablement depends only on whether the simulator process is running, not on the online
        // state.
        setEnabled(isRunning);

        AdcProjectLink link = PlcManager.getProjectLink();
        // With no current link, the action is unselected and its highlight is cleared.
        boolean isSimMode = (link != null && link.isSimulatorMode());
        putValue("selected", isSimMode);
        // A stopped simulator takes precedence over selection: running=false with isSimMode=true
        // still shows the unavailable text.
        putValue(Action.SHORT_DESCRIPTION, !isRunning ? "<html>Simulator Unavailable<br>Restart application to restart Simulator" : isSimMode ? selectedTip : unselectedTip);

        putValue(PROP_SEL_BG_COLOR, isSimMode ? selectedBgColor : null);
    }

    /**
     * Optional; while it is null, performAction skips the view reload.
     */
    public void setEditorContent(HTMLEditorContent editorContent) {
        this.editorContent = editorContent;
    }
}

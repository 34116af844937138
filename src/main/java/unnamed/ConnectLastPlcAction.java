/*
 * Connects again to the PLC of the last successful connection. The link is kept in the user's
 * preferences, so it is offered after a restart too; the action is enabled while one is known.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import com.renlalio.common.model.project.AdcProjectLink;

@SuppressWarnings("serial")
public class ConnectLastPlcAction extends ActionBase implements PlcConnectListener {

    private static ConnectLastPlcAction instance;

    public static synchronized ConnectLastPlcAction getInstance() {
        if (instance == null) {
            instance = new ConnectLastPlcAction();
        }
        return instance;
    }

    private ConnectLastPlcAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "CONNECT_LAST_PLC_MI"),
                new ImageIcon(ResourceLoader.getResource("apps/images/connect_last_pac.png")));
        setEnabled(GridSettings.getConnectionParams() != null);
    }

    /** Remembers the link of a successful connection. */
    public void setProjectLink(AdcProjectLink link) {
        GridSettings.setConnectionParams(link);
        setEnabled(link != null);
    }

    @Override
    public void performAction(ActionEvent e) {
        AdcProjectLink link = GridSettings.getConnectionParams();
        if (link != null) {
            PlcConnector.connectPlc(SwingUiHelper.getMainFrame(), link, this, false);
        }
    }

    @Override
    public void handlePlcConnect(java.awt.Window window, Object connectedLink, int connectStatus) {
        if (connectStatus == 0 && connectedLink instanceof AdcProjectLink) {
            PlcManager.loadProject(ProjectManager.getProject(), (AdcProjectLink) connectedLink);
        }
    }
}

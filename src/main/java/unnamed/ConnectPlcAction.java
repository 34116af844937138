/*
 * Lets the user choose a PLC connection and then loads the current project to the chosen link.
 * showConnectDialog opens the connection panel only when the application version string passes
 * BcdUtils.isValid, and gives the listener to that panel. performAction supplies a listener that
 * acts only on status 0. The instance is created lazily with a resource label, an icon and a short
 * button name.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ConnectPlcAction extends ActionBase
{
  /*-----------------------------------------------------------------------------
   ----------------------------- Public Methods --------------------------------
   -----------------------------------------------------------------------------*/
    /**
     * This is a singleton class. Only one instance of it ever exists.
     *
     * @return the singleton instance of the ConnectPlcAction.
     */
    public static synchronized ConnectPlcAction getInstance()
    {
        if (ConnectPlcAction.instance == null)
        {
            ConnectPlcAction.instance = new ConnectPlcAction();
        }
        return ConnectPlcAction.instance;
    }

    /**
     * This method is called whenever the associated menu/toolbar item is clicked.
     *
     * @param evt Holds information about the action that's occurring
     */
    @Override
    public void performAction(ActionEvent evt)
    {
        // The callback uses the current project rather than its window argument, and casts
        // project, which therefore has to be an AdcProjectLink whenever status is 0.
        showConnectDialog(evt, (window, project, status) -> {
            if(status == 0) {
                PlcManager.loadProject(ProjectManager.getProject(), (AdcProjectLink) project);
            }
        });
    }

  /*-----------------------------------------------------------------------------
   --------------------------  Private Variables -------------------------------
   -----------------------------------------------------------------------------*/

    /**
     * Reference to the singleton instance
     */
    private static ConnectPlcAction instance = null;

    /*-----------------------------------------------------------------------------
     ------------------------ Protected/Private Methods --------------------------
     -----------------------------------------------------------------------------*/

    /**
     * Class Constructor
     */
    protected ConnectPlcAction()
    {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "CONNECT_PLC_MI"),
                new ImageIcon(ResourceLoader.getResource("apps/images/choose_pac.png")));

        //Short name for buttons and menu items
        this.putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "CONNECT_PLC_BTN"));
    }

    public void showConnectDialog(ActionEvent evt, PlcConnectListener l)
    {
        String prjVer = AppVersion.getVersionString();
        // A null or invalid version string skips the dialog, and the listener is not called here.
        if(prjVer != null && BcdUtils.isValid(prjVer)) {
            BaseDialog dialog = new CpuConnectionsPanel(l);
            dialog.setVisible(true);
            // After a dialog that was not cancelled, the listener is called with a null window, a
            // null project and status 12, which the callback from performAction ignores because it
            // acts only on status 0.
            if (!dialog.isCancelled() && l != null) {
                l.handlePlcConnect(null, null, 12);
            }
        }
    }
}

/*
 * Provides the single shared "disconnect PLC" action, which keeps its selected flag and tooltip in
 * step with the CPU online state. It registers itself with OnlineState, and every "Online" change
 * goes through updateTooltip to refresh both values. Triggering the action starts a
 * PlcDisconnectTask on a background thread for the current project link, and does nothing when
 * there is no link.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class DisconnectPlcAction extends ActionBase implements PropertyChangeListener {

   private String selectedTooltip;
   private String unselectedTooltip;

   private static DisconnectPlcAction instance = null;

   /**
    * Singleton for Disconnect
    *
    * @return DisconnectPlcAction
    */
   public static synchronized DisconnectPlcAction getInstance() {
      // Lazily creates the one instance. Because the method is synchronized, concurrent first
      // callers cannot build two actions or register two OnlineState listeners.
      if (instance == null) {
         instance = new DisconnectPlcAction();
      }

      return instance;
   }

   /**
    * Default contructor
    */
   protected DisconnectPlcAction() {
      super(ResourceLoader.getString("apps/uilabels/AdcActions", "DISCONNECT_PLC_MI"),
              new ImageIcon(ResourceLoader.getResource("apps/images/disconnect.png")));
      selectedTooltip = ResourceLoader.getString("apps/uilabels/AdcActions", "DISCONNECT_PLC_SELECTED");
      unselectedTooltip = ResourceLoader.getString("apps/uilabels/AdcActions", "DISCONNECT_PLC_UNSELECTED");
      putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "DISCONNECT_PLC_BTN"));
      // The initial state is applied before the listener is added, so the action is already
      // correct for the current online state and any later change overrides it.
      updateTooltip(OnlineState.isOnline());
      OnlineState.AddPropertyChangeListener(this);
   }

   /**
    * Updates the selected state and the tool tip text for the given online state.
    *
    * @param newValue true if the CPU is online
    */
   private void updateTooltip(boolean newValue) {
      // The selected flag is the inverse of the online state, so the action shows as selected
      // while the CPU is offline.
      putValue("selected", !newValue);
      String ttip;
      AdcProjectLink pl = PlcManager.getProjectLink();
      // The detailed tooltip needs both the online state and a project link. For example, when
      // online with a PLC named P1, it reads unselectedTooltip + " P1(" + connection string + ")".
      // In every other case the plain selectedTooltip is used.
      if (newValue && pl != null) {
         ttip = unselectedTooltip + " " + pl.getPlcName() + "(" + pl.getConnectionFullStr() + ")";
         // A link source of 2 adds a note that disconnecting also closes the VPN connection.
         if (pl.getLinkSource() == 2) {
            ttip = ttip + " [closes StrideLinx VPN connection]";
         }
      } else {
         ttip = selectedTooltip;
      }
      putValue(Action.SHORT_DESCRIPTION, ttip);
   }

   @Override
   public void performAction(ActionEvent aEvent) {
      AdcProjectLink pl = PlcManager.getProjectLink();

      if (pl != null) {
         // The disconnect task runs on its own thread so the Swing event thread is not blocked
         // while the PLC disconnects.
         PlcDisconnectTask task = new PlcDisconnectTask(SwingUiHelper.getMainFrame(), null, pl, null);
         (new Thread(task)).start();
      }
   }

   public void propertyChange(PropertyChangeEvent evt) {
      // Only "Online" property events change the action. A new value of Boolean.TRUE means online,
      // and any other value is treated as offline.
      if (evt.getPropertyName().equals("Online")) {
         updateTooltip(evt.getNewValue().equals(Boolean.TRUE));
      }
   }
}

/*
 * Provides the shared CPU reboot action. It is enabled only while the CPU is online and the link
 * is not in simulator mode, and it launches a CpuRebootAction on a background thread for the
 * current project link.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PlcRebootAction extends ActionBase {

   private static PlcRebootAction instance = null;

   /**
    * Singleton for Reboot
    *
    * @return PlcRebootAction
    */
   public static synchronized PlcRebootAction getInstance() {
      // The instance is created lazily under synchronization, so only one action and one
      // OnlineState listener ever exist.
      if (instance == null) {
         instance = new PlcRebootAction();
      }

      return instance;
   }

   /**
    * Default contructor
    */
   protected PlcRebootAction() {
      super(ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_REBOOT_MI"));
      OnlineState.AddPropertyChangeListener(new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("Online")) {
               boolean newValue = evt.getNewValue().equals(Boolean.TRUE);
               // Thanks to the short-circuit, the simulator check only runs when online, so
               // getProjectLink() is not called when the CPU goes offline.
               boolean isSimulator = newValue && PlcManager.getProjectLink().isSimulatorMode();
               setEnabled(newValue && !isSimulator);
               // Passing null clears the simulator tooltip when the action is disabled because the
               // CPU is offline, or when it is enabled.
               setToolTip(isSimulator ? "Disabled in simulator mode" : null);
            }
         }
      });
      // The state at construction applies the same online and simulator checks as later "Online"
      // events.
      boolean online = OnlineState.isOnline();
      setEnabled(online && !(PlcManager.getProjectLink() != null
              && PlcManager.getProjectLink().isSimulatorMode()));
   }

   @Override
   public void performAction(ActionEvent aEvent) {
      if (PlcManager.getProjectLink() != null) {
         // launch thread to perform action
         new Thread(new CpuRebootAction(PlcManager.getProjectLink())).start();
      } else {
         // Without a project link, no reboot thread is started and the user gets an error dialog
         // instead.
         Dialogs.showError(SwingUiHelper.getMainFrame(),
                 ResourceLoader.getString("apps/uilabels/AdcPlcTools", "NO_PLC_LINK"),
                 ResourceLoader.getString("apps/uilabels/AdcPlcTools", "ERROR"));
      }
   }
}

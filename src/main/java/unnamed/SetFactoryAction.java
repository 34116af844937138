/*
 * Provides the shared reset-to-factory action. It is enabled only while the CPU is online and not
 * in simulator mode, and it runs a CpuResetToFactoryAction on a background thread for the current
 * project link.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SetFactoryAction extends ActionBase {

   private static SetFactoryAction instance = null;

   /**
    * Singleton for SetFactory
    *
    * @return SetFactoryAction
    */
   public static synchronized SetFactoryAction getInstance() {
      if (instance == null) {
         instance = new SetFactoryAction();
      }

      return instance;
   }

   /**
    * Default constructor
    */
   protected SetFactoryAction() {
      super(ResourceLoader.getString("apps/uilabels/AdcActions", "SET_FACTORY_MI"));
      OnlineState.AddPropertyChangeListener(new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("Online")) {
               boolean newValue = evt.getNewValue().equals(Boolean.TRUE);
               // Because of the short-circuit, getProjectLink() is only queried while online, so
               // the offline event does not touch the link.
               boolean isSimulator = newValue && PlcManager.getProjectLink().isSimulatorMode();
               setEnabled(newValue && !isSimulator);
               // A null tooltip clears the simulator message whenever the action is not disabled
               // because of simulator mode.
               setToolTip(isSimulator ? "Disabled in simulator mode" : null);
            }
         }
      });
      // The initial enabled state uses only the online flag. The simulator check is applied from
      // the first "Online" event onward.
      setEnabled(OnlineState.isOnline());
   }

   @Override
   public void performAction(ActionEvent aEvent) {

      if (PlcManager.getProjectLink() != null) {
         // launch thread to perform action
         (new Thread(new CpuResetToFactoryAction(PlcManager.getProjectLink()))).start();
      } else {
         // With no project link, no reset thread starts and the user sees an error dialog.
         Dialogs.showError(SwingUiHelper.getMainFrame(),
                 ResourceLoader.getString("apps/uilabels/AdcPlcTools", "NO_PLC_LINK"),
                 ResourceLoader.getString("apps/uilabels/AdcPlcTools", "ERROR"));
      }
   }
}

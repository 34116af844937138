/*
 * Acts as a per-task toggle for turning live monitoring on and off. refreshMonitorState enables or
 * disables the action and sets its tooltip from the online state, the login permissions, the CPU
 * mode and the task's scan option. When the user toggles the button, performAction asks
 * confirmMonitor before accepting the change; if the user declines, the button is flipped back.
 * The monitorEnabled flag records the last accepted choice, or the grid default at construction.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.security.AdcAllowedModes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class MonitorAction extends ActionBase {
   private AdcTask task;
   private boolean monitorEnabled;

   public MonitorAction(AdcTask task, boolean dontInheritDefault) {
      super(ResourceLoader.getString("apps/uilabels/AdcActions", "MONITOR_MI"),
              new ImageIcon(ResourceLoader.getResource("apps/images/monitor.png")));
      putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "MONITOR_BTN"));
      putValue("FOCUSABLE", Boolean.FALSE);
      this.task = task;
      // When dontInheritDefault is true, monitoring always starts off. Otherwise it starts from
      // GridSettings.isMonitorByDefault().
      this.monitorEnabled = dontInheritDefault ? false : GridSettings.isMonitorByDefault();
      refreshMonitorState();
   }

   /**
    * Only stores the flag. It changes neither the selected state nor the enabled state;
    * refreshMonitorState must be called separately if those should change.
    */
   public void setMonitorEnabled(boolean monEn) {
      this.monitorEnabled = monEn;
   }

   public boolean getMonitorEnabled() {
      return monitorEnabled;
   }

   /**
    * The checks run in a fixed order and the first one that fails sets the disabled tooltip. For
    * example, an offline CPU always reports "not online", even when a login would also be missing.
    */
   public void refreshMonitorState() {
      // check if we can monitor
      String msg;
      UserLoginManager user = UserLoginManager.getInstance();
      if (OnlineState.isOnline() == false) {
         msg = "The CPU is not online";
         setToolTip("<html>Monitor is disabled<br>" + msg + "</html>");
         setEnabled(false);
      } else if (user.requiresLogin() && user.hasMonitorPermission() == false) {
         msg = "Please enter a valid login to activate";
         setToolTip("<html>Monitor is disabled due to active security<br>" + msg + "</html>");
         setEnabled(false);
      } else if (PlcManager.getProjectLink().isFullMode() == false) {
         msg = "The CPU is in Service Mode";
         setToolTip("<html>Monitor is disabled<br>" + msg + "</html>");
         setEnabled(false);
      } else if (task.getScanOption() == 3) {
         msg = "Disabled tasks cannot be monitored";
         setToolTip("<html>Monitor is disabled<br>" + msg + "</html>");
         setEnabled(false);
      } else {
         // reflect the current selected state
         Boolean state = this.isSelected();
         // A null selected state counts as not monitoring, so the tooltip offers "Monitor this
         // task".
         setToolTip(state != null && state == true ? "Monitoring" : "Monitor this task");
         setEnabled(true);
      }
   }

   @Override
   public void performAction(ActionEvent actionEvent) {
      Object o = actionEvent.getSource();
      // The event source must be an AbstractButton. By the time this runs, the button has already
      // toggled, so isSelected() returns the state the user is asking for.
      AbstractButton ab = (AbstractButton) o;
      boolean state = ab.isSelected();
      if( confirmMonitor(state) ) {
         super.setSelected(state);
         monitorEnabled = state;
      } else {
         // A declined or blocked change restores the button's previous state, so the button never
         // disagrees with the action's selected state.
         ab.setSelected(!state);
      }
   }

   private boolean confirmMonitor(boolean toState) {
      boolean ret = true;
      // Only switching monitoring on is checked. Switching it off is always accepted.
      if( toState ) {
         // A result of 2 from IsMonitorAllowed blocks monitoring outright with an error dialog,
         // and no sync check is made.
         if( AdcAllowedModes.IsMonitorAllowed() == 2 ) {
            Dialogs.showError(SwingUiHelper.getMainFrame(),
                    ResourceLoader.getString("apps/uilabels/AdcActions", "MONITOR_NOT_ALLOWED_ERR"),
                    ResourceLoader.getString("apps/uilabels/AdcActions", "ERROR"));
            ret = false;
         } else if( ProjectEvents.SyncEvent.getLastSyncState() == ProjectEvents.SyncEvent.SyncState.OUT_OF_SYNC ) {
            int ans = JOptionPane.showConfirmDialog(SwingUiHelper.getMainFrame(),
                    "<html>Differences were detected between the project in the workspace<br>" +
                            "and the project in the CPU. Monitor may not work correctly.<br>" +
                            "Do you still want to continue?</html>",
                    "Monitor Warning",
                    JOptionPane.YES_NO_OPTION);
            // When the workspace and CPU projects are out of sync, monitoring proceeds only on an
            // explicit Yes. Closing the dialog or answering No rejects it.
            ret = ans == JOptionPane.YES_OPTION;
         }

      }
      return ret;
   }
}

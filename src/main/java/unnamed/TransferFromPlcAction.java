/*
 * Provides the action that uploads the project from a connected CPU and keeps its enabled state,
 * tooltip and highlight in step with the CPU. Online and sync flags are cached in fields, seeded
 * in the constructor and then updated by the online and sync listeners; each listener, and any
 * upload-permission change, recomputes state through updateState. Invoking the action runs
 * transferFromPlc on a new thread, which checks login and permission and then opens a download
 * dialog with a request built from the current project and CPU link.
 */
package unnamed;

import com.renlalio.common.model.ftp.FtpRequestData;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import unnamed.ProjectEvents.StateEvent;
import unnamed.ProjectEvents.SyncEvent;
import unnamed.ProjectEvents.SyncEvent.SyncState;

public class TransferFromPlcAction extends ProjectStateAction {

   private static TransferFromPlcAction instance = null;
   /**
    * Taken from OnlineState.isOnline() at construction and afterwards changed only by
    * onlineListener, so updateState never queries the online state itself; outOfSync likewise
    * stays false while the last sync state is null and changes only on IN_SYNC or OUT_OF_SYNC.
    */
   private boolean online;
   private boolean outOfSync = false;
   private String fileTransferTip = ResourceLoader.getString("apps/uilabels/AdcActions", "FILE_TRANSFER_FR_PLC_TIP");

   /**
    * Singleton class - use getInstance() to retrieve instance of this class
    */
   public static synchronized TransferFromPlcAction getInstance() {
      if (instance == null) {
         instance = new TransferFromPlcAction();
      }
      return instance;
   }
   
   protected TransferFromPlcAction() {
      super(ResourceLoader.getString("apps/uilabels/AdcActions", "FILE_TRANSFER_FR_PLC_MI"),
            new ImageIcon(ResourceLoader.getResource("apps/images/transfer_proj_from_plc.png")));

      this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F9, KeyEvent.CTRL_MASK));
      this.putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "FILE_TRANSFER_FR_PLC_MI"));
      this.putValue(Action.SHORT_DESCRIPTION, fileTransferTip);
      this.online = OnlineState.isOnline();
      SyncState syncState = ProjectEvents.SyncEvent.getLastSyncState();
      if (syncState != null) {
         this.outOfSync = (syncState == SyncState.OUT_OF_SYNC);
      }
      EventBus.addListener(SyncEvent.class, syncListener);
      OnlineState.AddPropertyChangeListener(onlineListener);
      updateState();
      UserLoginManager.getInstance().addPropertyChangeListener("uploadPerm", new PropertyChangeListener() {

         @Override
         public void propertyChange(PropertyChangeEvent evt) {
            updateState();
         }
      });
   }

   @Override
   public void refresh() {
      updateState();
   }

   @Override
   public void performAction(final ActionEvent e) {
      // The transfer runs on a new thread, so performAction returns at once and the login and
      // confirmation dialogs are shown from that thread.
      new Thread() {

         @Override
         public void run() {
            transferFromPlc(e);
         }
      }.start();
   }

   public void transferFromPlc(ActionEvent e) {
      if (hasBlockingState() || !checkServiceMode()) {
         return;
      }
      final UserLoginManager login = UserLoginManager.getInstance();
      // If login is required and the user is not logged in, the login dialog is shown; the
      // permission check below still decides, so a cancelled or failed login ends the method
      // without a transfer.
      if (login.requiresLogin() && !login.isLoggedIn()) {
         login.showLoginDialog();
      }
      if (login.hasUploadPermission()) {
         // The anonymous subclass overrides closeProject without calling the inherited version, so
         // this override closes nothing: it builds the upload request from the current project and
         // CPU link and opens the download dialog, reached through confirmAndClose.
         CloseProjectAction closeProj = new CloseProjectAction("", null) {

            @Override
            protected void closeProject(AdcProject proj, ActionEvent evt) {
               FtpRequestData fTransRequest = new FtpRequestData();
               fTransRequest.setProject(ProjectManager.getProject());
               AdcProjectLink link = PlcManager.getProjectLink();
               fTransRequest.setLink(link);
               fTransRequest.setSramOption(GridSettings.isUploadSramSelected() ? 1 : 0);
               new PlcProjectDownloadDialog(SwingUiHelper.getMainFrame(), fTransRequest).setVisible(true);
            }
         };
         closeProj.confirmAndClose(e);
      }
   }

   private synchronized void updateState() {
      UserLoginManager login = UserLoginManager.getInstance();
      int plcState = PlcManager.getPlcStateOrInit();
      // state 2 is the CPU debug mode
      boolean inDebugMode = plcState == 2;
      AdcProjectLink link = PlcManager.getProjectLink();
      // The first matching condition sets the tooltip reason: offline, then missing upload
      // permission, then debug mode, then a CPU project format newer than this software supports.
      if (!online) {
         this.setEnabled(false);
         setStatusTooltip(fileTransferTip, "Disabled because a CPU is not online");
      } else if (login.requiresLogin() && !login.hasUploadPermission()) {
         setStatusTooltip(this.fileTransferTip, "Disabled because transferring from the CPU is not allowed.");
         this.setEnabled(false);
      } else if (inDebugMode) {
         this.setEnabled(false);
         setStatusTooltip(fileTransferTip, "Disabled because the CPU is in Debug mode");

      } else if (link != null && link.getFwProjVersion() > AppVersion.PROJECT_VERSION.getIntValue()) {
         // For example, a link reporting firmware project version 5 against a supported version of
         // 4 disables the action; a null link skips this check.
         this.setEnabled(false);
         setStatusTooltip(fileTransferTip, "Disabled because a newer software is needed for the CPU");
      } else {
         this.setEnabled(true);
         if (outOfSync) {
            setStatusTooltip(fileTransferTip, "CPU project is different");
         } else {
            setStatusTooltip(fileTransferTip, null);
         }
      }
      // Highlighting needs both an enabled action and a differing CPU project, so a disabled
      // action is never highlighted.
      setHighlighted(isEnabled() && outOfSync);
   }

   private PropertyChangeListener onlineListener = new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent e) {
         // Any new value other than Boolean.TRUE is treated as offline.
         if (e.getPropertyName().equals("Online")) {
            online = e.getNewValue().equals(Boolean.TRUE);
            updateState();
         }
      }
   };

   private ViewListener syncListener = new ViewListener() {

      @Override
      public void viewChanged(StateEvent<?> e) {
         Enum<?> state = (Enum<?>) e.getState();
         if (state == SyncState.OUT_OF_SYNC || state == SyncState.IN_SYNC) {
            outOfSync = (state == SyncState.OUT_OF_SYNC);
            updateState();
         }
      }
   };

   private void setStatusTooltip(String title, String reason) {
      StringBuilder sb = new StringBuilder("<html>" + title);
      // A null or empty reason yields just the title, e.g. <html>title</html>; otherwise the
      // reason follows on a second line after a <br>.
      if (reason != null && reason.length() > 0) {
         sb.append("<br>").append(reason);
      }
      sb.append("</html>");
      setToolTip(sb.toString());
   }
}

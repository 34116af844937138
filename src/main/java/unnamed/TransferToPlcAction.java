/*
 * Provides the action that downloads the open project to the connected CPU and keeps its enabled
 * state, tooltip and highlight current. It caches no flags: every sync, controller, document open
 * or close, online and download-permission event calls updateState, which re-reads online state,
 * project, login, CPU state and link. performAction checks the project's CPU configuration and the
 * connection, lets the user choose run time or stop mode transfer when the CPU is stopped, and
 * passes the choices in an FtpRequestData to TransferDialog.
 */
package unnamed;

import com.renlalio.common.model.ftp.FtpRequestData;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.security.AdcAllowedModes;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import unnamed.ProjectEvents.DocumentEvent2;
import unnamed.ProjectEvents.SyncEvent.SyncState;

public class TransferToPlcAction extends ProjectStateAction {

   private static TransferToPlcAction instance = null;
   private String transferTip = "Transfer Project to CPU";

   /**
    * Singleton class - use getInstance() to retrieve instance of this class
    */
   public static synchronized TransferToPlcAction getInstance() {
      if (instance == null) {
         instance = new TransferToPlcAction();
      }
      return instance;
   }

   protected TransferToPlcAction() {
      super(ResourceLoader.getString("apps/uilabels/AdcActions", "FILE_TRANSFER_TO_PLC_MI"),
            new ImageIcon(ResourceLoader.getResource("apps/images/transfer_proj_to_plc.png")));

      this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F9, KeyEvent.SHIFT_DOWN_MASK));
      this.putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "FILE_TRANSFER_TO_PLC_BTN"));
      this.modeFlags = 0;
      EventBus.addListener(ProjectEvents.SyncEvent.class, event -> updateState());
      EventBus.addListener(ProjectEvents.ControllerEvent.class, event -> updateState());
      EventBus.addListener(DocumentEvent2.class, event -> {
         Enum<?> state = (Enum<?>) event.getState();
         if (state == DocumentEvent2.DocumentAction.OPENED || state == DocumentEvent2.DocumentAction.CLOSED) {
            updateState();
         }
      });
      OnlineState.AddPropertyChangeListener(event -> {
         if (event.getPropertyName().
               equals("Online")) {
            updateState();
         }
      });
      updateState();
      UserLoginManager.getInstance().addPropertyChangeListener("downloadPerm", event -> {
         updateState();
      });
   }

   @Override
   public void refresh() {
      updateState();
   }

   @Override
   public void performAction(ActionEvent e) {
      if (hasBlockingState() || !checkServiceMode()) {
         return;
      }
      AdcProject currProject = ProjectManager.getProject();
      // The project's monitor is held through all checks, building the request and showing the
      // dialog, so other code synchronizing on the project waits meanwhile.
      synchronized (currProject) {
         AdcPlc plc = currProject == null ? null : currProject.getPlcConfig();
         // A configuration without a CPU module stops here with an error dialog.
         if (plc == null || plc.getCpuModule() == null) {
            Dialogs.showError(SwingUiHelper.getMainFrame(), ResourceLoader.getString("apps/uilabels/AdcPlcTools", "NO_CPU_ERROR"),
                  ResourceLoader.getString("apps/uilabels/AdcPlcTools", "ERROR"));
            return;
         }
         // A non-null result names the invalid base through its first two entries, which fill the
         // error message.
         int[] invalidBase = plc.getInvalidBase();
         if (invalidBase != null) {
            Dialogs.showError(SwingUiHelper.getMainFrame(), ResourceLoader.getString("apps/uilabels/AdcPlcTools", "INVALID_BASE_ERROR",
                  invalidBase[0], invalidBase[1]), ResourceLoader.getString("apps/uilabels/AdcPlcTools", "ERROR"));
            return;
         }
         TransferDialog d;
         int transferMode = 0;
         int transferRate = 0;
         int plcState = PlcManager.getState();
         AdcProjectLink link = PlcManager.getProjectLink();
         // states: 0 = stop, 2 = debug, 3 = disconnected
         if (plcState == 3 || link == null) {
            // A null link is treated like a disconnected CPU, since there is nothing to transfer
            // to.
            JOptionPane.showMessageDialog(SwingUiHelper.getMainFrame(), "CPU connection does not exist.");
            return;
         } else if (plcState == 2) {
            JOptionPane.showMessageDialog(SwingUiHelper.getMainFrame(), "Project transfer cannot be performed in debug mode!");
            return;
         } else if (plcState == 0) {
            ArrayList<String> options = new ArrayList<>(Arrays.asList("Stop Mode Transfer", "Cancel"));
            String msg = "<html>Run time transfer is not available.<br>Do you want to perform stop mode transfer?";
            // When IsRunTimeEditAllowed() returns 0, Run Time Transfer is put first, giving three
            // options; otherwise there are two and the prompt offers only stop mode.
            if (AdcAllowedModes.IsRunTimeEditAllowed() == 0) {
               options.add(0, "Run Time Transfer");
               msg = "<html>Which type of transfer do you want to perform?";
            }
            msg += "<br><br>Note that stop mode transfer will put CPU in stop mode before transfer<br>and back to run mode after transfer.</html>";

            int index = JOptionPane.showOptionDialog(SwingUiHelper.getMainFrame(),
                  msg, "Select Transfer Type",
                  JOptionPane.DEFAULT_OPTION,
                  JOptionPane.QUESTION_MESSAGE, null, options.toArray(), options.get(0));
            // A closed dialog returns -1 and ends the method, as does Cancel; e.g. with three
            // options, index 0 is Run Time Transfer and sets mode 1, while index 1 keeps mode 0.
            if (index < 0 || index > 2 || options.get(index).startsWith("C")) {
               return;
            }
            if (options.get(index).startsWith("R")) {
               transferMode = 1;
            }
            // The rate is 1 only when the stop-transfer setting is 1; any other value gives 0.
            transferRate = GridSettings.getStopTransferOption() == 1 ? 1 : 0;
         }

         FtpRequestData ftpRequest = new FtpRequestData();
         ftpRequest.setProject(currProject);
         ftpRequest.setLink(link);
         ftpRequest.setTransferMode(transferMode);
         ftpRequest.setTransferRate(transferRate);
         // SRAM and documentation options are passed as 1 when selected in the grid settings, 0
         // otherwise.
         ftpRequest.setSramOption(GridSettings.isDownloadSramSelected() ? 1 : 0);
         ftpRequest.setDocOption(GridSettings.isIncludeDocSelected() ? 1 : 0);

         d = new TransferDialog(SwingUiHelper.getMainFrame(), ftpRequest);
         d.setVisible(true);

      }
   }

   private synchronized void updateState() {
      UserLoginManager login = UserLoginManager.getInstance();
      int plcState = PlcManager.getPlcStateOrInit();
      boolean isOnline = OnlineState.isOnline();
      boolean isProjectOpened = ProjectManager.getProject() != null;
      // states: 2 = debug, 3 = initializing
      boolean inDebugMode = plcState == 2;
      boolean initial = (plcState == 3);
      // A null last sync state also counts as out of sync here, so the action stays highlighted
      // until the CPU reports IN_SYNC.
      boolean outOfSync = ProjectEvents.SyncEvent.getLastSyncState() != SyncState.IN_SYNC;
      AdcProjectLink link = PlcManager.getProjectLink();
      boolean enable = true;
      String statusText = "";
      String[] statusLines = new String[1];
      // The first matching condition decides: offline, no project, missing download permission,
      // debug, initializing, then a newer CPU project format; only these disable the action, while
      // out of sync just adds a note.
      if (!isOnline) {
         enable = false;
         statusLines[0] = "Disabled because a CPU is not online";
      } else if (!isProjectOpened) {
         enable = false;
         statusLines[0] = "Disabled because a project is not open";
      } else if (login.requiresLogin() && !login.hasDownloadPermission()) {
         enable = false;
         statusLines = new String[]{"Disabled due to active security", "Please enter a valid login to activate"};
      } else if (inDebugMode) {
         enable = false;
         statusLines[0] = "Disabled because the CPU is in Debug mode";
      } else if (initial) {
         enable = false;
         statusLines[0] = "Disabled because the CPU is initializing";
      } else if (link != null && link.getFwProjVersion() > AppVersion.PROJECT_VERSION.getIntValue()) {
         enable = false;
         statusLines[0] = "Disabled because a newer software is needed for the CPU";
      } else if (outOfSync) {
         statusLines = new String[]{"CPU project is different"};
      } else {
         statusLines = new String[0];
      }
      setEnabled(enable);
      // Lines are joined with <br> and, when any exist, preceded by one, e.g. the two security
      // lines give <html>Transfer Project to CPU<br>Disabled due to active security<br>Please
      // enter a valid login to activate</html>, and no lines give <html>Transfer Project to
      // CPU</html>.
      statusText = Stream.of(statusLines)
            .collect(Collectors.joining("<br>", statusLines.length > 0 ? "<br>" : "", "</html>"));
      setToolTip("<html>" + transferTip + statusText);

      // The highlight needs the action to be enabled as well as out of sync.
      setHighlighted(isEnabled() && outOfSync);
   }
}

/*
 * Provides the action that opens the pen drive transfer dialog for the current project, enabled
 * only while a project is open and the CPU module supports portable projects. It starts disabled
 * and listens to document and module events: opening a project or adding a CPU re-checks CPU
 * support, and closing a project disables it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import unnamed.ProjectEvents.DocumentEvent2;
import unnamed.ProjectEvents.ModuleEvent;
import unnamed.ProjectEvents.StateEvent;

/**
 * Opens the dialog for transferring the project to a pen drive.
 */
public class TransferToPenDriveAction extends ProjectStateAction implements ViewListener {

   private static TransferToPenDriveAction instance = null;
   private String transferTip = ResourceLoader.getString("apps/uilabels/AdcActions", "FILE_TRANSFER_TO_PEN_DRIVE_TIP");
   /**
    * Prebuilt tooltips put the disabled reason on a second line below the transfer tip.
    */
   private String noProjectTip = "<html>" + transferTip + "<br>Disabled because no project is opened";
   private String unsupportedTip = "<html>" + transferTip + "<br>Disabled because CPU does not support portable project";

   /**
    * Singleton class - use getInstance() to retrieve instance of this class
    */
   public static synchronized TransferToPenDriveAction getInstance() {
      if (instance == null) {
         instance = new TransferToPenDriveAction();
      }
      return instance;
   }
   
   protected TransferToPenDriveAction() {
      super(ResourceLoader.getString("apps/uilabels/AdcActions", "FILE_TRANSFER_TO_PEN_DRIVE_MI"),
            new ImageIcon(ResourceLoader.getResource("apps/images/transfer_proj_from_plc_usb.png")));
      
      this.putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "FILE_TRANSFER_TO_PEN_DRIVE_MI"));
      this.putValue(Action.SHORT_DESCRIPTION, transferTip);
      // Stays disabled until an OPENED or CPU_ADDED event shows that the CPU supports portable
      // projects.
      setEnabled(false);
      EventBus.addListener(DocumentEvent2.class, this);
      EventBus.addListener(ModuleEvent.class, this);
          
   }

   @Override
   public void performAction(ActionEvent e) {
      // Unlike the other transfer actions this opens the dialog on the calling thread; nothing is
      // shown while a blocking state is active.
      if (!hasBlockingState()) {
         new PenDriveTransferDialog(ProjectManager.getProject()).show();
      }
   }

   @Override
   public void viewChanged(StateEvent<?> stateEvent) {
      if (stateEvent instanceof DocumentEvent2)
      {
         Enum state = (Enum) stateEvent.getState();
         // Document states other than OPENED and CLOSED, and module states other than CPU_ADDED,
         // leave the enabled state and tooltip unchanged.
         if (state == DocumentEvent2.DocumentAction.OPENED)
         {
            boolean redIdxSupported = PlcManager.getPlc().getCpuModule().supportsPortableProject();
            setEnabled(redIdxSupported);
            setToolTip(redIdxSupported ? transferTip : unsupportedTip);
         }
         else if (state == DocumentEvent2.DocumentAction.CLOSED)
         {
            setEnabled(false);
            setToolTip(noProjectTip);
         }
      }
      else if (stateEvent.getState() == ModuleEvent.ModuleAction.CPU_ADDED && ProjectManager.getProject() != null)
      {
         boolean redIdxSupported = PlcManager.getPlc().getCpuModule().supportsPortableProject();
         setEnabled(redIdxSupported);
         setToolTip(redIdxSupported ? transferTip : unsupportedTip);
      }
   }

}

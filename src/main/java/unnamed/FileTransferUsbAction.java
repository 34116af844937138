/*
 * Starts a project transfer from a pen drive. perform stops if a mode flag blocks it. Otherwise,
 * on a new thread, it runs the close-confirmation flow of a throwaway CloseProjectAction. That
 * action's closeProject is overridden to open the PenDriveTransferController dialog instead of
 * closing anything.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * The FileTransferUsbAction class is a project oriented action used to transfer a project
 * file from a pen drive.
 */
@SuppressWarnings("serial")
public class FileTransferUsbAction extends ProjectStateAction {
	private static FileTransferUsbAction instance = null;
	
	/**
	 * @return the shared instance, created on first use.
	 */
	public static synchronized FileTransferUsbAction getInstance() {
		if(instance == null)
			instance = new FileTransferUsbAction();
		return instance;
	}

	/**Constructor
	 * Sets the command name and icon along with the short name and the short description 
	 * presented in the tooltip.
	 */
	protected FileTransferUsbAction() {
		super(ResourceLoader.getString("apps/uilabels/AdcActions", "FILE_TRANSFER_FR_PEN_DRIVE_MI"),
			new ImageIcon(ResourceLoader.loadImage("apps/images/transfer_proj_to_plc_usb.png")));

		// SHORTNAME uses the same text as the menu label.
		putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "FILE_TRANSFER_FR_PEN_DRIVE_MI"));
		putValue(SHORT_DESCRIPTION, ResourceLoader.getString("apps/uilabels/AdcActions", "FILE_TRANSFER_FR_PEN_DRIVE_TIP"));
	}

	@Override
	public void performAction(ActionEvent e) {
		// Checked on the calling thread, so a blocking mode shows its error and no thread is
		// started.
		if(hasBlockingState())
			return;

		new Thread(){
			
			@Override
			public void run(){
				// A new anonymous CloseProjectAction with an empty name, made only to reuse its
				// confirmation flow.
				new CloseProjectAction("",null) {
					@Override
					protected void closeProject(AdcProject proj, ActionEvent e) {
						// The project argument is ignored; this step shows the transfer dialog
						// rather than closing the project.
						new PenDriveTransferController().showTransferDialog();			
					}
				}.confirmAndClose(e);
			}
			
		}.start();
	}
}

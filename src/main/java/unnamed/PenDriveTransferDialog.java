/*
 * Lets the user save a project into a folder named after a part number, inside a chosen folder.
 * show builds a modal dialog, and actionPerformed handles its buttons. Transfer first runs
 * validateTargetFolder, which checks the entered path and sets targetDir by creating the folder.
 * It then saves the project on a background thread. During the save the project's
 * separate-HMI-file flag is switched off.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class PenDriveTransferDialog implements ActionListener {
	/**
	 * PenDriveTransferDialog.java
	 * 
	 * This dialog box allows the user to export the current project
	 * data to a target folder.
	 */
	
	
	/** Controls the visual appearance of this dialog box. */
	private BaseDialog dialog;
	
	/** UI components on this dialog box. */
	private JButton closeButton, helpButton, transferButton, browseButton;
	/**
	 * Holds a folder path, not a file name: Browse fills it and validateTargetFolder reads it.
	 */
	private TextCellEditor fileNameText;
	/**
	 * Its selected state is passed to saveProject as the include-user-project flag, and it starts
	 * selected.
	 */
	private JCheckBox username;
	
	/** The project that will be exported. */
	private final AdcProject project;
	
	/** The target directory for the export. */
	private File targetDir;
	
	/** Construct and initialize the dialog box. */
	public PenDriveTransferDialog(AdcProject project) {
		// Only the project is stored; the dialog and all components stay null until show builds
		// them.
		this.project = project;
	}
	
	/** Display the visual appearance of this dialog box. */
	public void show() {
		// Each show call builds a new dialog and replaces every component field.
		dialog = new BaseDialog(SwingUiHelper.getMainFrame());
		dialog.setTitle(ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer", "TRANSFER_TO_TITLE"));
		// Because the dialog is modal, setVisible at the end of show blocks until the dialog is
		// closed.
		dialog.setModal(true);
		dialog.setResizable(false);
		
		// The help button gets no listener here; HelpBrowser binds it near the end of show.
		helpButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer","HELP"));
		dialog.addButton(helpButton);
		
		closeButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer","CLOSE"));
		closeButton.addActionListener(this);
		dialog.addButton(closeButton);
		dialog.setCancelButton(closeButton);
		
		transferButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer","TRANSFER"));
		transferButton.addActionListener(this);
		dialog.addButton(transferButton);
		dialog.setDefaultButton(transferButton);
		
		// Create the panel to be placed in the middle part of the dialog
		JPanel mainPanel			= new JPanel(new GridBagLayout());
		JPanel transferPanel		= new JPanel(new GridBagLayout());
		
		// Document Name
		fileNameText = new TextCellEditor(16);
		fileNameText.setLabel(ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer","TRANSFER_TO_FILE_NAME"));
		transferPanel.add(fileNameText.getLabelComponent(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,3,5), 0,0));
		transferPanel.add(fileNameText.getPanel(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,3,5), 0,0));
		
		// Browse button
		browseButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer","BROWSE"));
		browseButton.addActionListener(this);
		transferPanel.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,3,5), 0,0));
		
		// Username checkbox
		username = new JCheckBox("Include User Project");
		username.setSelected(true);
		transferPanel.add(username, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,3,5), 0,0));
		
		mainPanel.add(transferPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0,0,4,0), 0,0));
		
		dialog.getContentPane().add(mainPanel, BorderLayout.CENTER);
		HelpBrowser.bindHelpButton(dialog.getRootPane(), helpButton, "XFER_TO_USB_DRIVE");
		dialog.pack();
		dialog.setVisible(true);
	}

	
	/** Handle the user pressing a button on this dialog. */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		if (e.getSource() == closeButton) 
		{
			// Close out the dialog box.
			dialog.dispose();
			
		} 
		else if (e.getSource() == transferButton)
		{
			// Either pass the entered name to the transfer method, or display an error message.
			if (!validateTargetFolder()) {
				return;
			}
			
			// We can continue processing the request.  Disable the
			// UI screen as the project is saved to the target folder.
			dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			transferButton.setEnabled(false);
			// The save runs on a separate thread so the button handler returns at once while the
			// wait cursor shows.
			Thread t = new Thread(() ->
				{
					// The flag is off during the save and set back to true afterwards, whether or
					// not the save succeeded.
					project.setSaveHMIFileSeparate(false);
					// On success the dialog closes; on failure it stays open with the normal
					// cursor so the user can retry.
					final boolean saved = new ProjectFileFacade().saveProject(
							dialog, targetDir, project, null, username.isSelected(),
							1);
					
					project.setSaveHMIFileSeparate(true);
					SwingUtilities.invokeLater(() ->
						{
							if (saved) {
								// We were successful.  Clean up this screen.
								dialog.dispose();
							} 
							else 
							{
								// We were unable to save the project to the target folder.
								dialog.setCursor(Cursor.getDefaultCursor());
								transferButton.setEnabled(true);
							}
						});
				});
			t.start();
			
		} 
		else if (e.getSource() == browseButton) 
		{
			// A cancelled chooser returns null and leaves the text field unchanged.
			File folder = AppFileChooser.chooseFile(SwingUiHelper.getMainFrame());
			if (folder != null) {
				fileNameText.setValue(folder.getPath());
			}
		}
	}

	/**
	 * If we have all the information needed to generate
	 * the target folder, perform this operation.
	 */
	private boolean validateTargetFolder() 
	{
		String title = ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer","TRANSFER_TO_TITLE");

		// Make sure that the folder location exists.
		Object o = fileNameText.getValue();
		// Non-null values are converted with String.valueOf; a null or empty result shows
		// NO_FOLDER and stops the transfer.
		String filePath = (o == null) ? null : String.valueOf(o);
		if (filePath == null || filePath.isEmpty()) {
			Dialogs.showMessage(SwingUiHelper.activeWindow(), ResourceLoader.
				getString("apps/uilabels/AdcPenDriveTransfer","NO_FOLDER"), title);
			return false;
		}

		File transferDir = new File(filePath);
		// A false result from checkFolder stops the transfer with targetDir unchanged.
		if (!AppFileChooser.checkFolder(transferDir, SwingUiHelper.getMainFrame())) {
			return false;
		}
		
		// Next, create the target folder name and verify that we can create it.
		String partNumber = project.getPlcConfig().getAdminModule(0, 1, 0).getEffectivePartNumber();

		// For a chosen folder /media/usb and part number P1, the target becomes /media/usb/P1.
		targetDir = new File(transferDir, partNumber);
		// An existing directory is accepted as is. Otherwise mkdirs also creates missing parents.
		// If it fails, for example because a plain file has that name, CREATE_FAILED is shown with
		// the part number.
		if (!targetDir.isDirectory() && !targetDir.mkdirs()) 
		{
			Dialogs.showMessage(SwingUiHelper.activeWindow(), ResourceLoader.
					getString("apps/uilabels/AdcPenDriveTransfer", "CREATE_FAILED", partNumber), title);
			return false;
		}

		return true;
	}
}

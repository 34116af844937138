/*
 * Collects PSLoader export options from the user and starts the export on a background thread. The
 * constructor builds the controls and then shows the dialog. The OK button stays disabled until
 * chooseSaveLocation accepts a file and fills the read-only path field, so startExport normally
 * sees a path the chooser approved. startExport hands the checkbox state, the path and the
 * triggering event to PSLoaderExportThread. It then calls dismiss, which records a result code (1
 * for a started export, 0 for Cancel or the window close button) and disposes the window. The
 * static savedPath and showProjectWarning survive from one dialog instance to the next for the
 * rest of the session.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

public class PSLoaderExportDialog extends BaseDialog
{	
	/**
	 * Last path exported, kept static so the next dialog's chooser preselects it; it starts empty.
	 */
	private static String savedPath = "";
	private File homeDirectory;

	private JTextField pathField;
	private JCheckBox includeProjectBox;

	private int result;

	/**
	 * Static, so once the warning is switched off, later dialogs don't show it again either.
	 */
	private static boolean showProjectWarning = true;

	private static PSLoaderExportDialog instance = null;

	private JButton saveAsButton;
	private JButton okButton;

	/**
	 * initComponents runs before setVisible, so the dialog is packed with all its controls before
	 * it appears.
	 */
	private PSLoaderExportDialog(Window owner)
	{
		super(owner);

		homeDirectory = null;
		result = 0;

		initComponents();
		setTitle("PSLoader Export");
		homeDirectory = FileSystemView.getFileSystemView().getHomeDirectory();
		setVisible(true);
	}

	/**
	 * Creating the dialog also shows it, because the constructor ends with setVisible(true).
	 */
	public static PSLoaderExportDialog getInstance(Window owner)
	{
		if (instance == null)
		{
			return new PSLoaderExportDialog(owner);
		}
		return instance;
	}

	private void initComponents()
	{
		okButton = new JButton("OK");
		okButton.setEnabled(false);
		JButton cancelButton = new JButton("Cancel");
		JButton helpButton = new JButton("Help");
		addButton(okButton);
		// OK and Cancel are registered with BaseDialog as the dialog's OK and cancel buttons.
		setDefaultButton(okButton);
		addButton(cancelButton);
		setCancelButton(cancelButton);
		addButton(helpButton);

		setResizable(false);

		addWindowListener(new WindowAdapter()
		{
			// This listener will call onWindowClosing method if user clicks on X
			// to close the window
			public void windowClosing(WindowEvent e)
			{
				onWindowClosing(e);
			}
		});

		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				startExport(e);
			}
		});
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onCancel(e);
			}
		});

		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBorder(BorderFactory.createTitledBorder("Downloader Export Options"));
		getContentPane().add(mainPanel, BorderLayout.CENTER);

		includeProjectBox = new JCheckBox("Include User Project");
		includeProjectBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int result = JOptionPane.CLOSED_OPTION;
				// The warning appears only when the box is being cleared, not when it is checked
				// again, and only while showProjectWarning is set; the box stays cleared whatever
				// the user answers.
				if (showProjectWarning && !includeProjectBox.isSelected())
				{
					ProjectWarningDialog dialog = new ProjectWarningDialog("Warning:  Project upload and monitoring will be unavailable when not including the project.");
					result = JOptionPane.showConfirmDialog(SwingUiHelper.getMainFrame(),
						dialog, "Warning", JOptionPane.OK_CANCEL_OPTION);
					// If the warning dialog reports isOk, the static flag turns off and no later
					// uncheck shows the warning.
					showProjectWarning = !dialog.isOk();
				}
			}
		});

		// Selected after the listener is added; setSelected fires no action event, so the warning
		// is not triggered here.
		includeProjectBox.setSelected(true);

		mainPanel.add(includeProjectBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 8, 5), 0, 0));

		mainPanel.add(new JLabel("Save Location"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));

		saveAsButton = new JButton("Save As...");
		saveAsButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				chooseSaveLocation(e);
			}
		});

		pathField = new JTextField();
		pathField.setColumns(32);
		// Not editable, so the path can only change through the Save As chooser.
		pathField.setEditable(false);
		// Prefilled with the default save directory rather than a file; OK stays disabled until a
		// file is chosen.
		pathField.setText(GridSettings.getDefaultDirectory());

		mainPanel.add(pathField, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 10, 5), 0, 0));
		mainPanel.add(saveAsButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 10, 10), 0, 0));

		pack();
	}

	/**
	 * Lets the user choose the file the PSLoader export is saved to.
	 * @param e Event fired off when Save As button is hit.
	 */
	private void chooseSaveLocation(ActionEvent e)
	{
		Object source = null;

		File workingDir = new File(savedPath);
		JFileChooser chooser = new JFileChooser(workingDir);
		chooser.setDialogTitle("Select Location");
		chooser.setApproveButtonText("Select");
		// Directories can be picked, but the isDirectory check below ignores them, leaving the
		// field and OK button unchanged.
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		// The default save directory is made current before savedPath is set as the selected file.
		chooser.setCurrentDirectory(new File(GridSettings.getDefaultDirectory()));
		chooser.setSelectedFile(workingDir);

		//Filters .adprx files that can be viewed
		chooser.setFileFilter(new FileNameExtensionFilter("PSLoader File(s)", "adprx"));

		int result = chooser.showOpenDialog(SwingUiHelper.getMainFrame());

		if (result == JFileChooser.APPROVE_OPTION)
		{
			File selectedFile = chooser.getSelectedFile();
			if (!selectedFile.isDirectory())
			{
				File fileChooser = chooser.getSelectedFile();
				//Add .adprx extension on file if not already there
				if (!fileChooser.getAbsolutePath().endsWith(".adprx"))
				{
					fileChooser = new File(fileChooser.getAbsolutePath() + ".adprx");
				}
				// The overwrite prompt checks the name after the extension is
				// appended; cancelling keeps the previous path in the field.
				if (fileChooser.exists())
				{
					int choice = JOptionPane.showConfirmDialog(SwingUiHelper.getMainFrame(), "File already exists. Do you want to overwrite the file?", "Warning", JOptionPane.OK_CANCEL_OPTION);
					if (choice != JOptionPane.OK_OPTION)
					{
						return;
					}
				}
				if (fileChooser != null)
				{
					pathField.setText(fileChooser.getAbsolutePath());
					okButton.setEnabled(true);
					// Remembers the chosen file's parent folder through GridSettings.
					GridSettings.setLastDirectory(fileChooser.getParent());
				}
			}
		}
	}

	private void startExport(ActionEvent e)
	{
		String fileName = pathField.getText();
		if (fileName.isEmpty())
		{
			Dialogs.showError("A valid file path is required.", "Error");
		}
		else
		{
			// Stored before the thread starts so a later dialog offers this file again.
			savedPath = fileName;
			// The ActionEvent is passed on so the thread can find the window the OK button belongs
			// to.
			PSLoaderExportThread runProjectDownload = new PSLoaderExportThread(includeProjectBox.isSelected(), fileName, e);
			runProjectDownload.start();
			// The dialog closes right after the thread starts; it does not wait for the export to
			// finish.
			dismiss(1);
		}
	}

	private void onCancel(ActionEvent e)
	{
		dismiss(0);
	}

	private void onWindowClosing(WindowEvent e)
	{
		dismiss(0);
	}

	/**
	 * Shared by OK, Cancel and the window close button; result keeps 1 for a started export and 0
	 * otherwise.
	 */
	private void dismiss(int result)
	{
		this.result = result;
		setVisible(false);
		dispose();
	}
}

/*
 * Compares the retentive tags of the open project with those in the project file held on the CPU,
 * and shows the result in two read-only tables. Opening the window triggers loadFromCpu, which
 * shows a progress dialog and downloads the CPU project into a temporary file. handleFtpReply then
 * reads the tag list from that file, fills the tables through populateTables and deletes the file.
 * validTags stays null until populateTables runs, and handleFtpReply relies on that null to decide
 * whether to report a read error. getFtpCallback and showReadError are protected and can be
 * overridden.
 */
package unnamed;

import com.renlalio.apps.table.TableSorter;
import com.renlalio.common.model.ftp.FtpReplyListener;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Displays a listing of a tags that are declared to be
 * retentive in the current Project.
 *
 * The dialog contains two tabbed tables. The first tab
 * contains a list of the tags that are OK to download
 * to the CPU because they are declared as retentive in
 * this project and have the same name and system ID as the
 * corresponding tag on the CPU.
 *
 * The table on the second tab lists all of the tags
 * that are declared as retentive in either this project
 * or on the CPU, but do not match any tag by name
 * or by system ID on the retentive tag list in the
 * other location.
 */
public class RetentiveTagsDialog extends BaseDialog implements FtpReplyListener, ActionListener, WindowListener {
	private JButton closeButton;
        protected JButton helpButton;

	private AdcProject project;

	private ProgressDialog progressDialog;
	private File tempFile;		// Downloaded project file

	/**
	 * Filled by populateTables: this label gets the valid tag count, and omittedCountLabel gets
	 * the omitted row count.
	 */
	private JLabel validCountLabel;
	private JLabel omittedCountLabel;

	private DefaultTableModel validModel;
	private DefaultTableModel omittedModel;

	/**
	 * Holds the list of validated retentive tags from this project, which
	 * can be compared with the retentive list of the CPU
	 */
	protected Vector<AdcTag> validTags = null;

	/**
	 * Set when the project declares at least one retentive tag
	 */
	protected boolean hasRetentiveTags = false;

	/**
	 * Initializes and displays the RetentiveTagsDialog for the given project.
	 */
	public RetentiveTagsDialog(Window owner, AdcProject project) {
		super(owner);

		this.project = project;
		setModal(true);
		setResizable(false);

		initDialog();

                helpButton = new JButton("Help");
                addButton(helpButton);
                HelpBrowser.bindHelpButton(getRootPane(), helpButton, "COMP_RETENTIVE_TAGS");
                
		// Sized once all buttons are in; populateTables packs again after the rows arrive.
		pack();
	}

	/**
	 * Sets the title, the close button and the table panel of the dialog.
	 */
	protected void initDialog() {
		// Registering here means windowOpened starts the CPU download as soon as the dialog is
		// first shown.
		addWindowListener(this);

		setTitle("Compare Retentive Tags");

		closeButton = new JButton("Close");
		closeButton.addActionListener(this);
		addButton(closeButton);
		setCancelButton(closeButton);

		// adc dialog layout
		getContentPane().add(createTablePanel(), BorderLayout.CENTER);
	}

	/**
	 * Creates and populates the valid tags and omitted tags table panels for display
	 * by this dialog.
	 */
	protected JComponent createTablePanel() {

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.LINE_START;
		// Insets differ per row: the top row has 6 pixels above it, the second row 6 pixels below
		// it, and 1 pixel separates the two.
		gc.insets.top = 6;
		gc.insets.bottom = 1;
		mainPanel.add(new JLabel("Number of Valid Tags:"), gc);

		validCountLabel = new JLabel();

		gc.gridx++;
		// weightx of 1 on the count column gives it the spare width, which keeps the captions
		// packed to the left.
		gc.weightx = 1;
		gc.insets.left = 6;
		mainPanel.add(validCountLabel, gc);

		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 0;
		gc.insets.top = 1;
		gc.insets.bottom = 6;
		gc.insets.left = 0;
		mainPanel.add(new JLabel("Number of Omitted Tags:"), gc);

		omittedCountLabel = new JLabel();

		gc.gridx++;
		gc.weightx = 1;
		gc.insets.left = 6;
		mainPanel.add(omittedCountLabel, gc);

		// create main panel
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(mainPanel, BorderLayout.NORTH);

		// create tabbed panel and add to main panel
		JTabbedPane tabPanel = new JTabbedPane();

		// custom renderer paints unselected cells with the dialog background
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object
					value, boolean selected, boolean focused, int row, int column)
			{
				Component c = super.getTableCellRendererComponent(table, value, selected, focused, row, column);

				// Applied after super, which sets its own colours, so this colour wins; selected
				// cells keep the selection colour. The one renderer instance serves both tables.
				if (!selected) {
					c.setBackground(RetentiveTagsDialog.this.getBackground());
				}

				return c;
			}
		};

		// create the tags in project list
		validModel = new DefaultTableModel(new Object[] { "Tag Name", "System ID" }, 0) {
			public boolean isCellEditable(int row, int col) {
				return false;
			}

			// Reporting String for every column makes the table use the renderer registered for
			// String.class below.
			public Class<?> getColumnClass(int col) {
				return String.class;
			}
		};

		// One comparator instance is shared by the sorters of both tables.
		ColumnSortComparator columnSortComparator = new ColumnSortComparator(true);

		JTable table = new JTable(validModel);
		table.setDefaultRenderer(String.class, renderer);
		table.setRowSorter(new TableSorter(validModel, columnSortComparator));
		table.getTableHeader().setReorderingAllowed(false);

		JScrollPane sc1 = new JScrollPane(table);
		sc1.setPreferredSize(new Dimension(250, 250));

		JPanel validPanel = new JPanel();
		validPanel.add(sc1);

		tabPanel.add("Valid Tags", validPanel);

		// create table for omitted tags
		omittedModel = new DefaultTableModel(
				new Object[] { "<html>Tag Name<br>in Project</html>", "<html>System ID<br>in Project</html>",
							   "<html>Tag Name<br>on CPU</html>", "<html>System ID<br>on CPU</html>" }, 0) {
			public boolean isCellEditable(int row, int col) {
				return false;
			}

			public Class<?> getColumnClass(int col) {
				return String.class;
			}
		};

		// The variable is reused for the second table; the first table is already held by its
		// scroll pane.
		table = new JTable(omittedModel);
		table.setDefaultRenderer(String.class, renderer);
		table.setRowSorter(new TableSorter(omittedModel, columnSortComparator));
		table.getTableHeader().setReorderingAllowed(false);

		JScrollPane sc2 = new JScrollPane(table);
		sc2.setPreferredSize(new Dimension(500, 250));

		JPanel omittedPanel = new JPanel();
		omittedPanel.add(sc2);

		tabPanel.add("Omitted Tags", omittedPanel);

		// add tabbed panel
		panel.add(tabPanel, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Inserts any retentive tags from the current project into the GUI
	 * table, and also tags defined as retentive on the CPU. From this
	 * comparison we determine which project tags can be downloaded
	 * in Retentive mode.
	 */
	private void populateTables(Vector<? extends AdcAbstractTag> cpuTags) {
		// Both maps are keyed from the same CPU tags; a repeated name or system ID keeps only the
		// last tag with that key.
		HashMap<String, AdcAbstractTag> cpuByName = new HashMap<String, AdcAbstractTag>();
		HashMap<String, AdcAbstractTag> cpuBySysId = new HashMap<String, AdcAbstractTag>();

		// first, organize tags by name and ID
		for (AdcAbstractTag tag : cpuTags) {
			cpuByName.put(tag.getTagName(), tag);
			cpuBySysId.put(tag.getSystemId(), tag);
		}

		// Creating the vector here is what tells handleFtpReply the comparison ran.
		validTags = new Vector<AdcTag>();

		// for each tag declared to be retentive in this project, see if either
		// the name or system ID also appear on the other CPU list of retentive tags.
		for (AdcTag tag : project.getTags()) {
			if (tag.isRetentiveMode()) {
				hasRetentiveTags = true;
				String name = tag.getTagName();
				String sysId = tag.getSystemId();

				AdcAbstractTag cpuTagByName = cpuByName.get(name);
				AdcAbstractTag cpuTagBySysId = cpuBySysId.get(sysId);

				// A tag is valid only when its name and its system ID lead to the same CPU tag
				// object; for example, project tag A/100 with CPU tag A/100 goes to the valid
				// table.
				if (cpuTagByName != null && cpuTagByName == cpuTagBySysId) {
					// both name and sysid match
					validModel.addRow(new Object[] { name, sysId });
					validTags.add(tag);

					// remove this tag from the list of tags not yet processed
					cpuByName.remove(name);
					// Matched CPU tags leave both maps, so the second pass does not list them
					// again.
					cpuBySysId.remove(sysId);
				}
				else {
					// something is wrong. look for each piece on the other list
					// and add anything found as an omitted entry
					if (cpuTagByName == null && cpuTagBySysId == null) {
						// no matches. add to list
						omittedModel.addRow(new Object[] { name, sysId, "", "" });
					}

					// When the name and the system ID hit different CPU tags, both blocks run and
					// one project tag gives two rows; for example, project A/100 against CPU tags
					// A/200 and B/100 yields rows (A,100,A,200) and (A,100,B,100).
					if (cpuTagByName != null) {
						// found tag on cpu by name
						String cpuName = cpuTagByName.getTagName();
						String cpuSysId = cpuTagByName.getSystemId();

						omittedModel.addRow(new Object[] { name, sysId, cpuName, cpuSysId });

						// remove from remaining name and sysid lists
						cpuByName.remove(cpuName);
						cpuBySysId.remove(cpuSysId);
					}

					if (cpuTagBySysId != null) {
						// found tag on cpu by systemId
						String cpuName = cpuTagBySysId.getTagName();
						String cpuSysId = cpuTagBySysId.getSystemId();

						omittedModel.addRow(new Object[] { name, sysId, cpuName, cpuSysId });

						// remove from remaining lists
						cpuByName.remove(cpuName);
						cpuBySysId.remove(cpuSysId);
					}
				}
			}
		}

		TagNameDictionary dictionary = project.getTagnameDictionary();

		// now, find anything in the remaining name list that doesn't match
		// anything in the project.
		for (AdcAbstractTag cpuTag : cpuByName.values()) {
			if (!(cpuTag instanceof AdcTag)) {
				continue;
			}

			AdcTag tag = (AdcTag) cpuTag;

			if (tag.isRetentiveMode()) {
				String cpuName = tag.getTagName();
				String cpuSysId = tag.getSystemId();

				// look for tag on the project by name and ID
				AdcTag tagByName = dictionary.findTag(cpuName);
				AdcTag tagBySysId = project.findTagBySysId(cpuSysId);

				// A full match can only reach this point if the project tag is not marked
				// retentive, because the first pass pairs only retentive project tags, so it is
				// listed as omitted.
				if (tagByName != null && tagByName == tagBySysId) {
					// same object is both. add row to table for info only
					omittedModel.addRow(new Object[] { tagByName.getTagName(), tagByName.getSystemId(), cpuName, cpuSysId });
				}
				else {
					if (tagByName == null && tagBySysId == null) {
						omittedModel.addRow(new Object[] { "", "", cpuName, cpuSysId });
					}

					if (tagByName != null) {
						omittedModel.addRow(new Object[] { tagByName.getTagName(), tagByName.getSystemId(), cpuName, cpuSysId });
					}

					if (tagBySysId != null) {
						omittedModel.addRow(new Object[] { tagBySysId.getTagName(), tagBySysId.getSystemId(), cpuName, cpuSysId });
					}
				}
			}
		}

		validCountLabel.setText(String.valueOf(validTags.size()));
		// The omitted count is a row count, so a tag listed twice in the omitted table counts
		// twice.
		omittedCountLabel.setText(String.valueOf(omittedModel.getRowCount()));

		// get things all shinified
		pack();
	}

        /**
	 * Handles button click events within the dialog.
	 * @param e java.awt.event.ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		// Only the close button is registered with this listener.
		if (e.getSource() == closeButton) {
			dispose();
		}
	}

	/**
	 *  Returns the list of "valid" tags that match this projects
	 *  list of retentive tags.
	 */
	public Vector<AdcTag> getValidTags() {
		// Null until populateTables has run.
		return validTags;
	}

	/**
	 * Starts the process of downloading and reading the
	 * project file from the CPU.
	 * @param parent java.awt.Window
	 */
	public void loadFromCpu(Window parent) {
		// first, download and parse the tag list from the CPU
		progressDialog = ProgressDialog.open(parent, "Reading project from CPU...");

		com.renlalio.common.model.ftp.FtpRequestData request = new com.renlalio.common.model.ftp.FtpRequestData();
		request.setLink(PlcManager.getProjectLink());
		// The reply goes to whatever getFtpCallback returns, so an override of that method
		// receives it instead of this dialog's handleFtpReply.
		request.setModel(getFtpCallback());

		// create temporary project file
		tempFile = StreamUtils.createTempFile();

		// download project file from cpu
		ProjectFileFacade facade = new ProjectFileFacade();
		facade.downloadProject(request, tempFile);
	}

	/**
	 *  Invoked by Swing after this dialog is rendered, and begins tag list
	 *  checking process.
	 */
	public void windowOpened(WindowEvent evt) {
		// The dialog itself becomes the parent of the progress dialog here.
		loadFromCpu(this);
	}

	/**
	 *  Standard window event handlers
	 */
	public void windowClosing(WindowEvent evt) {
	}

	public void windowClosed(WindowEvent evt) {
	}

	public void windowIconified(WindowEvent evt) {}
	public void windowDeiconified(WindowEvent evt) {}
	public void windowActivated(WindowEvent evt) {}
	public void windowDeactivated(WindowEvent evt) {}

	/**
	 * Default listener for ftp project file download.
	 * @return FtpReplyListener
	 */
	protected FtpReplyListener getFtpCallback() {
		return this;
	}

	/**
	 *  Invoked by the ftp callback when the project file download completes
	 *  unsuccessfully.
	 */
	protected void showReadError(int status, Window parent) {
		JOptionPane.showMessageDialog(parent, "Cannot retrieve retentive tags from CPU.\nThe project source may be missing.", "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Invoked when the project file download is complete.
	 *
	 * After the download completes, the list of declared tags is parsed
	 * from the downloaded file and inserted into the
	 * UI table. The tags are categorized into an "ok" set and an "omitted"
	 * set based on the declared retentive status from the project.
	 */
	@Override
	public void handleFtpReply(Object userData, com.renlalio.common.model.ftp.FtpReplyData ftpData) {
		int status = ftpData.getStatus();

		// This status returns before the try block, so for it the progress dialog is not closed
		// and the temporary file is not deleted.
		if (status == 13) {
			// status 13 is ignored, no message required
			return;
		}

		try {
			// close the progress dialog and handle any error condition
			ProgressDialog.close(progressDialog);

			if (status == 0) {
				Vector<?> replyData = (Vector<?>) ftpData.getUserData();

				// remote call will return the filename of the downloaded file
				if (replyData != null) {
					// Only the first item of the reply is read as the downloaded file.
					com.renlalio.common.model.ftp.FtpFileItem fileItem = (com.renlalio.common.model.ftp.FtpFileItem) replyData.get(0);
					String fileName = fileItem.getFileName();

					ProjectArchiveManager pathProxy = new ProjectArchiveManager();
					AdcTagList cpuTags = pathProxy.loadTagList(fileName);

					// A null or empty CPU tag list skips populateTables, so validTags stays null
					// and the error below is shown.
					if (cpuTags != null && !cpuTags.getTags().isEmpty()) {
						populateTables(cpuTags.getTags());
					}
				}
			}

			// if validTags is null, something is wrong with
			// the download. notify the user
			if (validTags == null) {
				ProgressDialog.hideCurrent();
				// The message is parented on this dialog when it is showing, otherwise on its
				// owner.
				showReadError(status, isVisible()? this: getOwner());
			}
		}
		finally {
			// delete the temporarily downloaded project file
			StreamUtils.delete(tempFile);
		}
	}
}

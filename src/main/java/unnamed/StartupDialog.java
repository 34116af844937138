/*
 * Presents a startup dialog with new, open and read-from-CPU buttons above a list of recent
 * projects. Each choice disposes the dialog, runs the chosen action and then calls
 * restoreMainWindow, which re-enables the project actions and closes the owning progress dialog.
 * New, open and recent-project loads run on new threads. The CPU path instead shows a connect
 * dialog and finishes on the event thread inside the connect callback. Both dispose and
 * restoreMainWindow close the owner and then null the reference.
 */
package unnamed;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import unnamed.ProjectEvents.NoticeEvent;

/**
 *  This presents a list (may be empty) of recently opened projects along with the buttons necessary to open an
 *  existing project, to create a new project or to read the project from the CPU.
 */
public class StartupDialog extends BaseDialog {
    /**
     * The progress dialog to close when this dialog finishes; it becomes null after the first
     * close, so later close calls receive null.
     */
    private ProgressDialog owner;

    /**
     *  Creates a new {@code StartupDialog}
     *
     * @param owner The {@code ProgressDialog} closed once this dialog is done
     */
    public StartupDialog(final ProgressDialog owner) {
        super(SwingUiHelper.getMainFrame(), "Start Productivity", true);

		// Keep track of who owns us
        this.owner = owner;

        // Set up a window listener
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // Closing is handled here instead of by the default operation: the close button restores
        // the main window before disposing.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                restoreMainWindow();
                dispose();
            }
        });

        // Create the button panel
        JButton newButton = new JButton(
            "Start a New Project", new ImageIcon(getClass().getResource("/apps/images/new_data_view.png"))
        );
        // Runs on a new thread rather than the event thread; disposing first also closes the owner
        // before project creation starts.
        newButton.addActionListener(evt -> new Thread(() -> {
            dispose();
            NewProjectAction.getInstance().createProject(evt);
            restoreMainWindow();
        }).start());

        JButton openButton = new JButton(
            "Open an Existing Project", new ImageIcon(getClass().getResource("/apps/images/folderOpened.gif"))
        );
        openButton.addActionListener(evt -> new Thread( () -> {
            dispose();
            OpenProjectAction.getInstance().performAction(evt);
            restoreMainWindow();
        }).start());

        JButton readCpuButton = new JButton(
            "<html>Read the Project<br>from the CPU</html/>", new ImageIcon(getClass().getResource("/apps/images/plug.gif"))
        );
        readCpuButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                // The dialog is disposed before the connect dialog appears. The listener later
                // transfers only when the connection returned error code 0 and user accounts are
                // available, and it restores the main window in every case.
                StartupDialog.this.dispose();
                PlcConnectListener listener = (sourceWindow, connectState, errCode) -> {
                    // The follow-up work is queued onto the event thread.
                    SwingUtilities.invokeLater(() -> {
                        if (errCode == 0 && PlcManager.getUserAccounts() != null) {
                            TransferFromPlcAction.getInstance().transferFromPlc(event);
                        }
                        restoreMainWindow();
                    });
                };
                ConnectPlcAction.getInstance().showConnectDialog(event, listener);
            }
        });

        JPanel buttonPanel = new JPanel(new GridLayout(1, 0, 10, 0));
        buttonPanel.add(newButton);
        buttonPanel.add(openButton);
        buttonPanel.add(readCpuButton);

        // Add in the list of recently opened projects
        RecentProjects recentProjects = new RecentProjects();
        // Filled once from the recent projects at construction time; an empty history simply shows
        // no rows.
        JList<String> projectList = new JList(recentProjects.toArray());
        projectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Set up a mouse listener to handle double clicks
        projectList.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    JList list = (JList) evt.getSource();
                    // locationToIndex returns -1 only for an empty list, so a double click opens
                    // the selected project only when rows exist.
                    if ((evt.getClickCount() == 2) && (list.locationToIndex(evt.getPoint()) >= 0)) {
                        String fullPath = (String) list.getSelectedValue();
                        openRecentProject(fullPath);
                    }
                }
            }
        );

        // Set up a key listener to handle enter key presses
        projectList.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent evt) {
                    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                        JList list = (JList) evt.getSource();
                        // The Enter key opens a project only when a row is selected.
                        if (list.getSelectedIndex() >= 0) {
                            String fullPath = (String) list.getSelectedValue();
                            openRecentProject(fullPath);
                        }
                    }
                }
            }
        );

        // Put it all together
        Container content = getContentPane();
        content.setLayout(new GridBagLayout());

        // Single-column grid: the buttons sit in row 0 with 20 extra pixels of height, the
        // separator in row 1, the caption in row 2, and the list in row 3, the only row given
        // weight.
        content.add(buttonPanel, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(10, 0, 15, 0), 0, 20
            )
        );

        content.add(new JSeparator(SwingConstants.HORIZONTAL), new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 10, 0), 0, 0
            )
        );

        content.add(new JLabel("Or, Open a Recent Project..."), new GridBagConstraints(
                0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 2, 0), 0, 0
            )
        );

        content.add(new JScrollPane(projectList), new GridBagConstraints(
                0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0
            )
        );

        setResizable(false);
        pack();
    }

	/**
	 *  Opens the recent project identified by {@code fullPath}
	 *	in a separate thread
	 *
	 * @param 	fullPath The full path of the project
	 */
	private void openRecentProject(final String fullPath) {
		// Disposes the dialog and then opens the path through a ProjectFileAction on a new thread,
		// passing the path as the action command; restoreMainWindow runs after the action returns.
		new Thread() {
			@Override
			public void run() {
				StartupDialog.this.dispose();
				ProjectFileAction project = new ProjectFileAction(fullPath);
				project.actionPerformed(new ActionEvent(this, 0, fullPath));
				restoreMainWindow();
			}
		}.start();
	}

    @Override
    public void dispose() {
    	// Allow the base class clean up
    	super.dispose();

    	// Clean up
    	ProgressDialog.close(owner);
    	// Nulled after closing, so any later restoreMainWindow call passes null to
    	// ProgressDialog.close.
    	owner = null;
    }

    /**
     *  Re-enables the **Open Project** and **New Project** actions, then
     * 	closes our owner `ProgressDialog`
     */
    private void restoreMainWindow() {
		// Close is enabled only when a project is now open; this method never disables it.
		NewProjectAction.getInstance().setEnabled(true);
		OpenProjectAction.getInstance().setEnabled(true);
		if (ProjectManager.getProject() != null) {
			CloseProjectAction.getInstance().setEnabled(true);
		}
		ProgressDialog.close(owner);
		this.owner = null;
    }

    /**
     * Opens the project whose full path is passed in, or the recent projects
     * list dialog if path is null
     */
    public void openProject(final String fileName) {
        // A notice event is posted before either path is taken.
        EventBus.post(new NoticeEvent(this));

        // With a path, the progress dialog is closed at once and the project opens on a new
        // thread; with null, this dialog is shown so the user can choose.
        if (fileName != null) {
            ProgressDialog.close(owner);
            owner = null;
            new Thread() {
                @Override
                public void run() {
                    ProjectArchiveManager path = new ProjectArchiveManager();
                    path.openProjectWithProgress(fileName);
                    restoreMainWindow();
                }
            }.start();
        } else {
            setVisible(true);
        }
    }
}

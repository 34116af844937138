/*
 * Extends the retentive tags dialog with three choices made before a project transfer: copy the
 * valid current values, continue without copying, or cancel. The choice is recorded in two fields:
 * copy keeps validTags, continue clears it, and cancel clears it and sets cancelled. handleFtpReply
 * shows the dialog only after the superclass has processed the FTP reply and found retentive tags.
 * A read error instead asks, in a confirmation box, whether to go on without the current values.
 */
package unnamed;

import com.renlalio.common.model.ftp.FtpReplyData;
import com.renlalio.common.model.ftp.FtpReplyListener;
import com.renlalio.common.model.project.AdcProject;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Retentive Tags Dialog <p> Dialog that displays valid and omitted retentive
 * tags from a CPU for a project. The Copy Retentive Tags Dialog offers users
 * the option to copy the current retentive tag values into the initial values
 * of the project tags before the project is transferred.
 */
public class CopyRetentiveTagsDialog extends RetentiveTagsDialog {

	private JButton copyButton;
	private JButton continueButton;
	private JButton cancelButton;
	/**
	 * Set by the cancel button or by declining in showReadError, and never reset here. Once true,
	 * handleFtpReply no longer shows the dialog.
	 */
	private boolean cancelled = false;
	/**
	 * Returned from getFtpCallback for the superclass to use.
	 */
	private FtpReplyListener ftpSession;

	/**
	 * Creates a new Copy Retentive Tags Dialog with specified parent window,
	 * project, and FTP session.
	 * @param owner    The parent window.
	 * @param project  The project containing the tags queried for conflicts.
	 * @param ftpSession  The FTP session for communication with a CPU.
	 */
	public CopyRetentiveTagsDialog(Window owner, AdcProject project, FtpReplyListener ftpSession) {
		super(owner, project);
		this.ftpSession = ftpSession;
		// helpButton is a superclass field, bound here once the superclass constructor has
		// finished.
		HelpBrowser.bindHelpButton(getRootPane(), helpButton, "COPY_RETENTIVE_TAGS");
	}

	/**
	 * Initializes the Retentive Tags Dialog.
	 */
	@Override
	protected void initDialog() {

		setTitle("Copy Current Retentive Tag Values");

		// The HTML breaks split each button label over three lines.
		copyButton = new JButton("<html>Copy current<br>values and<br>continue</html>");
		copyButton.addActionListener(this);
		addButton(copyButton);
		continueButton = new JButton("<html>Continue without<br>copying current<br>values</html>");
		continueButton.addActionListener(this);
		addButton(continueButton);
		cancelButton = new JButton("Cancel transfer");
		cancelButton.addActionListener(this);
		addButton(cancelButton);
		setCancelButton(cancelButton);

		Box content = new Box(BoxLayout.Y_AXIS);
		String message = "<html>Valid and/or omitted tags are found. "
			+ "Current values of the valid tags from CPU will<br>";
		message += "be copied to the initial values of the project tags ";
		message += "before the project is transferred.<br>";
		message += "Please review the tag lists and choose desired action.</html>";
		JLabel label = new JLabel(message);
		content.add(label);
		content.add(Box.createVerticalStrut(10));
		JComponent tablePanel = createTablePanel();
		tablePanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		content.add(tablePanel);
		getContentPane().add(content, BorderLayout.CENTER);
	}

	/**
	 * Handles button clicks.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Copy disposes without touching validTags, so the tags filled in by the superclass remain
		// as the result.
		if (source == copyButton) {
			dispose();
		} else if (source == continueButton) {
			validTags = null;
			dispose();
		} else if (source == cancelButton) {
			validTags = null;
			cancelled = true;
			dispose();
		} else {
			// Any other source goes to the superclass handler.
			super.actionPerformed(e);
		}
	}

	/**
	 * Checks whether transfer was cancelled.
	 * @return   True if transfer was cancelled; false otherwise.
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Gets the listener for handling FTP replies.
	 * @return   The FTP reply listener.
	 */
	@Override
	protected FtpReplyListener getFtpCallback() {
		return ftpSession;
	}

	/**
	 * Shows a confirmation dialog if an error occurs while reading tags.
	 * @param error     The return code.
	 * @param owner     The owner window.
	 */
	@Override
	protected void showReadError(int error, Window owner) {
		int choice = JOptionPane.showConfirmDialog(getOwner(),
			"Cannot retrieve retentive tags from CPU.\n"
			+ "Do you want to continue without keeping the current retentive tag values?",
			"No Retentive Tags", JOptionPane.YES_NO_OPTION);
		// Answering No or closing the prompt marks the transfer cancelled. Yes leaves cancelled
		// false, so the transfer goes on without the current values.
		if (choice != JOptionPane.YES_OPTION) {
			cancelled = true;
		}
	}

	/**
	 * Handles an FTP reply. If retentive tags are found, the dialog is shown;
	 * the Copy button is disabled when there are no valid tags.
	 * @param reply  The FtpReplyData object representing an FTP reply.
	 */
	@Override
	public void handleFtpReply(Object source, FtpReplyData reply) {
		// The superclass processes the reply first; this is what sets the hasRetentiveTags and
		// validTags values read next.
		super.handleFtpReply(source, reply);
		if (!cancelled && hasRetentiveTags) {
			// With no valid tags the Copy button is disabled and drawn in a darker shade of the
			// background, which leaves only continue and cancel.
			if (validTags == null || validTags.isEmpty()) {
				copyButton.setEnabled(false);
				copyButton.setForeground(getBackground().darker());
			}
			setVisible(true);
		}
	}

}

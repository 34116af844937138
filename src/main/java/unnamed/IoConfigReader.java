/*
 * Reads one kind of IO configuration from the PLC and merges it into the project while a modal
 * progress dialog with a Stop button is shown. run() shows the dialog on the event thread, then
 * runs an IoDiscoveryTask on the calling thread. For each starter in the system group, that task
 * sends a start-discovery command and polls its status, blocking on its own monitor until
 * handleReply clears awaitingReply. Progress and results are passed to the outer handleReply,
 * which updates the label and, on code 661, sends the retrieval request whose reply is merged into
 * the project's PLC configuration.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.system.SystemTypes.SystemGroup;
import com.renlalio.common.model.system.SystemTypes.SystemGroup.DiffTarget;
import com.renlalio.common.model.system.SystemTypes.SystemGroup.Endpoint;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * IoConfigReader reads the selected type of IO configuration from the PLC and merges it into the project's PLC
 * configuration.
 */
public class IoConfigReader implements InterruptibleReplyTarget, ActionListener, Runnable
{
	/**
	 * Drives discovery as a sequence of request and reply rounds on the shared session. run() and
	 * handleReply are synchronized, so wait() in run() releases the monitor for the reply thread.
	 */
	public static class IoDiscoveryTask extends BaseRequest
	{
		/**
		 * Both limits are read once, when the task is constructed.
		 */
		private int pollIntervalSeconds = ProtocolTask.getPollIntervalSeconds();
		private int maxRetries = ProtocolTask.getMaxRetries();
		/**
		 * Not reset between starters, so the retry limit covers the whole run.
		 */
		private int retryCount;

		private Request session;
		private SystemGroup ioConfigType;

		private boolean awaitingReply;
		private boolean discoveryOk;
		private ReplyHandler replyHandler;
		private boolean cancelled;

		public IoDiscoveryTask(SystemGroup ioConfigType, Request session, ReplyHandler replyHandler)
		{
			this.ioConfigType = ioConfigType;
			this.session = session;
			this.replyHandler = replyHandler;
		}

		@Override
		public Request buildRequest()
		{
			return session;
		}

		@Override
		public synchronized void run()
		{
			// Starts true so that a group with no starters goes straight to the 661 reply.
			discoveryOk = true;
			// With any PLC state other than 1, discovery is skipped and 906 is reported.
			if (PlcManager.getState() == 1)
			{
				session.setData(ioConfigType);
				session.setReplyHandler(this);
				ioConfigType.startIteration(((AdcProjectLink) session.getTarget()).getProjectVersion());
				while (ioConfigType.nextStarter())
				{
					awaitingReply = true;
					discoveryOk = false;
					session.setCommand(SystemCommand.START_SYSTEM_DISCOVERY);

					// Each pass sends the session's current command through super.run() and then
					// waits for handleReply to notify. An interrupt is ignored and the loop
					// continues while a reply is still expected.
					while (awaitingReply)
					{
						super.run();
						try
						{
							wait();
						}
						catch (InterruptedException ex)
						{
						}
					}
				}
				// Set only when the last starter finished without error; the outer handler then
				// starts retrieval.
				if (discoveryOk)
				{
					replyHandler.handleReply(session.getTarget(), new Reply(661));
				}
			}
			else
			{
				replyHandler.handleReply(session.getTarget(), new Reply(906));
			}
		}

		/**
		 * Codes are checked in this order: 660, then cancellation, then the reply to the start
		 * command, then a status reply with code 0, and any other code is an error. Every branch
		 * ends in notify() so that run() wakes and checks awaitingReply again.
		 */
		@Override
		public synchronized void handleReply(Object replyTarget, Reply reply)
		{
			int code = reply.getStatus();
			if (code == 660)
			{
				awaitingReply = false;
				// 660 counts as success unless the current starter is Endpoint.system; in that
				// case it is forwarded and the remaining starters are skipped.
				discoveryOk = ioConfigType.currentStarter() != Endpoint.system;
				if (!discoveryOk)
					finishAndNotify(replyTarget, reply);
			}
			else if (cancelled)
			{
				awaitingReply = false;
				discoveryOk = false;
				finishAndNotify(replyTarget, new Reply(0, Boolean.valueOf(cancelled)));
			}
			else if (session.getCommand() == SystemCommand.START_SYSTEM_DISCOVERY)
			{
				// A start command answered with code 0 switches the session to status polling; any
				// other code ends discovery.
				awaitingReply = reply.getStatus() == 0;
				discoveryOk = awaitingReply;
				if (discoveryOk)
					session.setCommand(SystemCommand.GET_SYSTEM_DISCOVERY_STATUS);
				else
					finishAndNotify(replyTarget, reply);
			}
			else if (code == 0)
			{
				// A status payload equal to 0 means this starter is done. Otherwise the reply
				// thread sleeps while holding the monitor, bumps retryCount and sends code 13, and
				// awaitingReply stays true so run() polls again. Example: with maxRetries 3 and an
				// interval of 2 seconds, status is polled three more times, two seconds apart,
				// before the timeout message.
				discoveryOk = reply.getData().equals(0);
				awaitingReply = false;
				if (!discoveryOk)
				{
					if (retryCount < maxRetries)
					{
						awaitingReply = true;
						try
						{
							Thread.sleep(pollIntervalSeconds * 1000);
						}
						catch (InterruptedException ex)
						{
						}
						++retryCount;
						replyHandler.handleReply(replyTarget, new Reply(13));
					}
					else
					{
						DiffTarget type = ioConfigType.currentTarget();
						// Code 1 goes to the outer handler's default branch, which shows this
						// string as the error text.
						finishAndNotify(replyTarget, new Reply(1, type + " discovery timed out. Please try again " + type.getSolution() + "."));
					}
				}
			}
			else
			{
				awaitingReply = false;
				finishAndNotify(replyTarget, reply);
			}
			notify();
		}

		private void setCancelled(boolean bool)
		{
			cancelled = bool;
		}

		/**
		 * Forwards the reply and then runs nextStarter() until it returns false, so the outer loop
		 * in run() stops once the current inner loop exits.
		 */
		private void finishAndNotify(Object replyTarget, Reply reply)
		{
			replyHandler.handleReply(replyTarget, reply);
			while (ioConfigType.nextStarter())
				;
		}
	}

	private Window owner;
	private AdcProjectLink projectLink;
	private SystemGroup ioConfigType;
	/**
	 * Set by the Stop button and read through isStopRequested() and by the code 13 branch.
	 */
	private boolean stopRequested;
	private Request session;
	private BaseDialog dialog;
	private JLabel messageLabel;
	private JButton stopButton;
	private IoDiscoveryTask discoveryTask;

	/**
	 * Builds the dialog but does not show it. DO_NOTHING_ON_CLOSE means only a reply can dispose
	 * it; Stop only marks the task as cancelled.
	 */
	public IoConfigReader(Window owner, AdcProjectLink projectLink, SystemGroup ioConfigType)
	{
		this.owner = owner;
		this.projectLink = projectLink;
		this.ioConfigType = ioConfigType;
		dialog = new BaseDialog(this.owner, "Read " + ioConfigType + " Configuration", true);
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.setResizable(false);

		Container c = dialog.getContentPane();
		c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
		messageLabel = new JLabel(ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "PLC_DISCOVER_MSG"));
		messageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		c.add(messageLabel);
		c.add(Box.createVerticalStrut(5));

		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		c.add(progressBar);
		c.add(Box.createVerticalStrut(10));

		stopButton = new JButton("Stop");
		stopButton.addActionListener(this);
		JPanel panel = new JPanel();
		panel.add(stopButton);
		c.add(panel);
		dialog.pack();
	}

	/**
	 * Blocks the calling thread until discovery ends; the dialog is shown later on the event
	 * thread through invokeLater, so it does not wait for this method.
	 */
	@Override
	public void run()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				messageLabel.setText("Reading " + ioConfigType + " Configuration...");
				dialog.setVisible(true);
			}
		});
		PlcManager.setDiscoveredState(1);
		session = new Request();
		session.setTarget(projectLink);
		// This reader is the task's reply handler, so every forwarded code comes back into
		// handleReply below.
		discoveryTask = new IoDiscoveryTask(ioConfigType, session, this);
		discoveryTask.run();

	}

	/**
	 * Disables the button so Stop is requested only once; the task sees the cancellation on the
	 * next reply it gets.
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		stopRequested = true;
		stopButton.setEnabled(false);
		discoveryTask.setCancelled(true);
	}

	@Override
	public boolean isStopRequested()
	{
		return stopRequested;
	}

	@Override
	public void handleReply(Object replyTarget, Reply reply)
	{
		switch (reply.getStatus())
		{
		//--- process the reply message
			case 0:
				// Only the reply to the retrieval command is merged; a code 0 reply carrying
				// Boolean.TRUE reports cancellation and closes the dialog.
				if (session.getCommand() == SystemCommand.RETRIEVE_IO_CONFIG)
				{
					dialog.dispose();
					AdcPlc importedPlcConfig = (AdcPlc) reply.getData();
					// The merger may return null; the project is then left unchanged, but
					// listeners are still notified with null.
					AdcPlc mergedPlcConfig = new PlcConfigMerger(owner, PlcManager.getPlc(), importedPlcConfig, ioConfigType).merge();
					if (mergedPlcConfig != null)
					{
						ProjectManager.getProject().setPlcConfig(mergedPlcConfig);
					}
					PlcManager.notifyPlcChanged(mergedPlcConfig);
				}
				else if (Boolean.TRUE.equals(reply.getData()))
				{
					PlcManager.notifyPlcChanged(null);
					dialog.dispose();
				}
			break;
			// Sent by the task's retry path; the dialog closes here only after Stop was pressed.
			case 13:
				if (stopRequested)
				{
					PlcManager.notifyPlcChanged(null);
					dialog.dispose();
				}
			break;
			case 656:
				messageLabel.setText("Retrieving CPU groups...");
			break;
			case 657:
			{
				// The payload holds the group index followed by the base index.
				int[] indexes = (int[]) reply.getData();
				messageLabel.setText("Retrieving CPU group " + indexes[0] + " base " + indexes[1] + "...");
			}
			break;
			case 658:
				messageLabel.setText("Retrieving GS drive " + reply.getData() + "...");
			break;
			case 659:
			{
				Integer groupNumber = (Integer) reply.getData();
				// A null group number gives the plural wording. Example: payload 4 shows
				// "Retrieving Protos X group 4...", and null shows "Retrieving Protos X
				// groups...".
				String msg = "s";
				if (groupNumber != null)
					msg = " " + groupNumber;
				messageLabel.setText("Retrieving Protos X group" + msg + "...");
			}
			break;
			case 655:
				PlcManager.notifyPlcChanged(null);
				dialog.dispose();
			break;
			case 660:
			{
				// The payload holds the message followed by the dialog title.
				String[] details = (String[]) reply.getData();
				PlcManager.notifyPlcChanged(null);
				dialog.dispose();
				JOptionPane.showMessageDialog(owner, details[0], details[1], JOptionPane.ERROR_MESSAGE);
			}
			break;
			// Discovery has finished, so the same session is reused for the retrieval request with
			// this reader as its handler.
			case 661:
				session.setCommand(SystemCommand.RETRIEVE_IO_CONFIG);
				session.setData(ioConfigType);
				session.setReplyHandler(this);
				new PlcController().sendRequest(session);
			break;
			case 770:
			case 772:
			case 773:
			{
				PlcManager.notifyPlcChanged(null);
				dialog.dispose();
				String[] details = new String[] { (String) reply.getData(), "Protos X Validation Error" };
				JOptionPane.showMessageDialog(owner, details[0], details[1], JOptionPane.ERROR_MESSAGE);
			}
			break;
			case 771:
			{
				// The progress dialog is hidden rather than disposed. The sender reads the result
				// from the reply: the chosen system if the user accepted the dialog, otherwise
				// null.
				dialog.setVisible(false);
				PxSystemDialog pxDialog = new PxSystemDialog(reply.getData());
				pxDialog.setVisible(true);
				reply.setData(pxDialog.isAccepted() ? pxDialog.getPxSystem() : null);
			}
			break;
			// All other replies close the dialog and report an error
			default:
				PlcManager.notifyPlcChanged(null);
				dialog.dispose();
				Object payload = reply.getData();
				// A String payload is used as the message; any other payload falls back to a
				// resource text built with the PLC name, which requires replyTarget to be an
				// AdcProjectLink.
				String s = payload instanceof String ? (String) payload : ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "FAILED_READ_IO_INVENTORY", ((AdcProjectLink) replyTarget).getPlcName());
				String msgTitle = ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "ERROR");
				JOptionPane.showMessageDialog(owner, s, msgTitle, JOptionPane.ERROR_MESSAGE);
			break;
		}
	}
}

/*
 * Keeps a single java.util.Timer that warns the user 55 minutes after a connect and disconnects at
 * 60 minutes. startTimers and cancelTimers manage two tasks, keyed 0 and 1 in scheduledTasks. The
 * warning task opens a modal dialog that closes itself after 5 minutes. Its buttons either restart
 * both timers or disconnect through VpnConnection.
 */
package com.renlalio.core.vpn;

import com.renlalio.common.model.vpn.ixon.exception.IxonMissingClientException;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VpnExpiryTimers {

	private static VpnExpiryTimers instance;

	private Map<Integer, TimerTask> scheduledTasks = new HashMap<>();
	private Timer timer;

	private VpnExpiryTimers() {

	}

	public static VpnExpiryTimers getInstance() {
		if (instance == null) {
			instance = new VpnExpiryTimers();
		}
		return instance;
	}

	public void startTimers() {
		// Cancelling first means a repeated start, such as from the dialog's Stay Connected
		// button, replaces the running countdown instead of adding a second one. Because
		// cancelTimers discards the Timer, a new one is created here.
		cancelTimers();
		if (timer == null) {
			timer = new Timer("VPN-Expiry-Timer");
		}
		
//		warning dialog after 55 minutes
        scheduleTask(0);
//        disconnect after 60 minutes
        scheduleTask(1);
	}

	public void cancelTimers() {
		if (timer != null) {
	        cancelTask(0);
	        cancelTask(1);
	        // A cancelled java.util.Timer cannot schedule again, so the field is cleared for
	        // startTimers to replace it.
	        timer.cancel();
			timer = null;
		}
	}
	
	private void scheduleTask(int taskType) {
		
		TimerTask task = null;
		long time = 0;
		if (taskType == 0) {
			task = new ExpiryWarningTask();
			// 55 * 60 * 1000 = 3,300,000 ms; the disconnect below uses 60 * 60 * 1000 = 3,600,000
			// ms.
			time = 55 * 60 * 1000;
		} else if (taskType == 1) {
			task = new DisconnectTask();
			time = 60 * 60 * 1000;
		}
		
        timer.schedule(task, time);
        scheduledTasks.put(taskType, task);
	}
	
	private void cancelTask(int taskType) {
		if (scheduledTasks.containsKey(taskType)) {
			scheduledTasks.get(taskType).cancel();
			scheduledTasks.remove(taskType);
		}
	}
	
	public static class ExpiryWarningTask extends TimerTask {

		@Override
		public void run() {
			// 5 minutes = 300,000 ms, so a dialog shown at 55 minutes closes by itself when the
			// 60-minute disconnect is due.
			Long timeout = 5 * 60 * 1000L;
            TimeoutDialog tm_dialog = new TimeoutDialog(timeout);

			tm_dialog.setVisible(true);

		}
	}
	
	public static class DisconnectTask extends TimerTask {

		@Override
		public void run() {
			try {
				VpnConnection.getInstance().disconnect();
			} catch (IxonMissingClientException e) {
				e.printStackTrace();
			}
		}
	}

	private static class TimeoutDialog extends JDialog {
		Timer autoCloseTimer;
		long timeoutMillis;

		public TimeoutDialog(long timeoutMillis) {
			super();
			this.timeoutMillis = timeoutMillis;
			autoCloseTimer = new Timer("Autocloser");

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setModal(true);
			setResizable(false);
			setTitle("VPN Connection Timeout");
			JPanel panel = new JPanel(new GridBagLayout());
			this.getContentPane().add(panel, BorderLayout.CENTER);
			panel.setPreferredSize(new Dimension(300, 90));

			JLabel lblText = new JLabel("Would you like to stay connected to the StrideLinx VPN?");
			JButton btStayConnected = new JButton("Stay Connected");
			btStayConnected.setPreferredSize(new Dimension(130, 25));
			btStayConnected.addActionListener((ActionEvent) -> {
				// instance is the outer singleton; restarting it moves the warning and the
				// disconnect to 55 and 60 minutes after this click.
				instance.startTimers();
				dispose();
			});
			JButton btCancel = new JButton("Disconnect");
			btCancel.setPreferredSize(new Dimension(130, 25));
			btCancel.addActionListener((ActionEvent) -> {
				disconnectVpn();
				dispose();
			});
			// Pressing Enter picks Stay Connected.
			this.getRootPane().setDefaultButton(btStayConnected);

			panel.add(lblText, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
			panel.add(btStayConnected, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
			panel.add(btCancel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));

			pack();
			setLocationRelativeTo(null);
		}

		@Override
		public void setVisible(boolean b) {
			if (b) {
				// The auto-close is scheduled before super.setVisible because showing a modal
				// dialog blocks the caller until the dialog is closed.
				autoCloseTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						TimeoutDialog.this.dispose();
					}
				}, timeoutMillis);
			}
			super.setVisible(b);
		}

		private void disconnectVpn() {
			try {
				VpnConnection.getInstance().disconnect();
			} catch (IxonMissingClientException e) {
				e.printStackTrace();
			}
		}
	}
}

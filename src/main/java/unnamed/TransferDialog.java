/*
 * Runs a modal progress dialog that drives a project transfer to a PLC and shows its stages
 * (Verify, Copy retentive values, Compile, Transfer, Done) as highlighted labels above a progress
 * bar. The constructor creates the transfer handler before it builds the panel, because the
 * handler's constructor sets hasRetentiveTags, and that flag chooses the layout. When the window
 * opens, the tag database is checked and the handler's startTransfer runs on a new thread. Every
 * later status arrives in handleFtpReply, which moves the stage display and calls finish on a final
 * status. finish is the one exit: it settles the undo group, runs an optional follow-up, closes
 * the session, stops monitoring and disposes the dialog.
 */
package unnamed;

import com.renlalio.common.model.ftp.FtpReplyData;
import com.renlalio.common.model.ftp.FtpReplyListener;
import com.renlalio.common.model.ftp.FtpRequestData;
import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.monitor.AdcPlcSramData;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.ArmCpuModule;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Random;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TransferDialog extends BaseDialog implements SwingUiHelper.UndecoratedWindow {

    protected JLabel     transferLabel;
    protected JLabel     doneLabel;
    protected JLabel     statusLabel;
    /**
     * Set by TransferHandler2's constructor from the request and recomputed later by
     * RetentiveTransferListener. It is volatile because reply callbacks write it and the transfer
     * thread reads it. buildPanel reads it, so it must be set before the panel is built.
     */
    protected volatile boolean hasRetentiveTags;

    private ProgressCellEditor progressBar;
    private JLabel verifyLabel;
    private JLabel copyLabel;
    private JLabel compileLabel;
    /**
     * Guards lockPlc and unlockPlc so that monitoring is started and stopped at most once per lock
     * cycle. It is volatile because the event thread and the transfer thread both call them.
     */
    private volatile boolean locked;

    /**
     * Uses the multi-step layout with the general progress title.
     */
    public TransferDialog(Frame parent, FtpRequestData request) {
        this(parent, request, true);
    }

    /**
     * multiStep picks the title key and decides whether stage labels come before Transfer. With
     * false, only Transfer, an arrow and Done are laid out.
     */
    public TransferDialog(Frame parent, FtpRequestData request, boolean multiStep) {
        super(parent, ResourceLoader.getString("apps/uilabels/AdcPlcTransfer",
                multiStep? "PROGRESS_TITLE":"PROGRESS_FR_PLC_TITLE"), true, false);
        locked = false;
        applyDefaultTitle();

        // The handler must exist before buildPanel runs, since its constructor decides
        // hasRetentiveTags and so whether the Verify and Copy columns are added. The request keeps
        // the handler as the model its replies are reported to.
        ProjectArchiveManager.AbstractProjectTransfer handler = createHandler(request);
        request.setModel(handler);

        JPanel panel = buildPanel(multiStep);
        panel.setBorder(BorderFactory.createEtchedBorder());
        getContentPane().add(panel, "Center");
        pack();
        // The title-bar close is ignored. The dialog closes only through the dispose calls in
        // connectDatabase, startTransfer, isReadyToTransfer and finish.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowOpened(WindowEvent e) {
                // Runs on the event thread once the dialog is shown. startTransfer runs on its own
                // thread, so the modal dialog keeps repainting while handler callbacks update it.
                if(OnlineState.isOnline()) {
                    if(connectDatabase()) {
                        new Thread() {

                            @Override
                            public void run() {
                                handler.startTransfer();
                            }
                        }.start();
                    }
                }
                else {
                    // Without a connection no transfer starts. A 903 reply built here is fed
                    // straight to the handler, so the normal failure path reports it and disposes
                    // the dialog.
                    FtpReplyData data = new FtpReplyData(903);
                    handler.handleFtpReply(request.getLink(), data);
                }
            }
        });
    }

    /**
     * Subclasses may return another handler. Only TransferHandler2's constructor shown here sets
     * hasRetentiveTags.
     */
    protected ProjectArchiveManager.AbstractProjectTransfer createHandler(FtpRequestData request) {
        return new TransferHandler2(request);
    }

    /**
     * Returns true when the tag check passes, leaving the wait cursor and an indeterminate bar at
     * 0 on screen. On failure it restores the cursor, shows the error, disposes the dialog and
     * returns false, so the caller never starts the transfer thread.
     */
    protected boolean connectDatabase() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        updateProgress(true, 0);
        if(new TagDatabaseChecker().checkTags(false)) {
            return true;
        } else {
            this.setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(TransferDialog.this, ResourceLoader.getString(
                    "apps/uilabels/AdcActionMessages", "TAG_DB_ERROR"),
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            dispose();
            return false;
        }
    }

    /**
     * Builds one GridBag row of stage labels joined by arrow labels, then the progress bar
     * spanning that row, then a Status row. Each cell advances gridx by one. With retentive tags
     * the first row holds nine cells: Verify, arrow, Copy, arrow, Compile, arrow, Transfer, arrow,
     * Done. Without them it holds five.
     */
    private JPanel buildPanel(boolean multiStep) {
        JPanel main = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.insets.right = 30;
        c.insets.bottom = 6;
        c.fill = GridBagConstraints.HORIZONTAL;

        // Rightwards arrow character placed between stage labels.
        String charArrow = "\u2192";

        verifyLabel = new JLabel("Verify");
        verifyLabel.setFont(verifyLabel.getFont().deriveFont(Font.BOLD));
        // This label wraps over four HTML lines, so it is taller than the single-line labels.
        copyLabel = new JLabel("<html>Copy<br>Current<br>Retentive<br>Tag Values</html>");
        copyLabel.setFont(copyLabel.getFont().deriveFont(Font.BOLD));
        compileLabel = new JLabel("Compile");
        compileLabel.setFont(compileLabel.getFont().deriveFont(Font.BOLD));
        transferLabel = new JLabel("Transfer");
        transferLabel.setFont(transferLabel.getFont().deriveFont(Font.BOLD));
        doneLabel = new JLabel("Done");
        doneLabel.setFont(doneLabel.getFont().deriveFont(Font.BOLD));

        progressBar = new ProgressCellEditor();
        progressBar.getComponent().setPreferredSize(new Dimension(400, 20));
        progressBar.setUnit("%");

        // Extra top inset used only when the tall copy label is present. It pushes the single-line
        // labels and arrows down to sit beside the copy label, which itself keeps a top inset of
        // 15.
        int verticalSpace = 0;
        if (multiStep) {
            if (hasRetentiveTags) {
                verticalSpace = 22;
                c.insets.top = 15 + verticalSpace;
                c.insets.left = 10;
                main.add(verifyLabel, c);

                c.gridx += 1;
                c.insets.top = 5 + verticalSpace;
                c.insets.left = 5;
                JLabel verifyCompileArrow = new JLabel(charArrow);
                verifyCompileArrow.setFont(verifyCompileArrow.getFont().deriveFont(20f));
                main.add(verifyCompileArrow, c);

                c.gridx += 1;
                c.insets.top = 15;
                main.add(copyLabel, c);

                c.gridx += 1;
                c.insets.top = 5 + verticalSpace;
                JLabel copyCompileArrow = new JLabel(charArrow);
                copyCompileArrow.setFont(copyCompileArrow.getFont().deriveFont(20f));
                main.add(copyCompileArrow, c);

                c.gridx += 1;
                c.insets.top = 15 + verticalSpace;
                // With retentive tags the first highlighted stage is Verify; otherwise it is
                // Compile.
                setActiveStep(verifyLabel);
            } else {
                c.insets.top = 15;
                c.insets.left = 30;
                setActiveStep(compileLabel);
            }

            // Shared by both multi-step branches: gridx is 4 here when the copy column exists, and
            // 0 otherwise.
            main.add(compileLabel, c);
            c.gridx += 1;
            c.insets.top = 5 + verticalSpace;
            JLabel compileTransferArrow = new JLabel(charArrow);
            compileTransferArrow.setFont(compileTransferArrow.getFont().deriveFont(20f));
            main.add(compileTransferArrow, c);

            c.gridx += 1;
            c.insets.top = 15 + verticalSpace;
            c.insets.left = 5;
        } else {
            c.insets.top = 15;
            c.insets.left = 120;
        }
        main.add(transferLabel, c);

        c.gridx += 1;
        c.insets.top = 5 + verticalSpace;
        c.insets.left = 5;
        JLabel transferDoneArrow = new JLabel(charArrow);
        transferDoneArrow.setFont(transferDoneArrow.getFont().deriveFont(20f));
        main.add(transferDoneArrow, c);

        c.gridx += 1;
        c.insets.top = 15 + verticalSpace;
        main.add(doneLabel, c);

        c.gridy += 1;
        c.gridx = 0;
        // Makes the bar span every stage column: 9 when hasRetentiveTags is set, else 5.
        c.gridwidth = hasRetentiveTags ? 9 : 5;
        c.insets.top = 5 + verticalSpace;
        c.insets.right = 10;
        // progress bar
        main.add(progressBar.getPanel(), c);

        c.gridwidth = 1;
        // Places the Status caption under the stage row. It uses column 3 with a 5-pixel inset
        // when the copy column exists, column 1 with 50 in plain multi-step, and column 0 with 150
        // in single-step.
        c.gridx = !multiStep ? 0 : hasRetentiveTags ? 3 : 1;
        c.gridy += 1;
        c.insets.top = 15 + verticalSpace;
        c.insets.left = !multiStep ? 150 : hasRetentiveTags ? 5 : 50;
        JLabel status = new JLabel("Status");
        main.add(status, c);


        c.gridx += 1;
        c.insets.left = 5;
        statusLabel = new JLabel("In Progress");
        statusLabel.setFont(status.getFont().deriveFont(Font.BOLD));
        main.add(statusLabel, c);
        return main;
    }

    /**
     * Callable from the transfer thread. The change is posted with invokeLater, so the progress
     * bar is touched only on the event thread. The final parameters carry the passed values into
     * the posted runnable.
     */
    protected void updateProgress(final boolean indeterminant, final int value) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                progressBar.setIndeterminate(indeterminant);
                progressBar.updateDisplay(value);
            }
        });
    }

    /**
     * Highlights one stage by enabling its label and disabling the others. The copy label is
     * recoloured instead: the dialog foreground when active, a darkened background colour
     * otherwise. Passing any other label leaves every stage dimmed.
     */
    protected void setActiveStep(JLabel activeStep) {
        verifyLabel.setEnabled(verifyLabel == activeStep);
        copyLabel.setForeground(copyLabel == activeStep? getForeground():getBackground().darker());
        compileLabel.setEnabled(compileLabel == activeStep);
        transferLabel.setEnabled(transferLabel == activeStep);
        doneLabel.setEnabled(doneLabel == activeStep);
    }

    /**
     * Starts PLC monitoring only if it is not already locked, so repeated calls do nothing. finish
     * releases it through unlockPlc.
     */
    protected void lockPlc() {
        if(!locked) {
            PlcManager.startMonitoring();
            locked = true;
        }
    }

    protected void unlockPlc() {
        if(locked) {
            PlcManager.stopMonitoring();
            locked = false;
        }
    }

    /**
     * Adds this dialog's checks, the retentive-value copy and the stage display to
     * ProjectArchiveManager.AbstractProjectTransfer. startTransfer runs compatibility checks before
     * delegating. isReadyToTransfer and runTransfer insert the retentive copy. Replies come into
     * handleFtpReply and handleReply, and every ending goes through finish.
     */
    protected class TransferHandler2 extends ProjectArchiveManager.AbstractProjectTransfer {

        protected AdcProject project;
        protected AdcPlc plc;
        /**
         * True when the request's transfer mode is 0. On success it decides which last transfer
         * mode is recorded and whether runtime edit units are reset.
         */
        private boolean fullTransfer;

        /**
         * Supplies only the jitter for the progress values on statuses 851 and 852.
         */
        private volatile Random random = new Random();
        /**
         * Lets only the first 853 status pick the Copy stage; later 853 statuses pick Transfer.
         */
        private volatile boolean firstCopy = true;

        /**
         * Set just before retentive values are requested. Only RetentiveReadListener's failure
         * callback clears it, and that tells runTransfer not to continue.
         */
        private boolean retentivePending;
        /**
         * The copy dialog opened in isReadyToTransfer. RetentiveTransferListener forwards replies
         * to it and reads its result.
         */
        private volatile CopyRetentiveTagsDialog retentiveTransfer;
        /**
         * Null until the copy dialog finishes; after that it holds the tags whose values
         * runTransfer requests.
         */
        private volatile Vector<AdcTag> retentiveTags = null;

        protected TransferHandler2(FtpRequestData request) {
            super(request, true);
            this.project = request.getProject();
            this.plc = project.getPlcConfig();
            this.fullTransfer = request.getTransferMode() == 0;
            // Retentive handling applies only to full transfers whose SRAM option is 1. This write
            // happens inside the dialog constructor, before buildPanel reads the flag.
            hasRetentiveTags = request.getSramOption() == 1 && fullTransfer;
        }

        @Override
        public void handleFtpReply(Object sender, FtpReplyData reply) {
            // Captured so the finish callbacks can parent their messages to the dialog and test
            // the status later.
            final TransferDialog dialog = TransferDialog.this;
            final int status = reply.getStatus();
            // Byte progress, for example 512 of 2048 bytes gives 25. Values of 100 or more are
            // held at 99, so only finish shows 100. With a total of 0 the float division gives
            // NaN, which casts to 0, or infinity, which casts to Integer.MAX_VALUE and is then
            // clamped to 99.
            if (status == 13) {
                int percentValue = (int) (((float)reply.getByteTransfered() / (float)reply
                        .getByteTotal()) * 100);
                if (percentValue >= 100)
                    percentValue = 99;
                updateProgress(true, percentValue);
            } else if (status == 850) {
                // Statuses 850 to 854 drive the stage display. 850 enters Compile at 0. 851 and
                // 852 set random values in 80 to 89 and 40 to 49. 853 enters Copy or Transfer at
                // 0. 854 sets 99.
                setActiveStep(compileLabel);
                updateProgress(true, 0);
            } else if (status == 851) {
                updateProgress(true, 80 + random.nextInt(10));
            } else if (status == 852) {
                updateProgress(true, 40 + random.nextInt(10));
            } else if (status == 853) {
                // isDisplayable is true only when copyLabel was added to the shown panel, which
                // needs multi-step mode with retentive tags. Otherwise even the first 853 selects
                // Transfer.
                setActiveStep(firstCopy && copyLabel.isDisplayable()?
                        copyLabel:transferLabel);
                firstCopy = false;
                updateProgress(true, 0);
            } else if (status == 854) {
                updateProgress(true, 99);
            } else if (status == 0 || status == 815) {
                // Statuses 0 and 815 both apply the transfer's effects to the project, the link
                // and the views. 815 still ends as a failure afterwards.
                PlcManager.clearDirty();
                if (fullTransfer) {
                    project.getRuntimeEditMemMap().resetAllUnits();
                    project.setLastTransferMode(0);
                } else {
                    project.setLastTransferMode(1);
                }

                PlcManager.setUserAccounts(project.getUserAccountList());

                EventBus.post(new ProjectEvents.SyncEvent(this, ProjectEvents
                        .SyncEvent.SyncState.IN_SYNC));
                // Refreshes the edit error state of each task's program after the sync event is
                // posted.
                for (AdcTask task : project.getTasks()) {
                    RungEditSupport.refreshErrors(task.getProgram(), true);
                }

                ProjectEdit.resetAllTransferredStatus();
                EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents
                        .ValidationEvent2.ValidationAspect.VALIDATED));
                EventBus.post(new ProjectEvents.DocumentEvent2(project, ProjectEvents.DocumentEvent2
                        .DocumentAction.DOWNLOADED));

                AdcProjectLink link = (AdcProjectLink) sender;
                // transferVersionId comes from the superclass; when present, its integer value is
                // stored on the link as the scan library version.
                if (transferVersionId != null) {
                    link.setScanLibVersion(transferVersionId.getIntValue());
                }
                AdcCpuModule cpuModule = project.getPlcConfig().getCpuModule();
                // When the configured CPU module is not equivalent to the model recorded on the
                // link, both the link's CPU model and its part number are overwritten with the
                // configured part number.
                if (!cpuModule.isEquivalent(AdcModuleDefine.getModelDef(link.getCpuModel())))
                {
                    String partNumber = cpuModule.getPartNumber();
                    link.setCpuModel(partNumber);
                    link.setPartNumber(partNumber);
                }
                PlcManager.markRuntimeDirty(false);

                // 815 stops here with a loss-of-communication message. The IP update, forced-state
                // query and run command below are skipped.
                if (status == 815) {
                    finish(false, () -> Dialogs.showError(dialog, ResourceLoader.getString(
                            "apps/uilabels/AdcPlcTransfer", "LOADER_LOSS_OF_COMM"),
                            ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR")));
                    return;
                }

                // For a USB link, each external Ethernet port with IP mode 2 copies its address to
                // both the link and its management address. When several ports qualify, the last
                // one's address remains.
                if (link != null && link.getUsbId() != 0) {
                    for (AdcEthernetPort port : plc.getCpuModule().getEthernetPorts()) {
                        if (port.isExternal()) {
                            if (port.getIpMode() == 2) {
                                String ip = port.getIpAddress();
                                link.setIpAddress(ip);
                                link.setMgmtIpAddress(ip); // usb mgmt ip needs also be updated
                            }
                        }
                    }
                }
                // The forced-state query runs on its own thread rather than inside this callback.
                new Thread(new ForcedStateQueryTask()).start();

                // When the superclass reports a transfer in progress, a run command is sent. Its
                // first reply calls finish(true, ...), and that callback re-enters this
                // handleReply with firstReply now false. So the reply reaches the default handling
                // before the session closes and the dialog is disposed. Later replies go straight
                // to the default handling.
                if(isTransferring()) {
                    new RunCpuCommand() {
                        boolean firstReply = true;
                        @Override
                        public void handleReply(final Object sender, final Reply r) {
                            if(firstReply) {
                                firstReply = false;
                                finish(true, new Runnable() {

                                    @Override
                                    public void run() {
                                        handleReply(sender, r);
                                    }
                                });
                            } else {
                                super.handleReply(sender, r);
                            }
                        }
                    }.run();
                } else {
                    finish(true, null);
                }
            } else {
                // Any other status is a failure. A run command constructed with null is still sent
                // if a transfer is in progress, then finish(false) shows the message for the
                // status from its callback.
                if(isTransferring()) {
                    new RunCpuCommand(null).run();
                }

                finish(false, new Runnable() {

                    @Override
                    public void run() {
                        // Statuses 1, 811, 803 and 810 also start a forced-state query before
                        // their message is shown.
                        if (status == 1 || status == 811) {
                            new Thread(new ForcedStateQueryTask()).start();
                            Dialogs.showError((Window) dialog, ResourceLoader.getString(
                                    "apps/uilabels/AdcPlcTransfer", "FAILED_WRITE_TRANSFER"),
                                    ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"));
                        } else {
                            if (status == 906) {
                                Dialogs.showError((Window) dialog,
                                        "Failed to wait for PLC to be in stop mode.", "Error");
                            } else if (status == 803) {
                                new Thread(new ForcedStateQueryTask()).start();
                                Dialogs.showError((Window) dialog, ResourceLoader.getString(
                                        "apps/uilabels/AdcPlcTransfer", "FAILED_PLC_LOAD_PROJ"),
                                        ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"));
                            } else if(status == 807) {
                                // no message is shown for this status
                            } else if(status == 810) {
                                new Thread(new ForcedStateQueryTask()).start();
                                Dialogs.showError((Window) dialog, ResourceLoader.getString(
                                        "apps/uilabels/AdcPlcTransfer", "FAILED_FTP_END"),
                                        ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"));
                            } else if (status == 808) {
                                // Shows the reply's user data when it is a String, else the
                                // generic file-generation message.
                                Object msg = reply.getUserData();
                                Dialogs.showError((Window) dialog, msg instanceof String?
                                        (String) msg:ResourceLoader.getString("apps/uilabels/AdcPlcTransfer",
                                                "FAILED_FILE_GEN"), ResourceLoader.getString(
                                        "apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"));
                            } else if (status == 809) {
                                Dialogs.showError((Window) dialog, ResourceLoader.getString(
                                        "apps/uilabels/AdcPlcTransfer", "FAILED_FTP_START"),
                                        ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"));
                            } else if (status == 903) {
                                // 903 with an ArmCpuModule and a known transferVersionId goes to
                                // the communication loss handler. Otherwise it shows the
                                // loss-of-communication message.
                                if (project.getPlcConfig().getCpuModule() instanceof ArmCpuModule &&
                                        transferVersionId != null) {
                                    new CommunicationLossHandler() {}.handle(this, true);
                                } else {
                                    Dialogs.showError((Window) dialog,
                                            ResourceLoader.getString("apps/uilabels/AdcPlcTransfer",
                                            "FAILED_LOSS_OF_COMM"),
                                            ResourceLoader.getString("apps/uilabels/AdcPlcTransfer",
                                                    "TRANSFER_ERROR"));
                                }
                            } else if(status == 802) {
                                Dialogs.showError((Window) dialog,
                                        ResourceLoader.getString("apps/uilabels/AdcPlcTransfer",
                                                "FAILED_FILE_NOT_EXIST"),
                                        ResourceLoader.getString("apps/uilabels/AdcPlcTransfer",
                                                "TRANSFER_ERROR"));
                            } else if(status == 805) {
                                Dialogs.showError((Window) dialog,
                                        ResourceLoader.getString("apps/uilabels/AdcPlcTransfer",
                                                "SESSION_ID_OOS"),
                                        ResourceLoader.getString("apps/uilabels/AdcPlcTransfer",
                                                "TRANSFER_ERROR"));
                            } else if(status == 806) {
                                Dialogs.showError((Window) dialog,
                                        ResourceLoader.getString("apps/uilabels/AdcPlcTransfer",
                                                "CHUNK_ID_OOS"),
                                        ResourceLoader.getString("apps/uilabels/AdcPlcTransfer",
                                                "TRANSFER_ERROR"));
                            } else if (status == 812) {
                                Dialogs.showError((Window) dialog, ResourceLoader.getString(
                                        "apps/uilabels/AdcPlcTransfer", "SET_PLC_NAME_FAILED"),
                                        ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"));
                            } else if (status == 817) {
                                // Without user data the CPU is reported as unidentified. Otherwise
                                // the user data's text is named as differing from the
                                // configuration.
                                String msg = "The CPU cannot be identified.";
                                Object cpuInfo = reply.getUserData();
                                if(cpuInfo != null) {
                                    msg = "The CPU '" + cpuInfo + "' is different from the configuration.";
                                }
                                Dialogs.showError((Window) dialog, msg,
                                        ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"));
                            } else if (status == 10) {
                                Object info = reply.getUserData();
                                // Status 10 may carry an int array read as group, base and slot.
                                // The module-specific message needs at least three entries and a
                                // module found at that address; otherwise the generic version
                                // message stays. For example, {1, 0, 3} names the module at group
                                // 1, base 0, slot 3.
                                int[] moduleAddress = info instanceof int[] ? (int[]) info : null;
                                String msg = "The project cannot be transferred due to incompatible version.\n" +
                                        "Please upgrade the software.";
                                if (moduleAddress != null && moduleAddress.length > 2) {
                                    AdcModule module = plc.getAdminModule(moduleAddress[0], moduleAddress[1], moduleAddress[2]);
                                    if (module != null) {
                                        msg = "The firmware on module " + module.getPartNumber() +
                                                " at group " + moduleAddress[0] +
                                                " base " + moduleAddress[1] +
                                                " slot " + moduleAddress[2] +
                                                " is not supported.\nPlease upgrade the software.";
                                    }
                                }
                                Dialogs.showError((Window) dialog, msg,
                                        ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"));
                            } else if (status == 907) {
                                // The reply's user data is placed in the message as the
                                // conflicting address.
                                String msg = "The CPU Ethernet port IP address of " +
                                        reply.getUserData() + " is used by another device.";
                                Dialogs.showError((Window) dialog, msg,
                                        ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"));
                            } else {
                                // Any status not handled above is reported by its number.
                                Dialogs.showError((Window) dialog, "Project Transfer Error: " + status,
                                        ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"));
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void handleReply(Object source, Reply reply) {
            // A reply whose request id registerTransfer rejects ends the transfer as failed. The
            // reply is then passed to transferThread from inside finish's callback, before the
            // session closes. Replies that register are not handled further here.
            if (!registerTransfer(reply.getRequestId())) {
                final Object sender = source;
                final Reply r = reply;
                finish(false, new Runnable() {

                    @Override
                    public void run() {
                        transferThread.handleReply(sender, r);
                    }
                });
            }
        }


        @Override
        public void startTransfer() {
            // The checks short-circuit in order, so only the first failing one shows a message.
            // The dialog is then disposed before any undo group is opened or the SRAM index is
            // changed.
            if (!checkTags() || !checkIoUpdateRate() || !checkWebServer() ||
                    !ProjectTransferService.checkEthernetConflicts(transferParams) ||
                    !ProjectTransferService.verifyModuleConfigs(transferParams)) {
                TransferDialog.this.dispose();
                return;
            }

            // Opens the undo group that finish ends on success or cancels on failure. The compile
            // edit is posted to undo history only when it performs.
            UndoHistory.beginNamedGroup("Compile Project");
            NamedCompoundEdit edit = TaskEdits.createCompileEdit(project
                    .getTasks());
            if (edit.performEdit()) {
                UndoHistory.postEdit(edit);
            }

            AdcProjectLink link = transferParams.getLink();
            // Only a link that is not in simulator mode applies its SRAM size index to the CPU
            // module. finish and the cancel branch of isReadyToTransfer reset it.
            if (!link.isSimulatorMode()) {
                plc.getCpuModule().setSramSizeIndex(link.getSramSizeIndex());
            }
            super.startTransfer();
        }

        @Override
        protected boolean isReadyToTransfer(int mode) {
            // With retentive tags, mode 0 locks the PLC, opens the copy dialog and returns false
            // so the transfer waits; RetentiveTransferListener resumes it. Any other mode cancels
            // the undo group, resets the SRAM index and disposes the dialog without going through
            // finish.
            if(hasRetentiveTags) {
                if (mode == 0) {
                    lockPlc();
                    retentiveTransfer = new CopyRetentiveTagsDialog(TransferDialog.this, project,
                            new RetentiveTransferListener());
                    retentiveTransfer.loadFromCpu(TransferDialog.this);
                } else {
                    UndoHistory.cancelGroup();
                    plc.getCpuModule().resetSramSizeIndex();
                    TransferDialog.this.dispose();
                }
                return false;
            } else {
                // Without retentive tags, only mode 0 locks the PLC, and the readiness decision is
                // left to the superclass.
                if(mode == 0) {
                    lockPlc();
                }
                return super.isReadyToTransfer(mode);
            }
        }

        @Override
        protected void runTransfer() {
            // Requests values for retentiveTags with RetentiveReadListener as the receiver. The
            // transfer continues only if retentivePending is still true after send returns and
            // fetchModuleInfo returns 0. The session is closed before fetchModuleInfo is called.
            if(hasRetentiveTags) {
                retentivePending = true;
                new PlcController().startTagTransfer(transferParams.getLink(), retentiveTags,
                        new RetentiveReadListener());
                if(retentivePending) {
                    closeSession();
                    if(fetchModuleInfo() == 0) { //keep going
                        super.runTransfer();
                    }
                }
            } else {
                super.runTransfer();
            }
        }

        /**
         * Fails with a listing of status and legacy SWR tags that are in use (use count above 0)
         * or referenced by the logger event tag, logger tags or either histogram. Unused,
         * unreferenced ones pass. For example, A with use count 2, B unused and C unused but
         * logged gives "A, C".
         */
        private boolean checkTags() {
            TreeSet<AdcTag> allTags = TagReferences.collectStatusTags(project);
            allTags.addAll(ProjectFileManager.collectLegacySwrTags(project));

            // only tags that are used or referenced by the logger or histograms are reported
            if (!allTags.isEmpty()) {
                // TreeSet.contains uses this comparator, so membership below is decided by
                // TagUtils.SystemIdComparator rather than equals.
                TreeSet<AdcTag> referenced = new TreeSet<>(new TagUtils.SystemIdComparator());
                AdcPlcLoggerData loggerData = project.getLoggerData();
                AdcAbstractTag eventTag = loggerData.getEventBitTag();
                // Null and deleted tags are skipped, and every accepted tag adds all of its member
                // AdcTags.
                if (eventTag != null && !eventTag.isDeleted())
                    referenced.addAll(eventTag.getMemberTags(AdcTag.class));

                for (AdcAbstractTag tag : loggerData.getTags()) {
                    if (tag != null && !tag.isDeleted())
                        referenced.addAll(tag.getMemberTags(AdcTag.class));
                }

                for (AbstractHistogramFrame histFrame : Arrays.asList(
                        (AbstractHistogramFrame) BitHistogramFrame.getInstance(),
                        (AbstractHistogramFrame) WordHistogramFrame.getInstance())) {
                    for (AdcAbstractTag tag : histFrame.getTags()) {
                        if (tag != null && !tag.isDeleted())
                            referenced.addAll(tag.getMemberTags(AdcTag.class));
                    }
                }

                StringBuilder builder = new StringBuilder();
                for (AdcTag tag : allTags) {
                    if (tag.getUseCount() <= 0 && !referenced.contains(tag)) continue;
                    if (builder.length() > 0)
                        builder.append(", ");
                    builder.append(tag.getTagName());
                }
                if (builder.length() > 0) {
                    builder.insert(0, "The following tags are only available for newer firmware:\n");
                    builder.append("\n\nPlease upgrade the firmware or use Find/Replace to " +
                            "locate and fix the tags in the project.");

                    JOptionPane.showMessageDialog(TransferDialog.this, builder,
                            "Error",
                            JOptionPane.ERROR_MESSAGE);

                    return false;
                }
            }
            return true;
        }

        private boolean checkIoUpdateRate() {
            // Runs only when the I/O firmware version is older than IO_UPDATE_RATE_VERSION. A
            // group number of 0 or less from findIoUpdateGroup means nothing to report.
            if (AppVersion.getIoFirmwareVersion().compareTo(AppVersion.IO_UPDATE_RATE_VERSION) < 0) {
                int groupNo = TagReferences.findIoUpdateGroup(project);
                if (groupNo > 0) {
                    String msg = "The I/O Update Rate specified at base group " + groupNo +
                            " is only available for newer firmware.";
                    msg += "\nPlease change it to Remote I/O before transferring the project.";
                    JOptionPane.showMessageDialog(TransferDialog.this, msg,
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            return true;
        }

        private boolean checkWebServer() {
            // Runs only for CPU firmware older than WEB_SERVER_VERSION; a null Ethernet port
            // passes.
            if (AppVersion.getCpuFirmwareVersion().compareTo(AppVersion.WEB_SERVER_VERSION) < 0) {
                AdcEthernetPort ethPort = plc.getCpuModule().getEnetPort();
                if (ethPort != null && ethPort.getWebServerOption()) {
                    JOptionPane.showMessageDialog(TransferDialog.this,
                            "The Web Server function is only available for newer firmware.\n" +
                                    "Please upgrade the firmware or disable the function on the CPU module\n" +
                                    "before transferring the project.",
                            "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            return true;
        }

        /**
         * Shows Done at 100 or 0 and resets the cursor. On success it ends the undo group and
         * stamps the project version on the link; otherwise it cancels the group. onFinished runs
         * before the dialog is disposed, so its messages can use the dialog as parent. Then the
         * session is closed, monitoring unlocked, configuration version cleared, SRAM index reset
         * and the dialog disposed.
         */
        protected void finish(boolean success, Runnable onFinished) {
            setActiveStep(doneLabel);
            updateProgress(false, success ? 100 : 0);
            TransferDialog.this.setCursor(Cursor.getDefaultCursor());
            statusLabel.setText(success ? "Successful" : "Failed");

            if(success) {
                UndoHistory.endGroup();
                transferParams.getLink().setProjectVersion(AppVersion.PROJECT_VERSION.getIntValue());
            } else {
                UndoHistory.cancelGroup();
            }

            if(onFinished != null) {
                onFinished.run();
            }

            closeSession();
            unlockPlc();
            project.clearConfigurationVersion();
            plc.getCpuModule().resetSramSizeIndex();
            TransferDialog.this.dispose();
        }

        /**
         * Receives the copy dialog's replies. Statuses 0, 13 and 802 are forwarded to it. Any
         * other status fails the transfer, and the reply is forwarded from finish's callback.
         */
        private class RetentiveTransferListener implements FtpReplyListener {

            @Override
            public void handleFtpReply(final Object sender, final FtpReplyData data) {
                int status = data.getStatus();
                if (status == 0 || status == 13 || status == 802) {
                    retentiveTransfer.handleFtpReply(sender, data);
                    // A cancel ends the transfer as failed. A final 0 or 802 takes the copy
                    // dialog's valid tags and re-derives hasRetentiveTags from them. It then sends
                    // 850, plus 853 when no tags remain, to the listener returned by
                    // transferParams.getModel.
                    if(retentiveTransfer.isCancelled()) {
                        finish(false, null);
                    }
                    else if(status != 13) {
                        retentiveTags = retentiveTransfer.getValidTags();
                        //continue the transfer
                        hasRetentiveTags = retentiveTags != null && !retentiveTags.isEmpty();
                        FtpReplyListener listener = (FtpReplyListener) transferParams.getModel();
                        listener.handleFtpReply(transferParams.getLink(),
                                new FtpReplyData(850));
                        if(!hasRetentiveTags) {
                            listener.handleFtpReply(transferParams.getLink(),
                                    new FtpReplyData(853));
                        }
                        // When tryStartTransferThread returns false, runTransfer is called
                        // directly on the current thread.
                        if(!tryStartTransferThread()) {
                            runTransfer();
                        }
                    }
                }
                else {
                    finish(false, new Runnable() {

                        @Override
                        public void run() {
                            retentiveTransfer.handleFtpReply(sender, data);
                        }
                    });
                }

            }

        }

        /**
         * Collects AdcPlcSramData from the user data of a status-0 reply and passes a non-empty
         * result to SafeRunner.run with the project. Any other status, missing data or an empty
         * list fails the transfer and clears retentivePending, which stops runTransfer from
         * continuing.
         */
        private class RetentiveReadListener implements FtpReplyListener {

            @Override
            public void handleFtpReply(Object sender, FtpReplyData reply) {
                Vector retentiveValues = new Vector<>();
                // load successfully
                if (reply.getStatus() == 0) {
                    Object o = reply.getUserData();
                    if (o != null && (o instanceof Vector<?>)) {
                        for (Object rv : (Vector<?>) o) {
                            // Each element is cast, so an element of another type throws
                            // ClassCastException here.
                            retentiveValues.add((AdcPlcSramData)rv);
                        }
                    }
                }
                if (!retentiveValues.isEmpty()) {
                    SafeRunner.loadRetentive(project, retentiveValues, true);
                } else {
                    finish(false, new Runnable() {
                        @Override
                        public void run() {
                            JOptionPane.showMessageDialog(TransferDialog.this,
                                    "Cannot retrieve retentive values from CPU.",
                                    "Error",
                                    JOptionPane.ERROR_MESSAGE);
                            retentivePending = false;
                        }
                    });
                }
            }
        }
    }
}

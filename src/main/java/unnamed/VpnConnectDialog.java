/*
 * Shows a modal dialog that opens a VPN tunnel to a remote device and then checks that a PLC can
 * be reached through it. Showing the dialog calls connectVpn, which reuses or closes any existing
 * tunnel, asks for a login when no token is held, and asks VpnConnection to connect. Progress
 * arrives in statusChanged, which is registered with the shared AdcIxonWebSocketManager. It
 * appends step results to an HTML log, drives two StatusIndicator panels and, once the tunnel is
 * up, runs searchForPlc. Closing or hiding the dialog calls disconnect, and the log can be copied
 * to the clipboard as HTML through HtmlTransferable.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.vpn.ixon.AdcUserToken;
import com.renlalio.common.model.vpn.ixon.exception.IxonMissingClientException;
import com.renlalio.common.model.vpn.ixon.exception.IxonTokenExpiredException;
import com.renlalio.common.model.vpn.ixon.status.AdcIxonActiveRequest;
import com.renlalio.common.model.vpn.ixon.status.AdcIxonStatusContainer;
import com.renlalio.common.model.vpn.ixon.status.AdcIxonStep;
import com.renlalio.core.vpn.AdcIxonWebSocketManager;
import com.renlalio.core.vpn.IxonMessageListener;
import com.renlalio.core.vpn.VpnConnection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.event.HyperlinkEvent;

/**
 * Dialog used for creating a VPN tunnel to a device over the IXON network.
 */
public class VpnConnectDialog extends JDialog implements IxonMessageListener {
    /**
     * Fixed size that updateSize gives the details scroll pane on every call, so the pane's
     * preferred size is always reset before the window height is worked out.
     */
    private static final Dimension DETAILS_SIZE = new Dimension(540, 120);

    /**
     * Shared singletons fetched in initialize. webSocketManager delivers status messages to this
     * dialog, and ixonManager opens and closes tunnels.
     */
    private AdcIxonWebSocketManager webSocketManager;
    private VpnConnection ixonManager;
    /**
     * Null until a token is passed in or a login succeeds. Both connectVpn and setVisible treat
     * null as not logged in.
     */
    private AdcUserToken userToken;
    /**
     * projectLink names the device to tunnel to. plcLink stays null until searchForPlc finds a
     * device, and its value also decides whether disconnect leaves the tunnel open.
     */
    private AdcProjectLink projectLink, plcLink;

    private StatusIndicator vpnIndicator, plcIndicator;
    private JScrollPane detailsPane;
    private JEditorPane logEditor;
    private JLabel statusLabel, detailsToggleLabel;
    private JButton copyButton, closeButton;

    /**
     * Holds HTML fragments appended by statusChanged and searchForPlc. Nothing is ever removed,
     * and refreshLog pushes the whole buffer into logEditor each time.
     */
    private StringBuffer logBuffer;

    /**
     * Index of the last step of the active request whose result is complete, starting at -1.
     * statusChanged uses it to log each step only once across repeated messages.
     */
    private int lastCompletedStep;
    /**
     * When true, a successful PLC search disposes the dialog, and disconnect then leaves the
     * tunnel running.
     */
    private boolean closeWhenConnected;

    /**
     * @param userToken {@link AdcUserToken} if available, or null to ask the user to login
     * @param projectLink {@link AdcProjectLink} linking to the VPN device
     */
    public VpnConnectDialog(Dialog dialog, AdcUserToken userToken, AdcProjectLink projectLink) {
        // Delegates with closeWhenConnected false, so the dialog stays open after the PLC is found
        // and disconnect always closes the tunnel.
        this(dialog, userToken, projectLink, false);
    }

    /**
     * @param userToken {@link AdcUserToken} if available, or null to ask the user to login
     * @param projectLink {@link AdcProjectLink} linking to the VPN device
     * @param closeWhenConnected whether the dialog should close immediately after successfully
     *                           verifying connection to the PLC
     */
    public VpnConnectDialog(Dialog dialog, AdcUserToken userToken,
                            AdcProjectLink projectLink, boolean closeWhenConnected) {
        super(dialog, "Connecting to PLC through StrideLinx VPN", true);
        initialize(dialog, userToken, projectLink, closeWhenConnected);
    }

    /**
     * @param userToken {@link AdcUserToken} if available, or null to ask the user to login
     * @param projectLink {@link AdcProjectLink} linking to the VPN device
     * @param closeWhenConnected whether the dialog should close immediately after successfully
     *                           verifying connection to the PLC
     */
    public VpnConnectDialog(Window window, AdcUserToken userToken,
                            AdcProjectLink projectLink, boolean closeWhenConnected) {
        super(window, "Connecting to PLC through StrideLinx VPN", ModalityType.APPLICATION_MODAL);
        initialize(window, userToken, projectLink, closeWhenConnected);
    }

    /**
     * Shared by all constructors. It fetches the singletons, resets state and builds the layout,
     * and only then registers this dialog as a message listener. That order means a status message
     * that arrives finds the indicators and the log already built.
     */
    private void initialize(Component parent, AdcUserToken userToken,
                            AdcProjectLink projectLink, boolean closeWhenConnected) {
        webSocketManager = AdcIxonWebSocketManager.getInstance();
        ixonManager = VpnConnection.getInstance();
        lastCompletedStep = -1;

        this.projectLink = projectLink;
        this.plcLink = null;
        this.userToken = userToken;
        this.closeWhenConnected = closeWhenConnected;
        setResizable(false);

        logBuffer = new StringBuffer();

        // windowClosed fires after dispose, so every path that disposes the dialog also stops
        // listening for statuses and runs disconnect. This includes Cancel, OK, closeWhenConnected
        // and a declined login. A missing VPN client is ignored here because the dialog is already
        // gone.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                webSocketManager.removeMessageListener(VpnConnectDialog.this);
                vpnIndicator.animationTimer.stop();
                plcIndicator.animationTimer.stop();
                try {
                    disconnect();
                } catch (IxonMissingClientException ex) {
                    // ignore this here
                }
            }
        });

        JPanel centerPanel = new JPanel(new GridBagLayout());
        getContentPane().add(centerPanel, BorderLayout.CENTER);

        centerPanel.setPreferredSize(new Dimension(600, 320));
        // The pane renders HTML so that the coloured spans written into logBuffer show up. The
        // head section only sets a sans-serif font.
        logEditor = new JEditorPane("text/html", "<head><style> body { font-family: sans-serif; }</style></head>");
        logEditor.setPreferredSize(new Dimension(540, 120));
        logEditor.setEditable(false);

        ImageIcon pcIcon = new ImageIcon(ResourceLoader.getResource("apps/images/generic-computer-128x128.png"));
        ImageIcon routerIcon =
                new ImageIcon(ResourceLoader.getResource("apps/images/SE-SL3011-96x128.png"));
        ImageIcon plcIcon =
                new ImageIcon(ResourceLoader.getResource("apps/images/PRO-CPUs-128x128.png"));
        ImageIcon copyIcon = new ImageIcon(ResourceLoader.getResource("apps/images/copy.png"));
        JLabel pcLabel = new JLabel(pcIcon);
        JLabel routerLabel = new JLabel(routerIcon);
        JLabel plcLabel = new JLabel(plcIcon);
        statusLabel = new JLabel();
        detailsToggleLabel = new JLabel("Show Details");
        detailsToggleLabel.setForeground(Color.blue.darker());
        detailsToggleLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Showing or hiding the log pane also shows or hides the copy button. updateSize then
        // grows or shrinks the window to fit.
        detailsToggleLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                detailsPane.setVisible(!detailsPane.isVisible());
                detailsToggleLabel.setText(detailsPane.isVisible() ? "Hide Details" : "Show Details");
                copyButton.setVisible(detailsPane.isVisible());
                updateSize();
            }
        });

        copyButton = new JButton(copyIcon);
        copyButton.setToolTipText("Copy status log to clipboard");
        copyButton.setMargin(new Insets(2, 2, 2, 2));
        copyButton.setVisible(false);
        // Copies the editor's current HTML text rather than the raw logBuffer. HtmlTransferable
        // wraps it so the paste target can take it as a String, a Reader or a byte stream.
        copyButton.addActionListener((e) -> {
            String log = logEditor.getText();
            Transferable content = new HtmlTransferable(log);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(content, null);
        });

        detailsPane = new JScrollPane(logEditor);
        detailsPane.setVisible(false);

        // Each indicator is 80 pixels wide, which sets the dot spacing in paintComponent: 80
        // divided by 4 dots gives a 20-pixel interval.
        vpnIndicator = new StatusIndicator(80, 60);
        plcIndicator = new StatusIndicator(80, 60);

        closeButton = new JButton("Cancel");
        closeButton.setPreferredSize(new Dimension(100, 25));
        // dispose triggers the windowClosed listener, so cancelling also disconnects.
        closeButton.addActionListener(a -> dispose());

        // Row 0 lays out computer, VPN indicator, router, PLC indicator and PLC from left to
        // right. In row 1 the status text spans the first four columns, while the details toggle
        // and copy button share column 4, one centred and one to the east. The log spans all five
        // columns in row 2, and the close button sits in row 3.
        centerPanel.add(pcLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 21, 5, 0), 0, 0));
        centerPanel.add(vpnIndicator, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        centerPanel.add(routerLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        centerPanel.add(plcIndicator, new GridBagConstraints(3, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        centerPanel.add(plcLabel, new GridBagConstraints(4, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 21), 0, 0));
        centerPanel.add(statusLabel, new GridBagConstraints(0, 1, 4, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        centerPanel.add(detailsToggleLabel, new GridBagConstraints(4, 1, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        centerPanel.add(copyButton, new GridBagConstraints(4, 1, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        centerPanel.add(detailsPane, new GridBagConstraints(0, 2, 5, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        centerPanel.add(closeButton, new GridBagConstraints(0, 3, 5, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        webSocketManager.addMessageListener(this);
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Works out the window size from the layout's preferred size plus a fixed correction: 40
     * pixels more when details are shown, 100 less when they are hidden. For example, a preferred
     * height of 400 gives 440 with details and 300 without.
     */
    private void updateSize() {
        detailsPane.setPreferredSize(DETAILS_SIZE);
        Dimension size = getPreferredSize();
        int delta = detailsPane.isVisible() ? 40 : -100;
        setSize(new Dimension(size.width, size.height + delta));
        revalidate();
        repaint();
    }

    private void setStatus(String message) {
        showStatus(message, Color.black);
    }

    /**
     * Used directly for coloured results such as red failures and dark green success. setStatus is
     * the shortcut for black text.
     */
    private void showStatus(String message, Color color) {
        statusLabel.setText(message);
        statusLabel.setForeground(color);
    }

    /**
     * Replaces the whole editor text with the full buffer on every call, rather than appending.
     */
    private void refreshLog() {
        logEditor.setText(logBuffer.toString());
        revalidate();
        repaint();
    }

    @Override
    public void setVisible(boolean visible) {
        // The connection starts before super.setVisible(true), because on a modal dialog that call
        // blocks until the dialog closes.
        if (visible) {
            try {
                connectVpn();
            } catch (IxonMissingClientException e) {
                // With no VPN client, a help message is shown and the dialog is disposed without
                // ever being displayed.
                showMissingClientDialog();
                dispose();
                return;
            } catch (IxonTokenExpiredException e) {
                // An expired token prompts a new login. When one is obtained, this method runs
                // again from the start, so connectVpn retries with the new token.
                LoginDialog loginDialog = new LoginDialog(this);
                loginDialog.setVisible(true);
                userToken = loginDialog.getUserToken();
                if (userToken != null) {
                    setVisible(true);
                    return;
                }
            }

            // Any path that ends with no token and no tunnel to reuse disposes the dialog instead
            // of showing it.
            if (userToken == null && ixonManager.getConnectedStatus() == null) {
                dispose();
                return;
            }
        } else {
            try {
                // Hiding the dialog disconnects before the base class hides the window. A missing
                // VPN client is ignored here.
                disconnect();
            } catch (IxonMissingClientException e) {
                // ignore this here
            }
        }

        super.setVisible(visible);
    }

    /**
     * A tunnel already open for this projectLink is reused, and login is then skipped. A tunnel to
     * any other device is closed, waiting until that finishes, before a new one is requested. The
     * web socket is connected in both cases.
     */
    private void connectVpn() {
        // disconnect any existing tunnels if the project link doesn't match
        AdcIxonStatusContainer statusContainer = ixonManager.getConnectedStatus();
        boolean tunnelExists = false;
        if (statusContainer != null) {
            AdcIxonActiveRequest activeRequest = statusContainer.getActiveRequest();
            if (activeRequest.matches(projectLink)) {
                tunnelExists = true;
            } else {
                ixonManager.disconnectAndWait();
            }
        }
        webSocketManager.connect();

        // Without a token, login is required only when a new tunnel must be opened. If the user
        // closes the login dialog without a token, OK on the prompt runs connectVpn again and
        // shows the login dialog once more. Cancel or closing the prompt disposes the dialog.
        if (userToken == null && !tunnelExists) {
            LoginDialog loginDialog = new LoginDialog(this);
            loginDialog.setVisible(true);
            userToken = loginDialog.getUserToken();
            if (userToken == null) {
                int selection = JOptionPane.showConfirmDialog(this,
                        "Please login to start the VPN connection.",
                        "Login Missing", JOptionPane.OK_CANCEL_OPTION);
                if (selection == JOptionPane.CANCEL_OPTION ||
                        selection == JOptionPane.CLOSED_OPTION) {
                    dispose();
                    return;
                }
                connectVpn();
                return;
            }
        }
        if (!tunnelExists) {
            // The token plus the project link's company and agent are what the tunnel request is
            // made from.
            ixonManager.connect(userToken, projectLink.getCompany(), projectLink.getAgent());
        }
        // Sizes the window for the current details state before it is shown.
        updateSize();
    }

    @Override
    public void onStatusReceived(AdcIxonStatusContainer statusContainer) {
        // Walks the steps in order. The step just after lastCompletedStep is logged once its
        // result is anything other than UNKNOWN, and each complete step past the index advances
        // it. Example: with lastCompletedStep -1 and steps [complete, complete, UNKNOWN], steps 0
        // and 1 are logged and the index becomes 1. When a later message shows step 2 complete,
        // only step 2 is logged and the index becomes 2.
        AdcIxonActiveRequest activeRequest = statusContainer.getActiveRequest();
        if (activeRequest != null) {
            int s = 0;
            for (AdcIxonStep step : activeRequest.getSteps()) {
                AdcIxonStep.Result result = step.getResult();
                if (s == lastCompletedStep + 1 && result != AdcIxonStep.Result.UNKNOWN) {
                    logBuffer.append(step);
                    logBuffer.append("<br/>");
                }
                if (s > lastCompletedStep && result.isComplete()) {
                    ++lastCompletedStep;
                }
                ++s;
            }
        }

        // Indicator flags guard each branch, so repeated "connected" or "connecting" messages act
        // only once. The first "connected" starts the PLC search directly from this callback.
        // "idle" while connecting counts as a failure, while "idle" after being connected counts
        // as a normal close.
        if (statusContainer.getStatus().equals("connected") && !vpnIndicator.connected) {
            vpnIndicator.markConnected();
            plcIndicator.startConnecting();
            logBuffer.append("<span style='font-weight: normal; color:black'>" +
                    "VPN connection established. Searching for PLC at " +
                    projectLink.getAccessIpAddress() + "...</span><br/>");
            setStatus("Searching for PLC at " + projectLink.getAccessIpAddress());
            searchForPlc();
        } else if (statusContainer.getStatus().equals("connecting") && !vpnIndicator.connecting) {
            vpnIndicator.startConnecting();
            setStatus("Connecting to VPN");
        } else if (statusContainer.getStatus().equals("idle")) {
            if (vpnIndicator.connecting) {
                vpnIndicator.markFailed();
                logBuffer.append("<span style='color:red'>Failed to connect to VPN device. " +
                        "Please check that the device is online and try again.</span><br/>");
                showStatus("Connection failed - Please see details", Color.red);
            } else if (vpnIndicator.connected) {
                vpnIndicator.markClosed();
                plcIndicator.markClosed();
                logBuffer.append("<span style='color:black'>VPN connection closed successfully.</span><br/>");
            }
        }
        // Runs after every branch, so step lines appended above show up even when the status did
        // not change.
        refreshLog();
    }

    @Override
    public void onException(Throwable e) {
        if (e instanceof IxonMissingClientException) {
        }
    }

    private void searchForPlc() {
        // Asks DeviceFinder up to twice for links reached through projectLink and keeps the first
        // one. For example, if the first call finds nothing, attempts drops to 1, the thread
        // sleeps 200 ms, a retry line is logged, and the second call is the last. If plcLink is
        // already set, the loop is skipped.
        int attempts = 2;
        while (plcLink == null && attempts > 0) {
            List<AdcProjectLink> links = DeviceFinder.getInstance().findLinks(projectLink, true, false, null);
            plcLink = links.isEmpty() ? null : links.get(0);
            --attempts;
            if (plcLink == null) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                logBuffer.append("Retrying search for PLC...<br/>");
                refreshLog();
            }
        }

        // On success, the PLC indicator turns connected, the button reads OK, and the dialog
        // disposes itself when closeWhenConnected is set. On failure, the dialog stays open with a
        // Close button.
        if (plcLink != null) {
            plcIndicator.markConnected();
            logBuffer.append("<span style='color:green'>Successfully connected to '" +
                    plcLink.getPlcName() + "'</span>");
            showStatus("Connection to PLC verified!", Color.green.darker());
            closeButton.setText("OK");
            refreshLog();
            if (closeWhenConnected) {
                dispose();
            }
        } else {
            plcIndicator.markFailed();
            logBuffer.append("<span style='color:red'>" +
                    "Failed to find PLC. Please check the IP address and try again.</span>");
            showStatus("Failed to connect to PLC - Please see details", Color.red);
            closeButton.setText("Close");
            refreshLog();
        }
    }

    public void disconnect() {
        // The tunnel is left open only when closeWhenConnected is set and a PLC was found. In
        // every case, the status web socket is closed.
        if (!closeWhenConnected || plcLink == null) {
            ixonManager.disconnect();
        }
        webSocketManager.disconnect();
    }

    public AdcProjectLink getPlcLink() {
        // Null unless searchForPlc found a device.
        return plcLink;
    }

    private void showMissingClientDialog() {
        String style = "font-family: arial;";
        JLabel label = new JLabel();
        // The message is an HTML editor pane rather than plain text so that the link can be
        // clicked. Giving it a label's background makes it match the option pane.
        JEditorPane editor = new JEditorPane("text/html",
                "<html><body style=\"" + style + "\">" +
                        "StrideLinx VPN client could not be found.<br/><br>" +
                        "Please download and install the client by logging<br/>into the StrideLinx website and navigating to:<br/><br/>" +
                        "<b><center>Tools > VPN client > download</center></b><br/><center>" +
                        "<a href=\"https://www.vpn-portal.example/\">https://www.vpn-portal.example/</a></center></body></html>");
        editor.setEditable(false);
        editor.setBackground(label.getBackground());
        // Only ACTIVATED events open the link, in the system browser; hover events are ignored.
        // Any failure there is only printed.
        editor.addHyperlinkListener(e -> {
            if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
                try {
                    Desktop.getDesktop().browse(e.getURL().toURI());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        JOptionPane.showMessageDialog(this, editor,
                "Missing VPN Client", JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Draws a row of four dots with a caption for one hop of the connection. The connected, failed
     * and closed flags, checked in that order, paint solid dots in their colour. When only
     * connecting is set, one dot is filled and the others outlined, and a timer moves the filled
     * dot along.
     */
    private class StatusIndicator extends JPanel implements ActionListener {
        private final Color
                connectingColor = new Color(23, 191, 235),
                connectedColor = new Color(23, 191, 235),
                failedColor = Color.red,
                closedColor = Color.gray;
        private final int DOT_COUNT = 4;
        private Timer animationTimer;
        private boolean connecting, connected, failed, closed;
        /**
         * Index of the filled dot while connecting. It moves forward on every paint, wrapping from
         * 3 back to 0.
         */
        private int animationFrame = 0;

        public StatusIndicator(int width, int height) {
            setPreferredSize(new Dimension(width, height));
            pack();
            // The timer is created stopped and ticks every 200 ms. startConnecting starts it, each
            // mark method stops it, and each tick only repaints.
            animationTimer = new Timer(200, this);
        }

        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            // With the 80-pixel width used here, 80 divided by 4 puts the dots at x = 0, 20, 40
            // and 60, all at y = 25.
            final int interval = getPreferredSize().width / DOT_COUNT;
            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            if (connected || failed || closed) {
                if (connected) {
                    g2d.setColor(connectedColor);
                } else if (failed) {
                    g2d.setColor(failedColor);
                } else if (closed) {
                    g2d.setColor(closedColor);
                }

                for (int s = 0; s < DOT_COUNT; ++s) {
                    g2d.fillOval(interval * s, 25, 10, 10);
                }

                g2d.setColor(Color.BLACK);
                String statusText = null;
                if (connected) {
                    statusText = "  Connected";
                } else if (failed) {
                    statusText = "   Failed";
                } else if (closed) {
                    statusText = "   Closed";
                }

                g2d.drawString(statusText, 0, 10);
            } else if (connecting) {
                g2d.setColor(connectingColor);
                for (int e = 0; e < DOT_COUNT; ++e) {
                    if (e == animationFrame) {
                        g2d.fillOval(interval * e, 25, 10, 10);
                    } else {
                        g2d.drawOval(interval * e, 25, 10, 10);
                    }
                }
                g2d.setColor(Color.BLACK);
                g2d.drawString("Connecting...", 0, 10);
            }
            // Advances on every paint call, not only on timer ticks.
            animationFrame = (animationFrame + 1) % DOT_COUNT;
        }

        public void startConnecting() {
            // The guard keeps repeated calls from restarting the timer or repainting again.
            if (!connecting) {
                connecting = true;
                animationTimer.start();
                repaint();
            }
        }

        public void markConnected() {
            connecting = false;
            connected = true;
            animationTimer.stop();
            repaint();
        }

        public void markFailed() {
            connecting = false;
            connected = false;
            failed = true;
            animationTimer.stop();
            repaint();
        }

        public void markClosed() {
            connecting = false;
            connected = false;
            failed = false;
            closed = true;
            animationTimer.stop();
            repaint();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            repaint();
        }
    }

    /**
     * Offers one HTML string to the clipboard under three flavors: a String, a Reader or a byte
     * stream.
     */
    private static class HtmlTransferable implements Transferable {
        private static final DataFlavor[] FLAVORS = new DataFlavor[3];

        static {
            // If a flavor's class cannot be loaded, the exception is only printed and that array
            // slot stays null.
            try {
                FLAVORS[0] = new DataFlavor("text/html;class=java.lang.String");
                FLAVORS[1] = new DataFlavor("text/html;class=java.io.Reader");
                FLAVORS[2] = new DataFlavor(
                        "text/html;charset=unicode;class=java.io.InputStream");
            } catch (ClassNotFoundException cnfe) {
                cnfe.printStackTrace();
            }
        }

        private String text;

        public HtmlTransferable(String text) {
            this.text = text;
        }

        public DataFlavor[] getTransferDataFlavors() {
            return FLAVORS;
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            // Compares against the three fixed flavors using DataFlavor.equals.
            for (DataFlavor f : FLAVORS) {
                if (f.equals(flavor)) {
                    return true;
                }
            }
            return false;
        }

        public Object getTransferData(DataFlavor flavor)
                throws UnsupportedFlavorException, UnsupportedEncodingException {
            // Chooses by representation class alone, so any flavor whose class is String gets the
            // raw text whatever its MIME type. The stream form encodes the text as UTF-16, matching
            // the declared unicode charset.
            if (String.class.equals(flavor.getRepresentationClass())) {
                return text;
            } else if (Reader.class.equals(flavor.getRepresentationClass())) {
                return new StringReader(text);
            } else if (InputStream.class.equals(flavor.getRepresentationClass())) {
                return new ByteArrayInputStream(text.getBytes("UTF-16"));
            }
            throw new UnsupportedFlavorException(flavor);
        }
    }
}

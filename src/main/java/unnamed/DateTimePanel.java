/*
 * Shows a date chooser, a clock panel and a time spinner for viewing and setting a CPU's clock
 * over the project link. The time on display is kept in a shared calendar plus clockMillis; a
 * one-second Swing timer advances them, and the spinner, the PC-time button and replies from the
 * CPU overwrite them. Reading and writing the CPU time run on new threads that send requests and
 * get replies through handleReply. OnlineState events enable or disable the controls and start a
 * fresh read while connected. Key and mouse listeners on the spinner's text field pause the timer
 * while the user edits and resume it afterwards.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A utility for maintaining current date and time on the CPU
 */
public class DateTimePanel extends JPanel
        implements ActionListener, ComponentListener, KeyListener, PropertyChangeListener, ChangeListener {

    JButton helpButton;
    JButton applyButton;
    JButton pacTimeButton;
    JButton pcTimeButton;

    /**
     * Shared by the timer, the spinner handler and the CPU reply; timer ticks and CPU replies lock
     * it while they update it.
     */
    Calendar calendar;
    DateChooser dateChooser;
    ClockPanel clockPanel;
    JSpinner timeSpinner;
    Timer clockTimer;
    /**
     * Milliseconds of the time on display; each tick advances it by exactly the timer delay
     * instead of reading the system clock again.
     */
    long clockMillis;
    boolean updatingFromTimer;

    /**
     * Caret position in the spinner text field, saved on each spinner change and restored after
     * each tick so the value the timer writes does not move the caret.
     */
    int caretPosition;


    /**
     * rebuildPanel must run first because refreshEnabledState uses the buttons and views it
     * creates; when already connected, each of the two calls sends its own CPU read.
     */
    public DateTimePanel() {
        super(new BorderLayout());
        rebuildPanel();
        refreshEnabledState();
        OnlineState.AddPropertyChangeListener(this);
    }

    private JComponent createPanel() {
        //JPanel parent panel
        clockTimer = new Timer(1000, this);
        JPanel mainPanel;
        mainPanel = new JPanel(new BorderLayout());
        JLabel title = new JLabel(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "DATETIME_TITLE"));
        title.setBorder(new CompoundBorder(new LineBorder(Color.white, 1, true), new EmptyBorder(5, 5, 5, 20)));
        mainPanel.add(title, BorderLayout.NORTH);

        JPanel grid = new JPanel(new GridLayout(1, 2, 6, 6));

        //date panel
        calendar = Calendar.getInstance();
        clockMillis = calendar.getTimeInMillis();
        dateChooser = new DateChooser(2);
        dateChooser.setCalendar(calendar);
        TitledBorder border = BorderFactory.createTitledBorder(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "DATE"));
        dateChooser.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        grid.add(dateChooser);
        //timepannel
        JPanel timePanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.gridx = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets.bottom = 6;
        clockPanel = new ClockPanel();
        timePanel.add(clockPanel, c);
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets.bottom = 0;
        c.ipadx = 18;
        // The spinner starts at the current local time, and its editor shows only hours, minutes,
        // seconds and AM/PM.
        timeSpinner = new JSpinner(new SpinnerDateModel(calendar.getTime(), null, null, Calendar.DAY_OF_MONTH));
        timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, "h:mm:ss a"));
        timeSpinner.addChangeListener(this);
        addTextFieldListeners();
        ((JSpinner.DateEditor) timeSpinner.getEditor()).getTextField().addKeyListener(this);
        timePanel.add(timeSpinner, c);
        timePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "TIME")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        grid.add(timePanel);
        JPanel gridpanel = new JPanel(new BorderLayout());
        gridpanel.add(grid, BorderLayout.CENTER);
        mainPanel.add(gridpanel, BorderLayout.CENTER);
        //jpanel for buttons
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        pcTimeButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "PCTIME"));
        pcTimeButton.addActionListener(this);

        JPanel sizePanel = null;
        sizePanel = new JPanel(new GridLayout(1, 2, 5, 5));
        sizePanel.add(pcTimeButton);
        pacTimeButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "PACTIME"));
        pacTimeButton.addActionListener(this);

        buttonPanel.add(pacTimeButton);

        applyButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "APPLY"));
        applyButton.addActionListener(this);

        buttonPanel.add(applyButton);

        helpButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "HELP"));
        buttonPanel.add(helpButton);
        HelpBrowser.bindHelpButton(this, helpButton, "SET_TIME");

        JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        eastPanel.setOpaque(false);
        eastPanel.add(sizePanel);
        eastPanel.add(buttonPanel);
        mainPanel.add(eastPanel, BorderLayout.SOUTH);
        // The shown and hidden events of the main panel drive the timer.
        mainPanel.addComponentListener(this);

        return mainPanel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getSource() == clockTimer) {
            updatingFromTimer = true;
            synchronized (calendar) {
                // For example, clockMillis at T becomes T + 1000 after one tick with the 1000 ms
                // delay; any lateness of the timer is not corrected.
                clockMillis += clockTimer.getDelay();
                calendar.setTime(new Date(clockMillis));
                clockPanel.setCalendar(calendar);
                // Setting a new spinner value fires stateChanged, which recomputes calendar and
                // clockMillis from the spinner and restarts the timer.
                timeSpinner.setValue(calendar.getTime());
                ((JSpinner.DateEditor) timeSpinner.getEditor()).getTextField().setCaretPosition(caretPosition);
            }
        } else if (actionEvent.getSource() == pcTimeButton) {
            // Shows the PC's current time; the spinner change passes the time into calendar and
            // clockMillis through stateChanged, while the chooser keeps its own date.
            Calendar now = Calendar.getInstance();
            dateChooser.setCalendar(now);
            clockPanel.setCalendar(now);
            timeSpinner.setValue(now.getTime());
        } else if (actionEvent.getSource() == pacTimeButton) {
            readTimeFromCpu();
        } else if (actionEvent.getSource() == applyButton) {

            // Writing runs on a new thread, off the event dispatch thread; the reply arrives
            // through CpuTimeWriter.handleReply.
            CpuTimeWriter writer = new CpuTimeWriter();
            Thread thread = new Thread(writer);
            thread.start();
        }
    }

    public void stateChanged(ChangeEvent e) {
        // Stops the timer while the calendar is rewritten and restarts it at the end, so the
        // one-second count starts again from the new value.
        clockTimer.stop();
        //handles updates from time spinner
        caretPosition = ((JSpinner.DateEditor) timeSpinner.getEditor()).getTextField().getCaretPosition();
        Date timeDate = (Date) timeSpinner.getValue();
        Calendar time = Calendar.getInstance();
        time.setTime(timeDate);
        // Only the time-of-day fields are copied, so the calendar keeps its date; a calendar at
        // 9:15:00 AM with the spinner at 2:30:10 PM becomes 2:30:10 PM on the same day.
        calendar.set(Calendar.HOUR, time.get(Calendar.HOUR));
        calendar.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, time.get(Calendar.SECOND));
        calendar.set(Calendar.AM_PM, time.get(Calendar.AM_PM));
        clockPanel.setCalendar(calendar);
        // Resets the tick base so the next tick counts from the edited time.
        clockMillis = calendar.getTimeInMillis();
        updatingFromTimer = false;
        clockTimer.start();
    }

    public void propertyChange(PropertyChangeEvent e) {
        refreshEnabledState();
    }

    /**
     * Runs on every OnlineState property change; when disconnected, the Apply and PAC-time buttons
     * get a tooltip saying a connection is needed.
     */
    private void refreshEnabledState() {
        boolean isConnected = OnlineState.isOnline();
        if (isConnected) {
            applyButton.setEnabled(true);
            applyButton.setToolTipText(null);
            pacTimeButton.setEnabled(true);
            pacTimeButton.setToolTipText(null);
        } else {
            applyButton.setEnabled(false);
            applyButton.setToolTipText(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "MUST_BE_CONNECTED"));
            pacTimeButton.setEnabled(false);
            pacTimeButton.setToolTipText(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "MUST_BE_CONNECTED"));
        }
        dateChooser.setEnabled(isConnected);
        timeSpinner.setEnabled(isConnected);
        clockPanel.setEnabled(isConnected);
        clockPanel.setForeground(isConnected ? Color.DARK_GRAY : Color.LIGHT_GRAY);

        // Each property change while connected sends a fresh CPU read, so the display takes up the
        // CPU clock again.
        if (isConnected) {
            readTimeFromCpu();
            clockPanel.start();
        } else {
            clockPanel.stop();
        }
    }

    public void componentShown(ComponentEvent e) {
        clockTimer.start();
    }

    public void componentHidden(ComponentEvent e) {
        clockTimer.stop();
    }

    public void componentResized(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void keyPressed(KeyEvent keyEvent) {
    }

    public void keyTyped(KeyEvent keyEvent) {
    }

    public void keyReleased(KeyEvent keyEvent) {
        // Plain arrow keys move the caret or step the spinner, so they leave the timer running.
        if (isArrowKey(keyEvent)) {
            return;
        }
        // Any other key pauses the timer until a spinner change or a click restarts it; backspace
        // and Shift pause it before returning.
        clockTimer.stop();
        if (keyEvent.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            return;
        }
        if (keyEvent.getModifiers() == KeyEvent.SHIFT_MASK || keyEvent.getModifiers() == KeyEvent.SHIFT_DOWN_MASK || keyEvent.getKeyCode() == KeyEvent.VK_SHIFT) {
            return;
        }
        // Enter resets the spinner's UI delegate through updateUI.
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
            timeSpinner.updateUI();
        }
    }

    private boolean isArrowKey(KeyEvent keyEvent) {
        // Arrow keys count only without Shift, so a Shift+arrow selection is treated like typing
        // and pauses the timer.
        return (keyEvent.getKeyCode() == KeyEvent.VK_UP || keyEvent.getKeyCode() == KeyEvent.VK_DOWN || keyEvent.getKeyCode() == KeyEvent.VK_RIGHT || keyEvent.getKeyCode() == KeyEvent.VK_LEFT) && keyEvent.getModifiers() != KeyEvent.SHIFT_MASK;
    }

    private void addTextFieldListeners() {
        JTextField field = ((JSpinner.DateEditor) timeSpinner.getEditor()).getTextField();
        field.addMouseMotionListener(new MouseMotionAdapter() {
            // Dragging to select text pauses the timer so it does not rewrite the field during the
            // selection.
            public void mouseDragged(MouseEvent e) {
                clockTimer.stop();
            }
        });
        field.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A click resumes the timer if a key or a drag had paused it.
                if (!clockTimer.isRunning()) {
                    clockTimer.start();
                }
            }
        });
    }

    /**
     * The reply arrives later on the reader; revalidate and repaint run at once, before the reply
     * is handled.
     */
    private void readTimeFromCpu() {
        CpuTimeReader reader = new CpuTimeReader();
        Thread thread = new Thread(reader);
        thread.start();
        revalidate();
        repaint();
    }

    private void rebuildPanel() {
        // Removes any earlier content so the panel holds exactly one main panel, built with a new
        // timer.
        if (getComponentCount() > 0)
            removeAll();
        add(createPanel());
        readTimeFromCpu();
    }

    /**
     * Reads the CPU clock: run sends a GET_CPU_VARIABLE request on the project link, and
     * handleReply loads the decoded time into calendar, clockMillis and all three views.
     */
    class CpuTimeReader implements ReplyHandler, Runnable {
        public CpuTimeReader() {
        } //end of constructor

        public void run() {

            PlcController reqHandler = new PlcController();
            AdcProjectLink link = PlcManager.getProjectLink();
            // With no project link nothing is sent and handleReply is never called, so the views
            // keep their current time.
            if (link != null) {
                Request request = new Request(link, SystemCommand.GET_CPU_VARIABLE, Integer.valueOf(11), this);
                reqHandler.sendRequest(request);
            }
        }

        public void handleReply(Object requestObj, Reply reply) {
            int returnCode = reply.getStatus();
            if (returnCode == 0) {
                // A zero return code means success, and the reply data must then be a byte array
                // that DateTimeBytes can decode.
                byte[] time = (byte[]) reply.getData();
                synchronized (calendar) {
                    // Calendar months count from 0, so the month read from the bytes is reduced by
                    // one, and 3 becomes Calendar.MARCH; milliseconds keep their previous value.
                    calendar.set(DateTimeBytes.getYear(time), DateTimeBytes.getMonth(time) - 1,
                            DateTimeBytes.getDay(time), DateTimeBytes.getHour(time),
                            DateTimeBytes.getMinute(time), DateTimeBytes.getSecond(time));
                    // clockMillis must follow the new calendar, or the next tick would bring back
                    // the previous time.
                    clockMillis = calendar.getTimeInMillis();
                    clockPanel.setCalendar(calendar);
                    timeSpinner.setValue(calendar.getTime());
                    dateChooser.setCalendar(calendar);
                }
            } else {
                // A non-zero return code shows an error dialog and logs the code, and the
                // displayed time stays as it was.
                Dialogs.showError(SwingUiHelper.getMainFrame(), ResourceLoader.getString("apps/uilabels/AdcActionMessages", "TIME_NOT_READ"), ResourceLoader.getString("apps/uilabels/AdcActionMessages", "SET_CPU_TIME"));
                LegacyLogger.log(LegacyLogger.ERROR, "Could not retrieve date/time from cpu.  Return code = " + returnCode);
            }
        }
    }

    /**
     * Writes the displayed date and time to the CPU with a SET_CPU_VARIABLE request and reports
     * the result in a dialog.
     */
    class CpuTimeWriter implements ReplyHandler, Runnable {

        public CpuTimeWriter() {
        }

        public void run() {
            PlcController reqHandler = new PlcController();
            AdcProjectLink link = PlcManager.getProjectLink();
            if (link != null) {
                // The date comes from the chooser's calendar but the time of day comes from the
                // ticking calendar, so both must be current when Apply is pressed.
                Calendar cal = dateChooser.getCalendar();
                // Months are shifted back to count from one and hours use the 24-hour field, so
                // 2:30 PM in March is sent as month 3, hour 14.
                byte[] dt = DateTimeBytes.toBytes(cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                // The request payload is a vector holding an Integer, the link's MAC address and
                // the encoded date-time bytes, in that order.
                Vector<Object> data = new Vector<>();
                data.add(Integer.valueOf(2));
                data.add(link.getMacAddress());
                data.add(dt);
                Request request = new Request(link, SystemCommand.SET_CPU_VARIABLE, data, this);
                reqHandler.sendRequest(request);
            }
        }

        public void handleReply(Object requestObj, Reply reply) {
            int returnCode = reply.getStatus();
            if (returnCode == 0) {
                // Success shows a confirmation; failure shows an error and logs the return code.
                // The views do not change in either case.
                Dialogs.showMessage(SwingUiHelper.getMainFrame(), ResourceLoader.getString("apps/uilabels/AdcActionMessages", "TIME_UPDATED"), ResourceLoader.getString("apps/uilabels/AdcActionMessages", "SET_CPU_TIME"));
            } else {
                Dialogs.showError(SwingUiHelper.getMainFrame(), ResourceLoader.getString("apps/uilabels/AdcActionMessages", "TIME_NOT_UPDATED"), ResourceLoader.getString("apps/uilabels/AdcActionMessages", "SET_CPU_TIME"));
                LegacyLogger.log(LegacyLogger.ERROR, "Could not set date/time to cpu.  Return code = " + returnCode);
            }
        }
    }
}

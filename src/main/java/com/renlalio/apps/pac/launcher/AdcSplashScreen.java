/*
 * Starts the desktop application. main parses the command line and handles the options that print
 * or update something and then exit. It then installs a crash handler, may start the simulator
 * monitor, preloads classes, and finally builds and starts the splash frame. The frame registers
 * for project notice events before it is shown, then queues the opening of the main window on the
 * Swing event thread. The first notice event removes the listener and disposes the frame. When
 * splashWindow is false, the frame instead carries demo and key code panels whose buttons open the
 * main window, and closing it exits the application.
 */
package com.renlalio.apps.pac.launcher;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.core.comm.PlcLinkLookup;
import com.renlalio.core.comm.HmiComm;
import com.renlalio.core.xml.XmlStore;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import unnamed.ViewListener;
import unnamed.EventBus;
import unnamed.ProjectEvents;
import unnamed.ProjectAutoSaver;
import unnamed.CoreLoader;
import unnamed.Dialogs;
import unnamed.Launcher;
import unnamed.AppVersion;
import unnamed.LaunchArgs;
import unnamed.BcdUtils;
import unnamed.FeatureRegistry;
import unnamed.FileHelper;
import unnamed.HelpBrowser;
import unnamed.BaseEditor;
import unnamed.ErrorLogger;
import unnamed.ResourceLoader;
import unnamed.ProjectArchiveManager;
import unnamed.FirmwareUpdater;
import unnamed.TextCellEditor;
import unnamed.DesktopStartup;

/**
 * Splash window shown at startup.  It can also offer demo mode and
 * key code registration, and closes once the main window reports in.
 */

public class AdcSplashScreen
        implements ActionListener, ViewListener, WindowListener {
    /**
     * Main program entry point.  Handles the early-exit command line
     * options, then shows the splash frame and opens the application.
     */
    public static void main(String[] args)
            throws FileNotFoundException, ClassNotFoundException
    {
        // Set first so that locale-sensitive formatting later in the run uses US rules whatever
        // the machine's locale is.
        Locale.setDefault(Locale.US);

        // parse command line
        LaunchArgs launchArgs = new LaunchArgs(args);

        // Initialized ahead of everything else; CrashHandler.uncaughtException calls
        // ErrorLogger.log, so the logger must be ready before that handler is installed.
        ErrorLogger.init();

        Launcher.init(launchArgs);

        // check for various early-exit command line options
        if (launchArgs.getValue(LaunchArgs.Option.APP_VERSION) != null) {
            // Version query: prints the version and exits with status 0 before any crash handler,
            // monitor or window exists.
            System.out.println(AppVersion.getVersionString());
            System.exit(0);
        }

        if (launchArgs.getValue(LaunchArgs.Option.CONFIG_VERSIONS) != null) {
            String outFile =
                    launchArgs.getValue(LaunchArgs.Option.CONFIG_VERSIONS);
            // An empty option value means standard output; any other value is a file path. new
            // PrintStream throws FileNotFoundException if the file cannot be created, and main
            // declares that exception and lets it propagate.
            PrintStream out = outFile.isEmpty() ? System.out :
                    new PrintStream(outFile);
            out.println(FeatureRegistry.toCsv());
            System.exit(0);
        }

        // set up our crash handler
        CrashHandler c = new CrashHandler();
        // Installed only after the early-exit options, so those paths run without it. The same
        // object is the default handler for uncaught exceptions and, wrapped in a thread, a
        // shutdown hook that runs its cleanup on every JVM exit, including the System.exit calls
        // below.
        Thread.setDefaultUncaughtExceptionHandler(c);
        Runtime.getRuntime().addShutdownHook(new Thread(c));

        // check for project version command-line
        String option = LaunchArgs.valueOrNull(launchArgs.getValue(LaunchArgs.Option.PROJ_VERSION));
        if (option != null) {
            ProjectArchiveManager projMgr = new ProjectArchiveManager();
            // Prints the version read from the given project and exits 0, or exits 1 when
            // readProjectVersion returns null.
            AdcVersionId ver = projMgr.readProjectVersion(option);
            if (ver != null) {
                System.out.println(ver);
                System.exit(0);
            } else {
                System.exit(1);
            }
        }

        // check for update from-device or from-project
        String ip = launchArgs.getValue(LaunchArgs.Option.PAC_IP_ADDR);
        String usb = launchArgs.getValue(LaunchArgs.Option.PAC_USB_IP);
        // Either option selects a headless update run that always ends with System.exit using the
        // updater's status. An IP address takes precedence over a USB value when both are given.
        if (ip != null || usb != null) {
            String cacheDir = LaunchArgs.valueOrNull(launchArgs.getValue(LaunchArgs.Option.PAC_PROJ_DEST));
            FirmwareUpdater fua;
            if (ip != null) {
                fua = new FirmwareUpdater(new AdcProjectLink(ip));
            }
            else {
                fua = new FirmwareUpdater(usb);
            }

            String projPath = launchArgs.getFileName();
            boolean fwUpdate = launchArgs.isSet(LaunchArgs.Option.FIRMWARE_UPDATE);
            // With the firmware option set, updateFromDevice gets the project path and that
            // option's value. Otherwise updateProject gets the project path, the destination cache
            // directory (null when absent) and whether the runtime transfer option is set.
            int status = fwUpdate ? fua.updateFromDevice(projPath,
                    launchArgs.getValue(LaunchArgs.Option.FIRMWARE_UPDATE)) :
                    fua.updateProject(projPath,
                            cacheDir, launchArgs.isSet(LaunchArgs.Option.RUNTIME_XFER));
            System.exit(status);
        }

        if (FeatureRegistry.Feature.SIMULATOR.isEnabled() ||
            FeatureRegistry.Feature.PROVISION.isEnabled()) {
            // Started when either feature is on, but the monitor's run method returns at once on
            // macOS or when SIMULATOR is off. With PROVISION alone, the thread ends immediately.
            SimulatorMonitor.getInstance().start();
        }

        // Loads and initializes XmlStore on a separate thread so it overlaps the rest of startup;
        // any failure there is swallowed.
        new Thread(() -> {
            try {
                Class.forName(XmlStore.class.getName());
            } catch (Exception e) {
                // ignore
            }
        } ).start();

        // preload classes
        Class.forName(PlcLinkLookup.class.getName());
        // These loads run on the main thread, so a ClassNotFoundException here propagates out of
        // main before the splash frame is built.
        Class.forName(HmiComm.class.getName());

        Class.forName(CoreLoader.class.getName());

        (new AdcSplashScreen(launchArgs)).start();
    }

    public AdcSplashScreen(LaunchArgs launchArgs) {
        // Set before initWindow because initWindow reads it to choose between the borderless
        // picture-only frame and the larger frame with demo and key code panels.
        mainargs = launchArgs;
        splashWindow = true;

        initWindow();
    }

    /**
     * Initialize splash window instance.  Without splashWindow set, the
     * window also gets the demo and key code panels.
     */
    private void initWindow() {
        outer_window = new JFrame();
        String p = AppVersion.getProductName();
        outer_window.setTitle(p + " " + AppVersion.current());
        // The title-bar close does nothing by itself. Only windowClosing, registered in the
        // non-splash layout, disposes the frame and exits.
        outer_window.setDefaultCloseOperation(
                WindowConstants.DO_NOTHING_ON_CLOSE);

        outer_window.setIconImage(ResourceLoader.loadImage(
                "apps/images/desktopandtitletaskbar_16x16.gif"));
        outer_window.toFront();

        // common splash picture
        Container top = outer_window.getContentPane();
        top.setLayout(new BorderLayout());

        ImageIcon splashimage =
                new ImageIcon(ResourceLoader.loadImage("apps/images/adc_splash.png"));

        // The picture's own size sets the frame size: its exact width and height in splash mode,
        // or the same width with a fixed height of 480 otherwise.
        int height = splashimage.getIconHeight();
        int width = splashimage.getIconWidth();

        top.add(new JLabel(splashimage), BorderLayout.NORTH);
        if (splashWindow) {
            // size the window to cover just the splash picture, no borders
            outer_window.setUndecorated(true);
            outer_window.setSize(width, height);
        } else {
            outer_window.setUndecorated(false);
            outer_window.setSize(width, 480);

            JPanel p2 = new JPanel();
            p2.setLayout(new BorderLayout());
            // The demo panel sits on the left and the key panel on the right, together below the
            // splash picture.
            p2.add(createDemoPanel(), BorderLayout.WEST);
            p2.add(createKeyPanel(), BorderLayout.EAST);
            top.add(p2, BorderLayout.SOUTH);

            outer_window.addWindowListener(this);
        }

        // center the window on the screen
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension screen_size = tk.getScreenSize();
        Dimension window_size = outer_window.getSize();
        // Example: a 1920x1080 screen and a 600x400 frame give x = 660 and y = 340. The frame size
        // must already be set above for this to center.
        int x = (screen_size.width - window_size.width) / 2;
        int y = (screen_size.height - window_size.height) / 2;
        outer_window.setLocation(x, y);

        outer_window.setResizable(false);
    }

    /**
     * Create the panel with the demo mode button and the text
     * describing demo mode.
     */
    private JComponent createDemoPanel() {
        JPanel p1 = new JPanel();
        p1.setLayout(new BorderLayout());
        // Kept in a field because actionPerformed identifies the button by reference.
        demo_button =
                new JButton(ResourceLoader.getString("apps/uilabels/AdcSplashScreen", "DEMO_MODE"));
        demo_button.addActionListener(this);

        p1.add(demo_button, BorderLayout.NORTH);

        JLabel demo_info =
                new JLabel(ResourceLoader.getString("apps/uilabels/AdcSplashScreen", "DEMO_INFO"));


        p1.add(demo_info, BorderLayout.SOUTH);

        return p1;
    }

    /**
     * Create the panel with the key code entry field and the help,
     * agreement and apply buttons.
     */
    private JComponent createKeyPanel() {
        JPanel p1 = new JPanel();
        p1.setLayout(new BorderLayout());

        JPanel p = new JPanel();
        p.setLayout(new BorderLayout(20, 0));

        JLabel l = new JLabel(
                ResourceLoader.getString("apps/uilabels/AdcSplashScreen", "KEY_CODE_LABEL"));
        l.setHorizontalAlignment(SwingConstants.RIGHT);
        p.add(l, BorderLayout.CENTER);

        // actionPerformed casts this editor's value to String and validates it as the key code.
        keycodefield = new TextCellEditor(16);
        p.add(keycodefield.getPanel(), BorderLayout.EAST);

        p1.add(p, BorderLayout.NORTH);

        p = new JPanel();
        p.setLayout(new BorderLayout());

        p1.add(p, BorderLayout.SOUTH);

        helpButton = new JButton(
                ResourceLoader.getString("apps/uilabels/AdcSplashScreen", "HELP"));
        // Help is wired through HelpBrowser with the frame's root pane and a topic id, so this
        // class is not added as the button's listener.
        HelpBrowser.bindHelpButton(outer_window.getRootPane(),helpButton, "LICENSE_KEY");

        p.add(helpButton, BorderLayout.WEST);

        readdisclaimerButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcSplashScreen", "READ_AGREEMENT"));
        readdisclaimerButton.addActionListener(this);

        p.add(readdisclaimerButton, BorderLayout.CENTER);

        applykeycodeButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcSplashScreen", "APPLY_KEY_CODE"));
        applykeycodeButton.addActionListener(this);

        p.add(applykeycodeButton, BorderLayout.EAST);

        return p1;
    }

    /**
     * Final startup sequence for the splash screen: listen for the
     * main window notice, show the frame and open the application.
     */
    public void start() {
        // Registered before the frame is shown and before the main window is requested, so the
        // main window's notice cannot arrive ahead of this listener.
        EventBus.addListener(ProjectEvents.NoticeEvent.class, this);
        show();

        ProjectAutoSaver.initialize();

        if (splashWindow) {
            // just showed the small splash window, now open the actual
            // application window
            openMainWindow();
        }
    }

    public void show()
    {
        outer_window.setVisible(true);
    }

    public void dispose()
    {
        outer_window.dispose();
    }

    private void openMainWindow() {
        // open the project file later on the event thread
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                DesktopStartup.getInstance()
                        .openFile(mainargs.getFileName());
            }
        });
    }

    /**
     * Button handling for the splash window.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Buttons are told apart by reference; events from any other source pass through without
        // action.
        if (e.getSource() == demo_button) {
            // enter demo mode
            openMainWindow();
        } else if (e.getSource() == applykeycodeButton) {
            String keycode = (String)keycodefield.getValue();
            // A valid code is stored through AppVersion before the main window opens. An invalid
            // one shows an error dialog and leaves the frame open for another try.
            if (BcdUtils.isValidKeyCode(keycode)) {
                AppVersion.setKeyCode(keycode);
                openMainWindow();
            } else {
                Dialogs.showError(outer_window,
                        ResourceLoader.getString("apps/uilabels/AdcSplashScreen", "KEY_CODE_ERROR"),
                        ResourceLoader.getString("apps/uilabels/AdcSplashScreen", "ERROR"));
            }
        }
    }

    /**
     * Closes this splash window once the notice from the main
     * application window arrives.
     */
    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> e) {
        // Only the first NoticeEvent acts: the listener is removed before disposing, so later
        // notices no longer reach this frame.
        if (e instanceof ProjectEvents.NoticeEvent) {
            EventBus.removeListener(ProjectEvents.NoticeEvent.class, this);
            dispose();
        }
    }

    // WindowListener methods we don't use
    @Override
    public void windowOpened(WindowEvent e) {}
    @Override
    public void windowClosed(WindowEvent e) {}
    @Override
    public void windowDeactivated(WindowEvent e) {}
    @Override
    public void windowActivated(WindowEvent e) {}
    @Override
    public void windowIconified(WindowEvent e) {}
    @Override
    public void windowDeiconified(WindowEvent e) {}

    /**
     * close the window by exiting the application
     */
    @Override
    public void windowClosing(WindowEvent e) {
        // The frame is disposed before Launcher.exit ends the application.
        dispose();
        Launcher.exit();
    }

    JFrame outer_window;
    JButton demo_button;
    JButton applykeycodeButton;
    JButton readdisclaimerButton;
    JButton helpButton;
    BaseEditor keycodefield;
    /**
     * Defaults to false, but the constructor sets it to true; only initWindow and start read it.
     */
    boolean splashWindow = false;
    LaunchArgs mainargs;

    // logs uncaught exceptions and runs cleanup at shutdown
    private static class CrashHandler
            implements Runnable, Thread.UncaughtExceptionHandler {
        /**
         * Logs through ErrorLogger and prints the stack trace to stderr. The finally block ensures
         * an OutOfMemoryError ends the JVM with status 128 even if logging itself throws.
         */
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            try {
                ErrorLogger.log(throwable);
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                throwable.printStackTrace(System.err);
            } finally {
                if (throwable instanceof OutOfMemoryError) {
                    System.exit(128);
                }
            }
        }

        @Override
        public void run() {
            // Runs as the shutdown hook registered in main, on every JVM exit.
            FileHelper.cleanUp();
        }
    }

}

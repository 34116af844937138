/*
 * Runs the simulator as an external process on its own thread and keeps it alive. run prepares the
 * working directories and bundled files, then claims free UDP ports through buildProcess. It
 * starts an embedded HmiService on two of those ports, then launches the process repeatedly until
 * a stop is requested or the process fails too often. The port map and process field are shared
 * across threads under this object's monitor. buildProcess, clearProcess and terminate wake
 * waiters with notifyAll; deliverPort waits for ports, and terminate waits for the process to
 * clear. ChangeListeners hear of every process start and clear.
 */
package com.renlalio.apps.pac.launcher;

import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.core.comm.UdpCommChannel;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.EnvironmentInfo;
import unnamed.Launcher;
import unnamed.SwingUiHelper;
import unnamed.StreamUtils;
import unnamed.LegacyLogger;
import unnamed.FeatureRegistry;
import unnamed.HmiService;
import unnamed.SyncWebRequestHandler;
import unnamed.FunctionRequestHandler;
import unnamed.RootRequestHandler;
import unnamed.PageHandlerFactory;
import unnamed.HandlerSpec;

/**
 * Background thread that manages the Simulator process.
 */
public class SimulatorMonitor extends Thread {
    /**
     * Created eagerly, so its constructor registers terminate as a Launcher exit task as soon as
     * the class loads, even if the thread is never started.
     */
    private static final SimulatorMonitor instance = new SimulatorMonitor();
    private File workDir = new File(AdcSystem.getWorkDirectory());

    private HmiService simulator;
    private Process process;
    /**
     * Empty until buildProcess fills it, and null if claiming ports failed or run ended without
     * claiming them; getPort, requestPort and deliverPort each treat these three states differently.
     */
    private Map<AdcSystem.PortType, Integer> ports =
                                        new HashMap<>();
    /**
     * Set by terminate. The restart loop checks it after each process exit, and when it is set no
     * error dialog is shown.
     */
    private boolean stopRequested;
    private List<ChangeListener> listeners = new ArrayList<>();

    public static SimulatorMonitor getInstance() {
        return instance;
    }

    private SimulatorMonitor() {
        super("Simulator Monitor");
        runTask( () -> terminate() );
    }

    public void addListener(ChangeListener cl) {
        this.listeners.add(cl);
    }

    public void runTask(Runnable r) {
        Launcher.addExitTask(r);
    }

    public boolean isRunning() {
        // True between a successful processBuilder.start and clearProcess.
        return this.process != null;
    }

    @Override
    public void run() {
        String startErr;

        // In both early returns, the thread ends without claiming ports or calling clearProcess,
        // so ports is set to null.
        if (SwingUiHelper.isMac()) {
            releasePortWaiters();
            return;
        } else if (! FeatureRegistry.Feature.SIMULATOR.isEnabled()) {
            releasePortWaiters();
            return;
        }
        File simulatorPath = new File(
                AdcSystem.getInstallDirectory(),
                "ProductivityService.exe"
        );
        // A nonexistent executable path is logged and shown in a dialog, and listeners get a
        // change event while isRunning is still false.
        if ((simulatorPath != null) &&
                (! simulatorPath.exists())) {
            String message = "Invalid Simulator path '" + simulatorPath + "'";
            LegacyLogger.log(LegacyLogger.ERROR, message);
            JOptionPane.showMessageDialog(
                    SwingUiHelper.activeWindow(),
                    message, "Error", JOptionPane.ERROR_MESSAGE);
            this.listeners.forEach( l -> l.stateChanged(new ChangeEvent(this)) );
            releasePortWaiters();
            return;
        }
        startErr = "Failed to start Simulator";
        try {
            // prepare simulator environment
            String mountPath = AdcSystem.getMountPath();
            String usbPath = AdcSystem.getUsbPath();
            new File(mountPath, "fw_image").mkdirs();
            new File(AdcSystem.getLogPath()).mkdirs();
            new File(AdcSystem.getProjectPath()).mkdirs();
            new File(AdcSystem.getCachePath()).mkdirs();
            // Bundled config and data are copied into their working locations each time this
            // thread runs.
            StreamUtils.copy(
                    new File(AdcSystem.getBundledConfigPath()),
                    new File(AdcSystem.getConfigPath()));
            StreamUtils.copy(
                    new File(AdcSystem.getBundledDataPath()),
                    new File(AdcSystem.getDataDirectory()));

            // build shell commands to launch simulator
            ProcessBuilder processBuilder = buildProcess(
                    simulatorPath.getPath(), mountPath, usbPath);

            // restart counter, reset by the timer once the simulator stays up for 10 seconds
            final int [] restarts = { 0 };
            // The one-shot timer is restarted at each launch and fires on the Swing event thread,
            // setting the counter to -1 once that launch has stayed up 10 s; the next exit then
            // increments it to 0. A process
            // that keeps dying within 10 s is started at most four times: the counter goes 0, 1,
            // 2, 3, and the loop breaks at 3.
            Timer restartTimer = new Timer(10000,
                                           (x) -> restarts[0] = -1);
            restartTimer.setRepeats(false);

            // start the backend web server, allowing simulator to access
            // all backend resources.
            List<HandlerSpec> handlers = new LinkedList<>();

            handlers.add(new HandlerSpec(
                    AdcSystem.Endpoint.PROVISION.getPath(),
                    AdcSystem.Endpoint.PROVISION.getPath(), false, false, null));

            handlers.add(new HandlerSpec(
                    AdcSystem.Endpoint.DESIGN.getPath(),
                    AdcSystem.Endpoint.DESIGN.getPath(), false, false, null));

            handlers.add(new HandlerSpec(
                    AdcSystem.Endpoint.API.getPath(),
                    HandlerSpec.HandlerType.STANDARD_API,
                    new RootRequestHandler(), new SyncWebRequestHandler()));

            handlers.add(new HandlerSpec(
                    AdcSystem.Endpoint.LOCAL.getPath(),
                    HandlerSpec.HandlerType.STANDARD_API,
                    new RootRequestHandler(), new FunctionRequestHandler()));

            handlers.add(new HandlerSpec(
                    "/util/", "/hmi/util/", true, false, null));

            handlers.add(new HandlerSpec(
                    "/webapi", new PageHandlerFactory()));

            // Must follow buildProcess, which filled ports. The service uses the PROVISION port
            // and the PROVISION_BACKEND port, the same one the simulator receives as HMI_PORT.
            simulator = new HmiService(AdcSystem.getWorkDirectory(), false,
                                       ports.get(AdcSystem.PortType.PROVISION),
                                       handlers,
                                       ports.get(AdcSystem.PortType.PROVISION_BACKEND));
            simulator.start("HMI_SIMULATOR");

            // run retry loop until a stop is requested or too many restarts
            for (;;) {
                restartTimer.restart();
                try {
                    // Listeners are told after each successful start. A failed start or an
                    // interrupted wait is only printed and counts as one more restart.
                    synchronized (this) {
                        if (this.stopRequested) {
                            break;
                        }
                        this.process = processBuilder.start();
                    }
                    this.listeners.forEach(l-> l.stateChanged(new ChangeEvent(this)));
                    process.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After a stop, terminate has destroyed the process, so waitFor returns and the
                // loop ends here.
                if (this.stopRequested || (restarts[0] >= 3)) {
                    break;
                }
                restarts[0]++;
            }
            restartTimer.stop();
            // Simulator stopped
            if (! this.stopRequested) {
                // Reached only when the restart limit was hit, not after a requested stop.
                LegacyLogger.log(LegacyLogger.ERROR, startErr);
                JOptionPane.showMessageDialog(
                        SwingUiHelper.activeWindow(),
                        startErr, "Error", JOptionPane.ERROR_MESSAGE
                );
            }
        } catch (Exception e) {
            // Any failure while preparing files, claiming ports or starting the service reports
            // the same start error message.
            LegacyLogger.log(e);
            JOptionPane.showMessageDialog(
                    SwingUiHelper.activeWindow(),
                    startErr, "Error", JOptionPane.ERROR_MESSAGE
            );
        }

        // Runs on every path out of the try and wakes terminate, which waits for process to become
        // null.
        releasePortWaiters();
        clearProcess();
    }

    public synchronized int getPort(AdcSystem.PortType portname) {
        if (SwingUiHelper.isMac()) {
            // On macOS a fixed value of 1 is returned, matching run, which never claims ports
            // there.
            return 1;
        } else if ((this.ports == null) || this.ports.isEmpty()) {
            // Both an unclaimed (empty) and a failed (null) port map throw here instead of
            // returning a number.
            throw new IllegalArgumentException("Cannot get port number for port type " + portname);
        }
        return this.ports.get(portname);
    }

    public synchronized void requestPort(
            Consumer<Integer> listener, AdcSystem.PortType portname) {
        // With a null map, after port claiming failed, the listener is never called.
        if (this.ports != null) {
            // While ports are unclaimed, a new thread blocks in deliverPort until notified, so
            // this synchronized method returns at once instead of holding the monitor.
            if (this.ports.isEmpty()) {
                // wait for notification when ready
                (new Thread(() -> deliverPort(listener, portname))).start();
            } else {
                // deliver now
                deliverPort(listener, portname);
            }
        }
    }

    private synchronized ProcessBuilder buildProcess(
            String simulatorPath, String mountPath, String usbPath) {
        try {
            // claim ports
            AdcSystem.PortType [] portnames = AdcSystem.PortType.values();
            // One socket is opened per port type; a null list is treated as no free ports.
            List<DatagramSocket> dss = UdpCommChannel.openDatagramSockets(portnames.length);
            if (dss == null) {
                // The null map, followed by notifyAll in finally, releases any deliverPort waiters
                // without giving them a port.
                this.ports = null;
                throw new IllegalStateException(
                        String.format(
                                "Could not find an available port"
                        ));
            }
            // Each socket's local port is stored under the port type at the same index. The socket
            // is then closed so the simulator can bind that port itself.
            IntStream.range(0, portnames.length)
                    .peek( i -> this.ports.put(
                            portnames[i], dss.get(i).getLocalPort()) )
                    .forEach( i -> dss.get(i).close() );

            String mainMac;
            try {
                // Arrays.toString gives signed decimal bytes, so the result is colon-separated
                // decimals rather than hex: bytes 0, 27 and -42 become 0:27:-42.
                mainMac = Arrays.toString(
                        NetworkInterface.getByInetAddress(InetAddress.getLocalHost()).getHardwareAddress()
                );
                mainMac = mainMac.replace("[", "");
                mainMac = mainMac.replace("]", "");
                mainMac = mainMac.replace(", ", ":");
            } catch (SocketException se) {
                // A fixed address string is used when the interface or host lookup throws.
                mainMac = "41:44:43:41:44:43";
            } catch (UnknownHostException | NullPointerException e) {
                // A host with no matching network interface gives no interface to ask.
                mainMac = "41:44:43:41:44:43";
            }

            // build commandline to start simulator
            return new ProcessBuilder(
                    simulatorPath,
                    "TARGET", "1",
                    "MOUNT_PATH", mountPath,
                    "USB_PATH", usbPath,
                    "PS_PORT", this.ports.get(AdcSystem.PortType.PROGRAM).toString(),
                    "HMI_PORT", this.ports.get(AdcSystem.PortType.PROVISION_BACKEND).toString(),
                    "HMI_CLIENT_PORT", this.ports.get(AdcSystem.PortType.PROVISION_CLIENT).toString(),
                    "DEBUG_PATH", AdcSystem.getDebugPath(),
                    "SIM_DELAY", "5",
                    "ENT_GEN", EnvironmentInfo.getEntGen(),
                    "MAIN_MAC", mainMac
            );
        } finally {
            // Runs whether or not ports were claimed, waking deliverPort threads that wait for the
            // map to change.
            notifyAll();
        }
    }

    private synchronized void deliverPort(
            Consumer<Integer> listener, AdcSystem.PortType portname) {
        // Interrupts are ignored; the loop ends only once ports is filled or set to null.
        while ((this.ports != null) && this.ports.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException ie) {
                ;
            }
        }
        if (this.ports != null) {
            listener.accept(this.ports.get(portname));
        }
    }

    private synchronized void releasePortWaiters() {
        if ((this.ports != null) && this.ports.isEmpty()) {
            this.ports = null;
        }
        notifyAll();
    }

    private synchronized void clearProcess() {
        // Clearing the process and notifying ends terminate's wait loop; listeners are told while
        // the monitor is held.
        this.process = null;
        this.listeners.forEach( l -> l.stateChanged(new ChangeEvent(this)) );
        notifyAll();
    }

    private synchronized void terminate() {
        // Runs as a Launcher exit task. The flag stops the restart loop once destroy makes waitFor
        // return.
        this.stopRequested = true;
        if (this.process != null) {
            this.process.destroy();
        }

        // wait until the run loop has cleared the process
        while (this.process != null) {
            try {
                // wait releases the monitor so the run thread can enter clearProcess. If no
                // process was ever launched, this loop is skipped.
                wait();
            } catch (InterruptedException ie) {
                ;
            }
        }

        // The working directory is deleted only after the process field has been cleared.
        StreamUtils.delete(this.workDir);
    }
}

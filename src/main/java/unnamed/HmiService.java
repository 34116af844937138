/*
 * Brings up the HMI runtime: it picks the data folder and network interface names for the
 * operating system, prepares the certificate store and the device's network address, and builds
 * the session server and web server. start launches a worker thread that starts both servers and
 * then, every five seconds, handles a pending firmware reload, refreshes the display, ticks the
 * task scheduler and reads the address switch again. HmiSettings is the shared singleton that
 * receives the switch position, device id, MAC address and web server.
 */
package unnamed;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class HmiService implements Runnable {

   private Thread worker;
   private String dataDir = "C:/ProgramData/ProHMI";
   /**
    * Created in configure, so it exists before run calls startServers.
    */
   private ImpServer session;
   private boolean running = true;

   private WebServer server;

   public HmiService(String dataDir, boolean useSsl, int port,
           List<HandlerSpec> serverContext,
           int sessionPort) {

      // This path is kept only on Windows; elsewhere configure replaces it with a folder under
      // user.home.
      this.dataDir = dataDir;

      // appdata is true, so on Windows the given dataDir is kept. The session's web part is turned
      // off with an empty folder and zero port and size.
      configure(true, useSsl, port, serverContext, sessionPort, false, "", 0, 0);

   }

   private void syncSwitchAddress() {

      // get switch address
      HmiSettings.getInstance().setSwitchPosition(HardwareInterfaceFactory.getHardwareInterface().getSwitchPosition());

      // get device id
      try {

         String[] net = HardwareInterfaceFactory.getHardwareInterface().listEntries(NetworkInterfaces.getActiveInterface().getName(), false);
         if (net != null) {
            InetAddress address = InetAddress.getByName(net[0]);
            // The mask turns the signed byte into 0 to 255; for example a byte of -56 gives device
            // id 200. A null settings array leaves the device id as it was.
            int currOctet = address.getAddress()[3] & 0xFF;
            HmiSettings.getInstance().setDeviceId(currOctet);
         }

      } catch (UnknownHostException e) {
         ErrorLogger.log(e);
      }

   }

   public void start(String name) {

      // The thread starts before it is named, so its first moments run under the default thread
      // name.
      worker = new Thread(this);
      worker.start();

      worker.setName(name);

   }

   @Override
   public void run() {

      startSession();

      // Each pass handles at most one pending firmware reload and clears the flag, so a reload
      // requested during the sleep is picked up on the next pass.
      while (running == true) {

         if (HmiSettings.getInstance().isReloadPending()) {

            HardwareInterfaceFactory.getHardwareInterface().notifyFirmware("prohmi.firmware");

            HmiSettings.getInstance().setReloadPending(false);

         }

         HardwareInterfaceFactory.getHardwareInterface().updateDisplay(1, ProjectConfig.getOrientation(),false);
         TaskScheduler.tick();

         syncSwitchAddress();

         try {
            // An interrupt only logs and the loop goes on.
            Thread.sleep(5000);
         } catch (InterruptedException e) {
            ErrorLogger.log(e);
         }
      }

      stopSession();

   }

   private void startSession() {

      // Session servers start first. If the web server then fails to start, the error is printed
      // and the session servers stay up.
      session.startServers();

      try {
         server.start();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   private void stopSession() {

      session.stopServers();

   }

   private void configure(boolean appdata, boolean useSsl, int port,
           List<HandlerSpec> extraContexts,
           int sessionPort, boolean sessionWebEnabled, String sessionWebDir, int sessionWebPort, int sessionMaxSize) {

      // set the folder path
      if (OsDetector.isWindows()) {

         if (!appdata) {

            dataDir = File.separator + "ProgramData" + AppPaths.APP_DIR + File.separator;
            NetworkInterfaces.setInterfaceNames("Ethernet", "wlan0", true);

         } else {

            NetworkInterfaces.setInterfaceNames("Ethernet", "wlan0", false);

         }

      } else {

         dataDir = System.getProperty("user.home") + AppPaths.APP_DIR + File.separator;
         ErrorLogger.log("Initilize Linux");

         NetworkInterfaces.setInterfaceNames("eth0", "wlan0", true);

      }

      // The root must be set before the createDir calls below, which are relative to it.
      PathUtils.setRoot(PathUtils.join(dataDir, "hmi" + File.separator));

      PathUtils.createDir("util" + File.separator);

      // make certificate directory
      PathUtils.createDir("certificates" + File.separator);

      session = new ImpServer(sessionPort, sessionWebEnabled, sessionWebDir, sessionWebPort, sessionMaxSize);

      // A switch change resets the session's multicast.
      HardwareInterfaceFactory.getHardwareInterface().setSwitchListener(session::resetMulticast);

      syncSwitchAddress();

      // Project configuration and the key store must exist before ensureCertificate, which relies
      // on the certificate folder made above.
      ProjectConfig.ensureInstance();

      KeyStoreManager.getInstance().init(PathUtils.getPath("certificates" + File.separator), "secure.store", "passwords");

      HmiSettings.getInstance().ensureCertificate();

      HmiSettings.getInstance().setMac(IpValidator.parseMacAddress(
              NetworkInterfaces.getValue("MAC",
                      NetworkInterfaces.getActiveInterface().getDetails())));

      // keep the saved network address in line with the address switch position (last octet)
      String[] net = HardwareInterfaceFactory.getHardwareInterface().listEntries(NetworkInterfaces.getActiveInterface().getName(), false);
      int switchPos = HardwareInterfaceFactory.getHardwareInterface().getSwitchPosition();

      if (switchPos != 0) {

         // ensure the switch address matches the saved address... if it does not then reset to the switch address
         if (net != null) {

            // The target last octet is "10" joined with the switch position as text. Switch 4
            // gives "104", so a saved a.b.c.57 is rewritten to a.b.c.104, while a.b.c.104 is left
            // alone.
            String[] currOctets = net[0].split("\\.");
            if (!currOctets[3].equals("10" + switchPos)) {
               HardwareInterfaceFactory.getHardwareInterface().sendCommand(NetworkInterfaces.getActiveInterface().getName(), currOctets[0] + "." + currOctets[1] + "." + currOctets[2] + "." + "10" + switchPos,
                       null, null);
            }
         } else {
            // With no saved settings, the address is built from the device network (the setting
            // hmi.network) and the same "10"+switch rule.
            HardwareInterfaceFactory.getHardwareInterface().sendCommand(NetworkInterfaces.getActiveInterface().getName(), HmiSettings.getInstance().getSwitchAddress(HardwareInterfaceFactory.getHardwareInterface().getSwitchPosition()),
                    null, null);
         }

      } else {

         // if there is no switch address, set the current address to the default address
         if (net != null && !net[0].equals(HmiSettings.getInstance().getDefaultAddress())) {
            HardwareInterfaceFactory.getHardwareInterface().sendCommand(NetworkInterfaces.getActiveInterface().getName(), HmiSettings.getInstance().getDefaultAddress(),
                    null, null);
         }
      }

      // Set before WebServer is constructed so the Jetty logging setup takes effect.
      System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
      System.setProperty("org.eclipse.jetty.LEVEL", "OFF");

      if (useSsl) {
         try {
            String appName, orgName, location, serverDomain;

            appName = "ProductivityHMI";
            orgName = "ExampleOrg";
            location = "ProHMI";
            // The status string from settings is used as the server domain for the certificate.
            serverDomain = HmiSettings.getInstance().getStatus();
            ErrorLogger.log("Domain Name: " + serverDomain);

            server = new WebServer(appName, orgName, location, serverDomain, "TLSv1.2", port, dataDir, PathUtils.getPath("certificates" + File.separator), extraContexts, true);

            HmiSettings.getInstance().setHost(server);

         } catch (KeyManagementException | NoSuchAlgorithmException ke) {
            ErrorLogger.log(ke);
         }
      } else {

         server = new WebServer(port, dataDir, extraContexts, true);
      }

      // Setting the host here covers both branches.
      HmiSettings.getInstance().setHost(server);

   }

}

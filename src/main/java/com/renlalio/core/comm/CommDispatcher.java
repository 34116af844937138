/*
 * Routes a request for a device to the task that handles its command, using connections kept in a
 * static table shared by all dispatchers. Each device id maps to a ConnectionContext that holds
 * three connections: main, monitor and aux. createComm builds them for UDP or USB, refreshComm
 * rebuilds them when the sender's address or USB device no longer matches, and removeComms closes
 * and drops them. dispatch takes the main connection and runs the command's task on the calling
 * thread, between init and release.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.apps.pac.launcher.SimulatorMonitor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import unnamed.AppVersion;
import unnamed.Channel;
import unnamed.Config;
import unnamed.ConnectionInfo;
import unnamed.Reply;
import unnamed.ReplyHandler;
import unnamed.Request;

public class CommDispatcher implements Runnable {

   /**
    * The first constructor call creates this table, and every instance shares it; keys come from
    * ConnectionInfo.getPlcId, so there is one context per device id.
    */
   private static Hashtable<String, ConnectionContext> commHolders = null;
   /**
    * Each command maps to one task instance that every dispatch reuses, so a task holds a request
    * only between init and release.
    */
   private static HashMap<SystemTypes.SystemCommand, BaseCommTask> handlers = new HashMap<>();

   private Thread thread = null;
   private Channel channel = null;

   /**
    * This is empty until a dispatcher exists. It gathers the three connections of every context;
    * the set drops duplicates, and missing connections collapse into one null entry.
    */
   public static Set<PlcComm> getActiveComms() {
      Set<PlcComm> result = new HashSet<>();
      if (commHolders != null) {
         for (ConnectionContext ch : commHolders.values()) {
            result.add(ch.getMainConnection());
            result.add(ch.getAuxConnection());
            result.add(ch.getMonitorConnection());
         }
      }
      return result;
   }

   protected CommDispatcher() {
     
      if (commHolders == null) {
         commHolders = new Hashtable<>();
      }
      this.channel = new Channel();
   }

   public Thread getThread() {
      return this.thread;
   }

   public Channel getChannel() {
      return this.channel;
   }

   public void setThread(Thread thd) {
      this.thread = thd;
   }

   @Override
   public void run() {
   }

   public void closeConnection(Object sender) {
      this.removeComms(sender);
   }

   /**
    * After this, isThreadStopped returns true and getChannel returns null.
    */
   public void release() {
      this.channel = null;
      this.thread = null;
   }

   public boolean isThreadStopped() {
      return this.thread == null;
   }

   /* 組態派工 */
   public void dispatch(Request req) {
      // Only the main connection is used here. A sender with no stored context, or an invalid
      // sender, gets reply 903 rather than having a connection created.
      PlcComm pc = getPrimaryComm(req.getTarget());

      if (pc == null) {
         this.replyUnknownDevice(req);
      } else {
         // The task runs on the caller's thread, and release in finally clears it even when run
         // throws, so the shared instance is ready for the next request.
         BaseCommTask cmdProcessor = handlers.get(req.getCommand());
         synchronized (cmdProcessor) {
            cmdProcessor.init(req, pc);

            try {
               cmdProcessor.run();
            } finally {
               cmdProcessor.release();
            }
         }
      }
   }

   protected void replyUnknownDevice(Request req) {
      if (req != null) {
         this.sendReply(req.getTarget(), req.getReplyHandler(), new Reply(903));
      }
   }

   protected void replyUnsupported(Request req) {
      if (req != null) {
         this.sendReply(req.getTarget(), req.getReplyHandler(), new Reply(11));
      }
   }

   /**
    * Ends a request that will not run: its handler gets the failure status 1. A null request is
    * ignored.
    */
   protected void abort(Request req) {
      if (req != null) {
         this.sendReply(req.getTarget(), req.getReplyHandler(), new Reply(1));
      }
   }

   /**
    * Runs a request while monitor mode is on: a request for a device with no connection ends
    * with the failure status rather than as an unknown device, so the monitoring goes on.
    */
   protected void processMonitored(Request req) {
      if (getPrimaryComm(req.getTarget()) == null) {
         abort(req);
      } else {
         dispatch(req);
      }
   }

   protected void sendReply(Object src, ReplyHandler handler, Reply reply) {
      // A request that has no handler gets no reply at all.
      if (handler != null) {
         handler.handleReply(src, reply);
      }
   }

   public ConnectionContext findHolder(Object sender) {
      ConnectionContext ctx = null;

      if (sender == null) {
         return null;
      }

      // This only looks up a context and never creates one, so a valid sender that was never
      // passed to createComm still gives null.
      String plcId = ConnectionInfo.getPlcId(sender);
      if (plcId == null) { // 無效 PLC 名稱
         return null;
      }

      // ENET 連線必須有 IP 位址
      int portType = ConnectionInfo.getPortType(sender);
      // Port type 1 is the UDP path, and such a sender with no IP address is rejected before the
      // table is read.
      if (portType == 1
              && ConnectionInfo.getIpAddress(sender) == null) {

         return null;
      }

      ctx = commHolders.get(plcId);
      return ctx;
   }

   protected void removeComms(Object sender) {
      String plcId = ConnectionInfo.getPlcId(sender);
      if (plcId != null) {
         // The entry is removed before its connections are closed, so lookups stop returning them
         // at once; each non-null connection is closed, and then the context is destroyed.
         ConnectionContext ctx = commHolders.remove(plcId);
         if (ctx != null) {
            PlcComm[] list = {
                    ctx.getMainConnection(),
                    ctx.getMonitorConnection(),
                    ctx.getAuxConnection()
            };

            for (PlcComm comm : Arrays.asList(list)) {
               if (comm != null) {
                  comm.close();
               }
            }
            ctx.destroy();
         }
      }
   }

   protected PlcComm getPrimaryComm(Object sender) {
      ConnectionContext ctx = this.findHolder(sender);
      if (ctx == null) {
         return null;
      } else {
         return ctx.getMainConnection();
      }
   }

   protected PlcComm getSecondaryComm(Object sender) {
      ConnectionContext ctx = this.findHolder(sender);
      if (ctx == null) {
         return null;
      } else {
         return ctx.getMonitorConnection();
      }
   }

   protected PlcComm getTertiaryComm(Object sender) {
      ConnectionContext ctx = this.findHolder(sender);
      if (ctx == null) {
         return null;
      } else {
         return ctx.getAuxConnection();
      }
   }

   // 建立三條連線並存入 commHolders, 回傳主連線
   protected PlcComm createComm(Object sender) {
      PlcComm main = null;

      if (sender == null) {
         return null;
      }

      String plcId = ConnectionInfo.getPlcId(sender);
      if (plcId == null) { // 無效 PLC 名稱
         return null;
      }

      int portType = ConnectionInfo.getPortType(sender);
      // Port type 1 builds UDP channels, and every other port type is treated as USB.
      if (portType == 1) {
         String ip = ConnectionInfo.getIpAddress(sender);
         if (ip == null) { // 無效 IP 位置
            return null;
         }

         int projectId = -1;
         int timeout = -1;
         int retry = 1;

         // Only an AdcProjectLink supplies the port, timeout and retry count; any other sender
         // keeps -1, so the method returns null and stores nothing.
         if (sender instanceof AdcProjectLink) {
            AdcProjectLink link = (AdcProjectLink) sender;
            projectId = link.getPortNumber();
            timeout = link.getTimeout();
            retry = link.getTryCount();
         }

         if (projectId < 0 || timeout < 0) {
            return null;
         }

         UdpCommChannel enetMain = new UdpCommChannel(retry, ip, projectId, timeout);
         UdpCommChannel monitor = new UdpCommChannel(retry, ip, projectId, timeout);
         // The aux channel always uses one try, while main and monitor use the link's retry count.
         UdpCommChannel aux = new UdpCommChannel(1, ip, projectId, timeout);

         if (enetMain != null && monitor != null && aux != null) {
            // save in HashTable
            ConnectionContext ctx = new ConnectionContext(ip, enetMain, monitor, aux);
            // put replaces any context already stored under this id.
            commHolders.put(plcId, ctx);
         }
         main = enetMain;
      } else {
         int usbId = ConnectionInfo.getDeviceId(sender);

         // The USB timeout comes from configuration, not from the sender; a negative device id or
         // timeout returns null.
         int timeout = Config.getInt("core/conf/AdcPlcComm", "USB_WAIT_TIME");

         if (usbId < 0 || timeout < 0) {
            return null;
         }

         // Main, monitor and aux use the configured comm, ping and data ports on the same device,
         // and each one opens the device in its own constructor.
         UsbComm usbMain = new UsbComm(usbId, Config.getInt("core/conf/AdcPlcComm", "USB_COMM_PORT"), timeout);
         UsbComm monitor = new UsbComm(usbId, Config.getInt("core/conf/AdcPlcComm", "USB_PING_PORT"), timeout);
         UsbComm aux = new UsbComm(usbId, Config.getInt("core/conf/AdcPlcComm", "USB_DATA_PORT"), timeout);

         if (usbMain != null && monitor != null && aux != null) {
            // save in HashTable
            ConnectionContext ctx = new ConnectionContext(usbId, usbMain, monitor, aux);
            commHolders.put(plcId, ctx);
         }
         main = usbMain;
      }

      return main;
   }

   /**
    * Returns the given connection if it still matches the sender; otherwise it drops the stored
    * context and returns a new main connection, which is null if creation fails. A sender that is
    * not an AdcProjectLink is cast to AdcPlc.
    */
   protected PlcComm refreshComm(Object sender, PlcComm comm) {
      PlcComm assignedComm = comm;

      if (sender == null) {
         return assignedComm;
      }

      if (sender instanceof AdcProjectLink) {
         AdcProjectLink link = (AdcProjectLink) sender;
         if (link.getPortType() == 1) {
            if (assignedComm instanceof UdpCommChannel) {
               String ip = ((UdpCommChannel) assignedComm).getIpAddress();

               // IP 變了
               if (link.getAccessIpAddress().compareTo(ip) != 0) {
                  this.removeComms(sender);
                  assignedComm = createComm(sender);
               }
            } else { // 原本連線不是 ENET port, null 也會走入這段
               this.removeComms(sender);
               assignedComm = createComm(sender);
            }
         } else { // USB시스템 처리
            if (assignedComm instanceof UsbComm) {
               int usbId = ((UsbComm) assignedComm).getUsbId();

               // 장치가 변경되었음
               if (usbId != link.getUsbId()) {
                  this.removeComms(sender);
                  assignedComm = createComm(sender);

               }
            } else {
               this.removeComms(sender);
               assignedComm = createComm(sender);

            }
         }
      } else { // sender instanceof AdcPlc
         AdcPlc plc = (AdcPlc) sender;
         if (assignedComm instanceof UdpCommChannel) {
            String ip = ((UdpCommChannel) assignedComm).getIpAddress();

            // IP has been changed
            if (plc.getEnetPort().getIpAddress().compareTo(ip) != 0) {
               this.removeComms(sender);
               assignedComm = createComm(sender);
            }
         } else { // 原本連線不是 ENET port, null 也會走入這段
            if (assignedComm instanceof UsbComm) {
               int usbId = ((UsbComm) assignedComm).getUsbId();

               // 장치가 변경되었음
               if (usbId != ConnectionInfo.getDeviceId(sender)) {
                  this.removeComms(sender);
                  assignedComm = createComm(sender);

               }
            } else {
               // A connection that is neither UDP nor USB, including null, is always rebuilt.
               this.removeComms(sender);
               assignedComm = createComm(sender);

            }
         }
      }

      return assignedComm;
   }

   protected Request addStatusParams(Request req, Object sender) {
      Vector params = new Vector();
      // 12 is the value sent for any sender that is not an AdcProjectLink.
      int plcTimeout = 12;

      if (sender instanceof AdcProjectLink) {
         plcTimeout = ((AdcProjectLink) sender).getPlcTimeout();
      }

      params.add(plcTimeout); // link timeout
      params.add(AppVersion.current().getIntValue());

      try {
         // The list holds the link timeout, the application version and then this port when one is
         // available, so readers must handle either two or three entries.
         params.add(SimulatorMonitor.getInstance().getPort(AdcSystem.PortType.PROVISION_BACKEND));
      } catch (IllegalArgumentException iae) {
         // 沒有可用的埠號時不加入
      }

      // This replaces any data already on the request, and the same request object is returned.
      req.setData(params);

      return req;
   }

   // Maps SystemCommand to a processor
   static {
      // This runs once when the class loads, so all dispatchers share these task instances; when a
      // key is put twice, the instance from the last put stays.
      handlers.put(SystemTypes.SystemCommand.SET_DATA_GROUP_CONTENT, new SetDataGroupContentHandler());
      handlers.put(SystemTypes.SystemCommand.GET_DATA_GROUP_INFO, new GetDataGroupInfoHandler());
      handlers.put(SystemTypes.SystemCommand.SET_IND_DATA_GROUP_CONTENT, new SetIndDataGroupContentHandler());
      handlers.put(SystemTypes.SystemCommand.GET_IND_DATA_GROUP_INFO, new IndDataGroupInfoTask());
      handlers.put(SystemTypes.SystemCommand.TRANSFER_MEMORY_DATA, new TransferMemoryDataHandler());
      handlers.put(SystemTypes.SystemCommand.VALIDATE_SYSTEM_ID, new ValidateSystemIdHandler());
      handlers.put(SystemTypes.SystemCommand.QUERY_FORCE_DATA, new GetEnabledStatesTask());
      handlers.put(SystemTypes.SystemCommand.MODULE_CONTROL_COMMAND, new SendBytesTask());
      handlers.put(SystemTypes.SystemCommand.RESET, new ResetHandler());
      handlers.put(SystemTypes.SystemCommand.RETRIEVE_IO_CONFIG, new DiscoverSystemTask());
      handlers.put(SystemTypes.SystemCommand.RETRIEVE_MODULE_INFO, new ModuleInfoTask());
      handlers.put(SystemTypes.SystemCommand.START_SYSTEM_DISCOVERY, new SystemDiscoveryCommand());
      handlers.put(SystemTypes.SystemCommand.GET_SYSTEM_DISCOVERY_STATUS, new SystemDiscoveryStatusHandler());
      handlers.put(SystemTypes.SystemCommand.START_PROJECT_DOWNLOAD, new StartProjectDownloadHandler());
      handlers.put(SystemTypes.SystemCommand.PROJECT_DOWNLOAD_DONE, new ProjectDownloadDoneHandler());
      handlers.put(SystemTypes.SystemCommand.START_PROJECT_UPLOAD, new StartProjectUploadHandler());
      handlers.put(SystemTypes.SystemCommand.PROJECT_UPLOAD_DONE, new ProjectUploadDoneHandler());
      handlers.put(SystemTypes.SystemCommand.START_FIRMWARE_DOWNLOAD, new StartFirmwareDownloadHandler());
      handlers.put(SystemTypes.SystemCommand.FIRMWARE_DOWNLOAD_DONE, new FirmwareDownloadDoneHandler());
      handlers.put(SystemTypes.SystemCommand.FIRMWARE_CONTROL, new FirmwareControlHandler());
      handlers.put(SystemTypes.SystemCommand.FIRMWARE_FILE_AVAILABLE, new FirmwareStatusTask());
      handlers.put(SystemTypes.SystemCommand.SET_CPU_MODE, new ModeChangeTask());
      handlers.put(SystemTypes.SystemCommand.SET_CPU_VARIABLE, new SetCpuVariableHandler());
      handlers.put(SystemTypes.SystemCommand.GET_CPU_VARIABLE, new SystemInfoQueryTask());
      handlers.put(SystemTypes.SystemCommand.SET_MODULE, new SetModuleHandler());
      handlers.put(SystemTypes.SystemCommand.GET_PORT_CONFIG, new GetPortConfigHandler());
      handlers.put(SystemTypes.SystemCommand.SET_PORT_CONFIG, new SetPortConfigHandler());
      handlers.put(SystemTypes.SystemCommand.CLEAR_ERROR_LOG, new ClearErrorLogHandler());
      handlers.put(SystemTypes.SystemCommand.START_GSDRIVE_DISCOVERY, new GsDriveDiscoveryCommand());
      handlers.put(SystemTypes.SystemCommand.GET_GSDRIVE_DISCOVERY_STATUS, new GsDriveDiscoveryStatusTask());
      handlers.put(SystemTypes.SystemCommand.GET_GSDRIVE_CONFIG, new GsDriveConfigHandler());
      handlers.put(SystemTypes.SystemCommand.GET_SET_WORKING_DIRECTORY, new WorkingDirectoryHandler());
      handlers.put(SystemTypes.SystemCommand.CHANGE_WORKING_DIRECTORY, new ChangeWorkingDirectoryHandler());
      handlers.put(SystemTypes.SystemCommand.DELETE_DATA, new DeleteDataHandler());
      handlers.put(SystemTypes.SystemCommand.CREATE_DIRECTORY, new CreateDirectoryHandler());
      handlers.put(SystemTypes.SystemCommand.DELETE_DIRECTORY, new DeleteDirectoryHandler());
      handlers.put(SystemTypes.SystemCommand.FIND_FILE, new FindFileHandler());
      handlers.put(SystemTypes.SystemCommand.GET_FILE, new GetFileHandler());
      handlers.put(SystemTypes.SystemCommand.PUT_FILE, new PutFileHandler());
      handlers.put(SystemTypes.SystemCommand.SEND_A_CHUNK, new SendChunkHandler());
      handlers.put(SystemTypes.SystemCommand.RECEIVE_A_CHUNK, new ReceiveChunkHandler());
      handlers.put(SystemTypes.SystemCommand.UPDATE_DATA_INFO, new WriteValueCommand());
      handlers.put(SystemTypes.SystemCommand.UPDATE_IND_DATA_INFO, new WriteValuesCommand());
      handlers.put(SystemTypes.SystemCommand.GET_SYSTEM_ID_DATA, new GetSystemIdDataHandler());
      handlers.put(SystemTypes.SystemCommand.TRANSFER_MEMORY_DATA, new TransferMemoryDataHandler());
      handlers.put(SystemTypes.SystemCommand.MODIFY_FORCE_DATA_ENTRY, new ModifyForceDataEntryHandler());
      handlers.put(SystemTypes.SystemCommand.SCAN_REMOTE_COMMAND, new ScanRemoteCommandHandler());
      handlers.put(SystemTypes.SystemCommand.CONFIGURE_HISTOGRAM, new HistogramConfigHandler());
      handlers.put(SystemTypes.SystemCommand.START_STOP_HISTOGRAM, new HistogramStartStopHandler());
      handlers.put(SystemTypes.SystemCommand.GET_HISTOGRAM_DATA, new HistogramDataHandler());
      handlers.put(SystemTypes.SystemCommand.MODULE_CONTROL_COMMAND, new SendBytesTask());
      handlers.put(SystemTypes.SystemCommand.GET_MOD_CONFIG_VERSION, new GetVersionTask());
      handlers.put(SystemTypes.SystemCommand.GET_IM_FIRMWARE_VERSION, new ModuleFirmwareVersionHandler());
      handlers.put(SystemTypes.SystemCommand.QUERY_ACTIVE_ALARM_DATA, new AlarmSessionFetchTask());
      handlers.put(SystemTypes.SystemCommand.ACKNOWLEDGE_ALARM, new AcknowledgeAlarmHandler());
      handlers.put(SystemTypes.SystemCommand.QUERY_HISTORICAL_ALARM_DATA, new QueryHistoricalAlarmHandler());
      handlers.put(SystemTypes.SystemCommand.CLEAR_HISTORICAL_ALARM_DATA, new ClearHistoricalAlarmHandler());
   }
}

/*
 * Exchanges packets with one USB device through the AdcUsbWinWrapper singleton, using a fixed
 * device id and port per instance. The constructor opens the device, and send copies each request
 * into a buffer, lets the wrapper transfer it, and parses the bytes that come back. A usbId below
 * zero means invalid or closed: checkUsbId sets it when opening fails, close sets it, send skips
 * the transfer while it holds, and isClosed reports it. receive is unsupported, so all traffic is
 * request and reply.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.project.AdcProjectLink;

import javax.swing.Timer;

import unnamed.AdcInfoReply;
import unnamed.Config;
import unnamed.Packet;
import unnamed.PacketFactory;
import unnamed.ReplyHandler;

public class UsbComm extends CommChannel {
   /**
    * These defaults are read from configuration when the class loads; UsbDiscovery uses COMM_PORT
    * and WAIT_TIME for the channels it creates per device.
    */
   public static final int DEFAULT_ID = Config.getInt("core/conf/AdcPlcComm", "USB_DEFAULT_ID");
   public static final int DEBUG_PORT = Config.getInt("core/conf/AdcPlcComm", "USB_DEBUG_PORT");
   public static final int PING_PORT = Config.getInt("core/conf/AdcPlcComm", "USB_PING_PORT");
   public static final int COMM_PORT = Config.getInt("core/conf/AdcPlcComm", "USB_COMM_PORT");
   public static final int DATA_PORT = Config.getInt("core/conf/AdcPlcComm", "USB_DATA_PORT");
   public static final int WAIT_TIME = Config.getInt("core/conf/AdcPlcComm", "USB_WAIT_TIME");
   private int usbId = -1;                                          // usb 设备 id 号；
   private int port = UsbComm.COMM_PORT;                            // 端口号；
   private int waitTime = UsbComm.WAIT_TIME;                        // 等待时间；
   private AdcUsbWinWrapper usbWrapper = null;                      // usb 包装对象；
   private int timeout = this.waitTime;                             // 超时时间；

// 构造器，传入一堆东西；
   public UsbComm(int usbId, int port, int defaultTimeout) {
      this.usbWrapper = AdcUsbWinWrapper.getInstance();         // usb 包装者单例；
      this.usbId = usbId;                                       // usb 设备 id 号；
      this.port = port;                                         // 端口号；
      this.waitTime = defaultTimeout;                           // 等待时间先给了默认超时时间；
      this.timeout = defaultTimeout;                            // 超时时间；
      // This runs after usbWrapper and port are assigned so that the wrapper gets the timeout for
      // this instance's port; any earlier, the null guard in setTimeout would skip the wrapper.
      this.setTimeout(this.waitTime);                           // 设置超时时间；

      this.checkUsbId();                                        // 试着打开本 usb 设备，失败的话那本 usb 设备 id 号就变成了 -1；
   }

   public UsbComm(int usbId, int port, int defaultTimeout, Timer timer, boolean projMgr) {
      this(usbId, port, defaultTimeout);
      this.start(timer, projMgr);
   }

   // 同步获取 usb id 值；
   public synchronized int getUsbId() {
      return this.usbId;
   }

   // 端口号；
   public int getPort() {
      return port;
   }

   // usb 包装对象；
   public AdcUsbWinWrapper getUsbWrapper() {
      return this.usbWrapper;
   }

   // 设置端口号；
   public void setPort(int port) {
      this.port = port;
   }

   @Override
   public void setTimeout(int numSeconds) {     // 设置超时时间；
      // The value is kept in seconds, but the wrapper gets milliseconds for both of its timeouts,
      // so 5 becomes 5000 and 5000.
      this.timeout = numSeconds;
      if (this.usbWrapper != null) {
         this.usbWrapper.setTimeouts(this.port, numSeconds * 1000, numSeconds * 1000);    // 同时在 usb 模块里面设置；
      }
   }

   @Override
   public synchronized Packet send(Packet packet) {        // 同步，将事件发送出去，并返回响应包内容；
      // When the id is negative or close has released the wrapper, no transfer happens and the
      // method returns null, which the handlers treat as no reply.
      if (this.usbWrapper != null && this.usbId >= 0) {                    // 如果本有效；
         int numBytes = packet.getLimit();               // 数据包内的实际数据量；

         // The reply is parsed from this same buffer, so it must hold the request as well;
         // numBytes above 1460 makes arraycopy throw.
         byte[] msgBuf = new byte[1460];                                  // 一事件缓冲区；
         System.arraycopy(packet.getBuffer(), 0, msgBuf, 0, numBytes);    // 给了一下这个事件包的数据；

         // 下面是发送出去事件并等待响应的内容；
         int bytesRead = usbWrapper.transfer(usbId, port, numBytes, msgBuf);

         // A count of zero or less falls through to null.
         if (bytesRead > 0) {       // 若读取到相应
            return PacketFactory.parse(msgBuf, bytesRead);
         }
      }

      return null;
   }

   @Override
   public Packet receive() {
      throw new UnsupportedOperationException();
   }

   // 接着检测 usb 设备 id 是否有效；
   protected synchronized void checkUsbId() {      // 同步检查 usb 设备是否有效；
      // 如果 usb 包装对象没找到，或者 id 有效却打不开这个 usb 设备，则将 id 置为 -1，无效 id 状态；
      if (this.usbWrapper == null || (this.usbId > 0 && usbWrapper.open(this.usbId) < 0)) {
         this.usbId = -1;
      }
   }

   // 内部关闭和 usb 交互的状态；
   @Override
   public synchronized void close() {
      // The id is cleared before the wrapper is released, so isClosed and send see the closed
      // state at once; a second call finds -1 and does nothing, so super.close runs only once.
      int currentId = this.usbId;

      if (currentId >= 0) {
         this.usbId = -1;       // 先把这个设备的 id 置为无效状态；

         if (usbWrapper != null) {
            // checkUsbId opens only positive ids, so id 0 is never passed to the wrapper's close.
            if (currentId > 0) {
               this.usbWrapper.close(currentId);   // 尝试关闭 usb 和服务端之间通信状态；
            }

            this.usbWrapper = null;
         }
         super.close();
      }
   }

   // 本 usb 设备是否已关闭；
   @Override
   public synchronized boolean isClosed() {
      return this.usbId < 0;
   }

   @Override
   void request(Packet packet, ReplyHandler handler) {
      this.doRequest(packet, handler);
   }

   @Override
   Class<AdcInfoReply> getReplyClass() {
      return AdcInfoReply.class;
   }

   @Override
   Object convertReply(Packet packet) {
      return this.toProjectLink((AdcInfoReply) packet);
   }

   AdcProjectLink toProjectLink(AdcInfoReply reply) {
      return this.buildProjectLink(reply, 0, packet -> 1, null);
   }

   @Override
   public String toString() {
      // After close this gives usb-1, because the id is then -1.
      return "usb" + this.getUsbId();
   }
}

/*
 * Scans the USB devices the wrapper reports and builds one project link per device. A device that
 * can be queried gets a temporary UsbComm whose reply becomes the link; any other device gets a
 * placeholder link with a status code. Each link is stored in ProjectLinkRegistry and sent to the
 * handler as its own reply. A final reply with no data ends the scan, and the channel then closes
 * itself.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.project.AdcProjectLink;

import javax.swing.Timer;

import unnamed.Packet;
import unnamed.ProjectLinkRegistry;
import unnamed.Reply;
import unnamed.ReplyHandler;

public class UsbDiscovery extends UsbComm {

   private Timer timer;

   public UsbDiscovery(int usbId, int port, int defaultTimeout, Timer timer) {
      super(usbId, port, defaultTimeout, timer, false);
      this.timer = timer;
   }

   public int[] getUsbIds() {
      int[] usbIds = new int[0];
      if (this.getUsbWrapper() == null) {
         return usbIds;
      }
      final int MAX_DEVICES = 128;
      int[] ids = new int[MAX_DEVICES];

      // init fills the 128-slot array and returns a count; a count of zero or less leaves the
      // result empty.
      int nDevices = this.getUsbWrapper().init(ids);
      if (nDevices > 0) {
         usbIds = new int[nDevices];
         System.arraycopy(ids, 0, usbIds, 0, nDevices);
      }
      return usbIds;
   }

   @Override
   void request(Packet packet, ReplyHandler handler) {
      int[] devices = this.getUsbIds();
      int count = devices.length;

      if (count == 0) { // 沒有 USB 裝置
         handler.handleReply(this, new Reply(0));
         this.close();
         return;
      }

      ProjectLinkRegistry.clear();
      for (int i = 0; isActive() && i < count; i++) {
         // Each entry holds the id in the low 8 bits, a read-only bit at 0x100 and other flags
         // from bit 16 up; for example 0x103 gives id 3, read-only, flags 0, so that device is not
         // queried and gets status 4.
         int usbId = devices[i] & 0xFF;
         boolean readOnly = (devices[i] & 0x100) != 0;
         int flags = devices[i] & ~0xFFFF;
         AdcProjectLink p = null;
         if (readOnly == false && flags == 0) {
            final AdcProjectLink[] fa = {null};
            UsbComm comm = new UsbComm(usbId, UsbComm.COMM_PORT, UsbComm.WAIT_TIME, this.timer, false);
            comm.request(packet, (src, reply) -> {
               fa[0] = (AdcProjectLink) reply.getData();
            });
            // fa[0] is read as soon as request returns, so only a reply delivered within that call
            // counts; otherwise the link gets status 6.
            p = fa[0];
            comm.close();

            if (p == null) {
               // 沒有回應
               p = new AdcProjectLink(0);
               p.setStatus(6);
            }
         } else {
            // 例外狀況處理
            p = new AdcProjectLink(0);
            p.setStatus((readOnly ? 4 : 5));
         }

         p.setUsbId(usbId);
         p.setUsbSpeed(readOnly ? 1 : 0);
         ProjectLinkRegistry.put(p);

         handler.handleReply(this, new Reply(0, p));
      }

      handler.handleReply(this, new Reply(0));
      this.close();
   }
}

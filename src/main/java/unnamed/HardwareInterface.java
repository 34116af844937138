/*
 * Device operations that HardwareInterfaceFactory supplies by loading an implementation by class
 * name; on desktop systems that implementation is add.
 */
package unnamed;

import java.util.function.Consumer;

public interface HardwareInterface {

   void setSwitchListener(Consumer<Integer> consumer);

   int getSwitchPosition();

   int getSwitchCount();

   int readCounter(boolean countToRead, int directionFlag);

   int writeCounter(boolean newValue, int countToWrite);

   boolean isReady();

   int getErrorCount();

   void setLevel(int countToClear);

   boolean isEnabled();

   void setEnabled(boolean ledNum);

   void setRemoteName(String groupName);

   String getLastError();

   int removeEntry(String groupName, boolean MaskName);

   void applyConfig(boolean configType, String netmyInterface, String confBaseLocation);

   /**
    * ImpRequestHandler passes the active interface name, then IP, mask and gateway as text from
    * HexFormat.bytesToIp, and sends the int result back in its write reply.
    */
   int sendCommand(String path, String fileName, String IPAddress, String NetMask);

   int writeValue(String propertyName, String interfaceIndex, String interfaceAlias);

   String readString(String key);

   void configure(int type, String name, boolean value);

   /**
    * ImpRequestHandler reads element 0 as the IP and element 1 as the mask; a null result makes it
    * fall back to stored interface settings.
    */
   String[] listEntries(String dir, boolean Temp);

   String getAddress(String Temp);

   void setPath(String value);

   void resetDevice();

   int getStatus();

   void setTimeout(int codesCount);

   int getFlags();

   // Used by HmiService: tells the device a firmware file is ready; refreshes the display.
   void notifyFirmware(String firmwareName);

   void updateDisplay(int display, int orientation, boolean force);
}

/*
 * Group 13, ID 6 command carrying a 6-byte source address at offset 0, an action byte at offset 6
 * and one action-specific field from offset 8; offset 7 is never written. Each building
 * constructor sizes the payload for its own field: 24 for a 16-byte name, 15 for 7 date-time
 * bytes, 12 for a 4-byte watchdog int. The readers and toString can read any of the three fields
 * at offset 8, so the action byte the caller passes decides which one toString shows.
 */
package unnamed;

public class PlcSettingCommand extends Packet
{
   /**
    * 24 = offset 8 plus the 16 name bytes written by setPlcName.
    */
   public PlcSettingCommand(String macAddress, byte action, String plcName)
   {
      super((short) 13, (short) 6, 24);
      initWithPlcName(macAddress, action, plcName);
   }

   public PlcSettingCommand(String macAddress, byte action, byte[] dateTime)
   {
      super((short) 13, (short) 6, 15);
      initWithDateTime(macAddress, action, dateTime);
   }

   public PlcSettingCommand(String macAddress, byte action, int watchdog)
   {
      super((short) 13, (short) 6, 12);
      initWithWatchdog(macAddress, action, watchdog);
   }

   public PlcSettingCommand(byte[] data, int size)
   {
      super(data, size);
   }

   public byte getAction()
   {
      return readByte(6);
   }

   /**
    * Copies the 16 name bytes and cuts at the first zero; with no zero byte all 16 bytes become
    * the string, decoded with the platform default charset.
    */
   public String getPlcName()
   {
      byte[] bytes = copyPayload(8, 16);
      int i;

      // the name ends at the first zero byte
      for (i = 0; i < bytes.length && bytes[i] != 0; i++)
      {
         ;
      }
      return new String(bytes, 0, i);
   }

   public byte[] getDateTime()
   {
      return copyPayload(8, 7);
   }

   public int getWatchdogTimer()
   {
      return readInt(8);
   }

   @Override
   public String toString()
   {
      StringBuffer buf = new StringBuffer();

      buf.append(super.toString());
      buf.append(", action=");
      buf.append(getAction());
      // Only the field matching the action is shown: 2 prints the date-time, 1 the name, 3 the
      // watchdog, and any other action prints just the action; this relies on the action agreeing
      // with the constructor that sized the payload.
      if (getAction() == 2)
      {
         buf.append(", dateTime=");
         byte[] bytes = getDateTime();
         // An empty date-time array prints as an all-zero timestamp instead of going through
         // DateTimeBytes.
         if (bytes.length > 0)
         {
            buf.append(DateTimeBytes.getYear(bytes));
            buf.append("-");
            buf.append(DateTimeBytes.getMonth(bytes));
            buf.append("-");
            buf.append(DateTimeBytes.getDay(bytes));
            buf.append("@");
            buf.append(DateTimeBytes.getHour(bytes));
            buf.append(":");
            buf.append(DateTimeBytes.getMinute(bytes));
            buf.append(":");
            buf.append(DateTimeBytes.getSecond(bytes));
         }
         else
         {
            buf.append("0000-00-00@00:00:00");
         }
      }
      else if (getAction() == 1)
      {
         buf.append(", plcName=");
         buf.append(getPlcName());
      }
      else if (getAction() == 3)
      {
         buf.append(", watchdogTimer=");
         buf.append(getWatchdogTimer());
      }

      return buf.toString();
   }

   private void initWithPlcName(String macAddress, byte action, String plcName)
   {
      setSourceName(macAddress);
      setAction(action);
      setPlcName(plcName);
      rewind();
   }

   private void initWithDateTime(String macAddress, byte action, byte[] dateTime)
   {
      setSourceName(macAddress);
      setAction(action);
      setDateTime(dateTime);
      rewind();
   }

   private void initWithWatchdog(String macAddress, byte action, int watchdog)
   {
      setSourceName(macAddress);
      setAction(action);
      setWatchdogTimer(watchdog);
      rewind();
   }

   private void setSourceName(String macAddress)
   {
      writeBytesCount(0, HexFormat.parseHex(macAddress, " ", 16), 6);
   }

   private void setAction(byte action)
   {
      writeByte(6, action);
   }

   private void setPlcName(String plcName)
   {
      // getBytes uses the platform default charset; the 16-byte count matches the slot getPlcName
      // reads.
      writeBytesCount(8, plcName.getBytes(), 16);
   }

   private void setDateTime(byte[] dateTime)
   {
      // Copies at most 7 bytes into a zeroed array: a 5-byte input leaves bytes 5 and 6 zero, a
      // 9-byte input drops its last 2.
      int len = dateTime.length;
      byte[] zeroes;
      int i;

      if (len > 7)
      {
         len = 7;
      }
      zeroes = new byte[7];
      for (i = 0; i < len; i++)
      {
         zeroes[i] = dateTime[i];
      }
      writeBytesCount(8, zeroes, 7);
   }

   private void setWatchdogTimer(int watchdog)
   {
      writeInt(8, watchdog);
   }

}

/*
 * Builds or parses a configuration packet. Direction, transfer rate, pen drive mode, load method
 * and SRAM option are single bytes at offsets 0, 1, 2, 4 and 5, optionally followed by a user id
 * length int at 8 and the id bytes from 12. Four building constructors cover the cases with or
 * without an ids array and with or without a user id. Each passes codes 13 and 17 to super and
 * sizes the payload at 12, plus userIdLength when an id is given.
 */
package unnamed;

public class ConfigCommand extends Packet
{
   public ConfigCommand(
      byte direction,
      byte transferRate,
      byte penDirveMode,
      byte loadMethod,
      byte sramOption)
   {
      // The 12-byte payload keeps room for the length int even though this form never writes it.
      // Offsets 3, 6 and 7 and the length field are left untouched.
      super((short) 13, (short) 17, 12);
      initialize(direction, transferRate, penDirveMode, loadMethod, sramOption);
   }

   public ConfigCommand(
      byte direction,
      byte transferRate,
      byte penDirveMode,
      byte loadMethod,
      byte sramOption,
      int userIdLength,
      String userId)
   {
      super((short) 13, (short) 17, 12 + userIdLength);
      initialize(direction, transferRate, penDirveMode, loadMethod, sramOption, userIdLength, userId);
   }

   public ConfigCommand(
      int[] ids,
      byte direction,
      byte transferRate,
      byte penDirveMode,
      byte loadMethod,
      byte sramOption)
   {
      super(ids, (short) 13, (short) 17, 12);
      initialize(direction, transferRate, penDirveMode, loadMethod, sramOption);
   }

   public ConfigCommand(
      int[] ids,
      byte direction,
      byte transferRate,
      byte penDirveMode,
      byte loadMethod,
      byte sramOption,
      int userIdLength,
      String userId)
   {
      super(ids, (short) 13, (short) 17, 12 + userIdLength);
      initialize(direction, transferRate, penDirveMode, loadMethod, sramOption, userIdLength, userId);
   }

   public ConfigCommand(byte[] data, int offset)
   {
      super(data, offset);
   }

   public byte getDirection()
   {
      return readByte(0);
   }

   public byte getTransferRate()
   {
      return readByte(1);
   }

   public byte getPenDriveMode()
   {
      return readByte(2);
   }

   /**
    * Offset 3 is skipped here; ConfigResponse reads a drive name from that byte.
    */
   public byte getLoadMethod()
   {
      return readByte(4);
   }

   public byte getSramOption()
   {
      return readByte(5);
   }

   public int getUserIdLength()
   {
      return readInt(8);
   }

   /**
    * Returns null for a non-positive length. Otherwise it copies userIdLength bytes from 12 and
    * stops at the first zero, so a length of 10 holding "user01" and four zeros yields "user01".
    */
   public String getUserId()
   {
      int userIdLength = getUserIdLength();
      if (userIdLength <= 0) {
         return null;
      }
      byte[] userId = copyPayload(12, userIdLength);
      int i;
      for (i = 0; i < userId.length; i++) {
         if (userId[i] == 0) {
            break;
         }
      }
      return new String(userId, 0, i);
   }

   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append(super.toString());
      sb.append(", direction=");
      sb.append(getDirection());
      sb.append(", transferRate=");
      sb.append(getTransferRate());
      sb.append(", penDirveMode=");
      sb.append(getPenDriveMode());
      sb.append(", loadMethod=");
      sb.append(getLoadMethod());
      sb.append(", sramOption=");
      sb.append(getSramOption());
      sb.append(", userIdLength=");
      sb.append(getUserIdLength());
      // Prints the id only when a length is present, because getUserId would otherwise return
      // null.
      if (getUserIdLength() > 0) {
         sb.append(", userId=");
         sb.append(getUserId());
      }
      return sb.toString();
   }

   private void initialize(
      byte direction,
      byte transferRate,
      byte penDirveMode,
      byte loadMethod,
      byte sramOption)
   {
      setDirection(direction);
      setTransferRate(transferRate);
      setPenDriveMode(penDirveMode);
      setLoadMethod(loadMethod);
      setSramOption(sramOption);
      rewind();
   }

   /**
    * Does the same writes as the five-byte form plus the length and the id. The id is written as
    * its platform-default bytes, whatever userIdLength says.
    */
   private void initialize(byte direction,
      byte transferRate, byte penDirveMode, byte loadMethod, byte sramOption,
      int userIdLength, String userId)
   {
      setDirection(direction);
      setTransferRate(transferRate);
      setPenDriveMode(penDirveMode);
      setLoadMethod(loadMethod);
      setSramOption(sramOption);
      setUserIdLength(userIdLength);
      setUserId(userId);
      rewind();
   }

   private void setDirection(byte direction)
   {
      writeByte(0, direction);
   }

   private void setTransferRate(byte transferRate)
   {
      writeByte(1, transferRate);
   }

   private void setPenDriveMode(byte penDirveMode)
   {
      writeByte(2, penDirveMode);
   }

   private void setLoadMethod(byte loadMethod)
   {
      writeByte(4, loadMethod);
   }

   private void setSramOption(byte sramOption)
   {
      writeByte(5, sramOption);
   }

   private void setUserIdLength(int userIdLength)
   {
      writeInt(8, userIdLength);
   }

   private void setUserId(String userId)
   {
      writeBytes(12, userId.getBytes());
   }
}

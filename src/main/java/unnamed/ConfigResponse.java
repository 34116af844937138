/*
 * Parses the reply to a configuration command. It mirrors the command's byte fields at 0, 1, 2, 4
 * and 5, and adds a drive name byte at 3, a result byte at 6, a busy byte at 7, and a file name
 * length at 8 with name bytes from 12.
 */
package unnamed;

public class ConfigResponse extends Packet
{
   private ConfigResponse() {}

   public ConfigResponse(byte[] data, int offset)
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
    * Returns the signed byte widened to int, so values 0x80 to 0xFF come back negative.
    */
   public int getDriveName()
   {
      return readByte(3);
   }

   public byte getLoadMethod()
   {
      return readByte(4);
   }

   public byte getSramOption()
   {
      return readByte(5);
   }

   public byte getResult()
   {
      return readByte(6);
   }

   /**
    * Returns the raw byte rather than a boolean, so toString prints busy as a number.
    */
   public byte isBusy()
   {
      return readByte(7);
   }

   public int getFileNameLength()
   {
      return readInt(8);
   }

   /**
    * Returns null for a non-positive length; otherwise it returns the bytes from 12 up to the
    * first zero.
    */
   public String getFileName()
   {
      int fileNameLength = getFileNameLength();
      if (fileNameLength <= 0) {
         return null;
      }
      byte[] fileName = copyPayload(12, fileNameLength);
      int i;
      for (i = 0; i < fileName.length; i++) {
         if (fileName[i] == 0) {
            break;
         }
      }
      return new String(fileName, 0, i);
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
      sb.append(", driveName=");
      sb.append(getDriveName());
      sb.append(", loadMethod=");
      sb.append(getLoadMethod());
      sb.append(", sramOption=");
      sb.append(getSramOption());
      sb.append(", result=");
      sb.append(getResult());
      sb.append(", busy=");
      sb.append(isBusy());
      sb.append(", fileNameLength=");
      sb.append(getFileNameLength());
      if (getFileNameLength() > 0) {
         sb.append(", fileName=");
         sb.append(getFileName());
      }
      return sb.toString();
   }
}

/*
 * Builds or parses a packet that carries a data name under its own second code, 3. It uses the
 * same layout as the directory-name commands: a length int at 4 and name bytes from 8.
 */
package unnamed;

public class DataNameCommand extends Packet
{
   public DataNameCommand(int[] ids, int dataNameLength, String dataName)
   {
      super(ids, (short) 15, (short) 3, 8 + dataNameLength);
      initialize(dataNameLength, dataName);
   }

   public DataNameCommand(byte[] data, int offset)
   {
      super(data, offset);
   }

   public int getDataNameLength()
   {
      return readInt(4);
   }

   /**
    * Returns null for a zero or negative length. Otherwise the loop leaves i at the first zero
    * byte or at the full length: "cfg" padded to 5 bytes gives "cfg", while 5 non-zero bytes give
    * all five.
    */
   public String getDataName()
   {
      int dataNameLength = getDataNameLength();
      if (dataNameLength <= 0) {
         return null;
      }
      byte[] dataName = copyPayload(8, dataNameLength);
      int i;
      for (i = 0; i < dataName.length; i++) {
         if (dataName[i] == 0) {
            break;
         }
      }
      return new String(dataName, 0, i);
   }

   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append(super.toString());
      sb.append(", dataNameLength=");
      sb.append(getDataNameLength());
      sb.append(", dataName=");
      sb.append(getDataName());
      return sb.toString();
   }

   private void initialize(int dataNameLength, String dataName)
   {
      setDataNameLength(dataNameLength);
      setDataName(dataName);
      rewind();
   }

   private void setDataNameLength(int dataNameLength)
   {
      writeInt(4, dataNameLength);
   }

   private void setDataName(String dataName)
   {
      // The byte count written comes from getBytes, not from dataNameLength.
      writeBytes(8, dataName.getBytes());
   }
}

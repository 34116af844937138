/*
 * Uses the same directory-name layout as DirNameCommand, a length int at 4 and name bytes from 8,
 * and differs only in the second code, 4, passed to super. getDirName returns null for a
 * non-positive length and otherwise the bytes up to the first zero.
 */
package unnamed;

public class DirNameCommandFour extends Packet
{
   public DirNameCommandFour(int[] ids, int dirNameLength, String dirName)
   {
      super(ids, (short) 15, (short) 4, 8 + dirNameLength);
      // Runs after super has sized the payload to 8 + dirNameLength. The name is written as its
      // platform-default bytes, whatever length the caller passed.
      initialize(dirNameLength, dirName);
   }

   public DirNameCommandFour(byte[] data, int offset)
   {
      super(data, offset);
   }

   public int getDirNameLength()
   {
      return readInt(4);
   }

   public String getDirName()
   {
      int dirNameLength = getDirNameLength();
      if (dirNameLength <= 0) {
         return null;
      }
      byte[] dirName = copyPayload(8, dirNameLength);
      int i;
      for (i = 0; i < dirName.length; i++) {
         if (dirName[i] == 0) {
            break;
         }
      }
      return new String(dirName, 0, i);
   }

   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append(super.toString());
      sb.append(", dirNameLength=");
      sb.append(getDirNameLength());
      sb.append(", dirName=");
      sb.append(getDirName());
      return sb.toString();
   }

   private void initialize(int dirNameLength, String dirName)
   {
      setDirNameLength(dirNameLength);
      setDirName(dirName);
      rewind();
   }

   private void setDirNameLength(int dirNameLength)
   {
      writeInt(4, dirNameLength);
   }

   private void setDirName(String dirName)
   {
      writeBytes(8, dirName.getBytes());
   }
}

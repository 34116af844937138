/*
 * Uses the same directory-name layout as DirNameCommand under the second code 6: a length int at
 * offset 4, name bytes from 8, and a payload of 8 plus the length.
 */
package unnamed;

public class DirNameCommandSix extends Packet
{
   public DirNameCommandSix(int[] ids, int dirNameLength, String dirName)
   {
      super(ids, (short) 15, (short) 6, 8 + dirNameLength);
      initialize(dirNameLength, dirName);
   }

   public DirNameCommandSix(byte[] data, int offset)
   {
      super(data, offset);
   }

   public int getDirNameLength()
   {
      return readInt(4);
   }

   /**
    * Returns null for a non-positive length; otherwise it returns the bytes from offset 8 up to
    * the first zero, or all of them if none is zero.
    */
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

   /**
    * StringBuffer.append prints "null" when getDirName returns null, so a non-positive length
    * shows as dirName=null.
    */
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

/*
 * Builds or parses a packet that carries a directory name: a length int at offset 4 and the name
 * bytes from offset 8, so the payload is 8 plus the given length. Offsets 0 to 3 are not written
 * here. The building constructor writes both fields and then rewinds; the parsing constructor
 * reads them as it finds them.
 */
package unnamed;

public class DirNameCommand extends Packet
{
   public DirNameCommand(int[] ids, int dirNameLength, String dirName)
   {
      super(ids, (short) 15, (short) 2, 8 + dirNameLength);
      initialize(dirNameLength, dirName);
   }

   public DirNameCommand(byte[] data, int offset)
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
      // copyPayload is given the stored length, so a length of 6 holding "tmp" and three zero
      // bytes yields "tmp" once the loop stops at the first zero.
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
      // Writes the name in the platform-default encoding; the length field holds whatever the
      // caller passed and is not computed here.
      writeBytes(8, dirName.getBytes());
   }
}

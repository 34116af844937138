/*
 * Parses a reply that holds a directory-name length int at offset 4, a status int at 8 and the
 * name bytes from offset 12. Unlike the directory-name commands, the name starts four bytes later,
 * after the status.
 */
package unnamed;

public class DirStatusResponse extends Packet
{
   private DirStatusResponse() {}

   public DirStatusResponse(byte[] data, int offset)
   {
      super(data, offset);
   }

   public int getDirNameLength()
   {
      return readInt(4);
   }

   public int getStatus()
   {
      return readInt(8);
   }

   /**
    * Returns null for a non-positive length; otherwise it returns the bytes from offset 12 up to
    * the first zero.
    */
   public String getDirName()
   {
      int dirNameLength = getDirNameLength();
      if (dirNameLength <= 0) {
         return null;
      }
      byte[] dirName = copyPayload(12, dirNameLength);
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
      sb.append(", status=");
      sb.append(getStatus());
      sb.append(", dirName=");
      sb.append(getDirName());
      return sb.toString();
   }
}

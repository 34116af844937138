/*
 * Builds or parses a packet whose name length int sits at offset 296 and whose name bytes start at
 * 300; this class never writes the first 296 bytes. The size is 300 plus the string's encoded byte
 * count, so "a.txt" gives 305.
 */
package unnamed;

public class FileNameCommand extends Packet
{
   private FileNameCommand() {}

   public FileNameCommand(String fileName)
   {
      super((short) 15, (short) 20, 296 + 4 + fileName.getBytes().length);
      initialize(fileName);
   }

   public FileNameCommand(byte[] data, int offset)
   {
      super(data, offset);
   }

   public int getFileNameLength()
   {
      return readInt(296);
   }

   /**
    * Returns null for a non-positive length; otherwise it returns the bytes from 300, cut at the
    * first zero.
    */
   public String getFileName()
   {
      int fileNameLength = getFileNameLength();
      if (fileNameLength <= 0) {
         return null;
      }
      byte[] fileName = copyPayload(300, fileNameLength);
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
      sb.append(", fileNameLength=");
      sb.append(getFileNameLength());
      sb.append(", fileName=");
      sb.append(getFileName());
      return sb.toString();
   }

   private void initialize(String fileName)
   {
      // The stored length is the byte count of the getBytes output that setFileName writes.
      setFileNameLength(fileName.getBytes().length);
      setFileName(fileName);
      rewind();
   }

   private void setFileNameLength(int fileNameLength)
   {
      writeInt(296, fileNameLength);
   }

   private void setFileName(String fileName)
   {
      writeBytes(300, fileName.getBytes());
   }
}

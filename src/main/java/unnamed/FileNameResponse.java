/*
 * Parses a reply that carries flags at offset 288 and a status at 296; toString shows only the
 * status.
 */
package unnamed;

public class FileNameResponse extends Packet
{
   public FileNameResponse(byte[] data, int offset)
   {
      super(data, offset);
   }

   public int getStatus()
   {
      return readInt(296);
   }

   public int getFlags()
   {
      return readInt(288);
   }

   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append(super.toString());
      sb.append(", status=");
      sb.append(getStatus());
      return sb.toString();
   }
}

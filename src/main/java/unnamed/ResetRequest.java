/*
 * Builds or parses the RESET packet (reset to factory settings) with a one-byte payload, which is
 * set to zero before rewinding.
 */
package unnamed;

public class ResetRequest extends Packet
{
   public ResetRequest()
   {
      super((short) 13, (short) 81, 0 + 1);
      initialize();
   }

   public ResetRequest(byte[] data, int offset)
   {
      super(data, offset);
   }

   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append(super.toString());
      return sb.toString();
   }

   private void initialize()
   {
      writeByte(0, (byte) 0x0);
      rewind();
   }
}

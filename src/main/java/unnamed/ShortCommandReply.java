/*
 * Uses the same 16-byte layout as ShortCommand plus a status short at offset 6, and passes a
 * different first code, 143, to super. isBusy reports true only when the status is exactly 1.
 */
package unnamed;

public class ShortCommandReply extends Packet implements PacketHeader
{
   public ShortCommandReply(byte[] sender, short status, int moduleAddress, int dataLength)
   {
      super((short) 143, (short) 66, 16);
      initialize(sender, status, moduleAddress, dataLength);
   }

   public ShortCommandReply(byte[] data, int offset)
   {
      super(data, offset);
   }

   public boolean isBusy()
   {
      return getStatus() == 1;
   }

   private void initialize(byte[] sender, short status, int moduleAddress, int dataLength)
   {
      writeBytes(0, sender);
      writeShort(6, status);
      writeInt(8, moduleAddress);
      writeInt(12, dataLength);
      rewind();
   }
}

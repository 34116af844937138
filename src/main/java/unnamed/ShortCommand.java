/*
 * Builds or parses a fixed 16-byte command: sender bytes at 0, a module address int at 8 and a
 * data length int at 12. getFlags reads offset 8, the same field the constructor fills with
 * moduleAddress.
 */
package unnamed;

public class ShortCommand extends Packet implements PacketHeader
{
   public ShortCommand(byte[] sender, int moduleAddress, int dataLength)
   {
      super((short) 15, (short) 66, 16);
      initialize(sender, moduleAddress, dataLength);
   }

   public ShortCommand(byte[] data, int offset)
   {
      super(data, offset);
   }

   public byte[] getHeader()
   {
      return copyPayload(0, 6);
   }

   public int getFlags()
   {
      return readInt(8);
   }

   private void initialize(byte[] sender, int moduleAddress, int dataLength)
   {
      writeBytes(0, sender);
      writeInt(8, moduleAddress);
      writeInt(12, dataLength);
      rewind();
   }
}

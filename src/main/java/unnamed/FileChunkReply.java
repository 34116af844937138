/*
 * Builds or parses a block packet with this layout: sender header at 0, status short at 6, flags
 * at 8, sequence at 12, checksum at 16, data length at 20 and data from 24. Flags and sequence sit
 * at different offsets than in FileChunkCommand. The class implements PacketHeader through
 * getIntAt12 and getIntAt16, which in this layout return the sequence and the checksum.
 */
package unnamed;

public class FileChunkReply extends Packet implements PacketHeader
{
   public FileChunkReply(byte[] sender, short status, int flags,
      int sequence, int checksum, int dataLength, byte[] data)
   {
      super((short) 143, (short) 65, 24 + dataLength);
      initialize(sender, status, flags, sequence, checksum, dataLength, data);
   }

   public FileChunkReply(byte[] data, int offset)
   {
      super(data, offset);
   }

   @Override
   public int getIntAt12()
   {
      return readInt(12);
   }

   @Override
   public int getIntAt16()
   {
      return readInt(16);
   }

   public int getDataLength()
   {
      return readInt(20);
   }

   public byte[] getData()
   {
      return copyPayload(24, getDataLength());
   }

   /**
    * Only status 1 counts as busy. getStatus is inherited; this class writes its status as a short
    * at offset 6.
    */
   public boolean isBusy()
   {
      return getStatus() == 1;
   }

   private void initialize(byte[] sender, short status, int flags,
         int sequence, int checksum, int dataLength, byte[] data)
   {
      setHeader(sender);
      setStatus(status);
      setFlags(flags);
      setSequence(sequence);
      setChecksum(checksum);
      setDataLength(dataLength);
      setData(data);
      rewind();
   }

   private void setHeader(byte[] sender)
   {
      writeBytesCount(0, sender, 6);
   }

   private void setStatus(short status)
   {
      writeShort(6, status);
   }

   private void setFlags(int flags)
   {
      writeInt(8, flags);
   }

   private void setSequence(int sequence)
   {
      writeInt(12, sequence);
   }

   private void setChecksum(int checksum)
   {
      writeInt(16, checksum);
   }

   private void setDataLength(int dataLength)
   {
      writeInt(20, dataLength);
   }

   private void setData(byte[] data)
   {
      writeBytesCount(24, data, data.length);
   }
}

/*
 * Builds or parses a block packet: six header bytes at 0, sequence at 8, flags at 12, checksum at
 * 16, data length at 20 and the data from 24, for a payload of 24 plus the data length. Offsets 6
 * and 7 are never written here.
 */
package unnamed;

public class FileChunkCommand extends Packet
{
   public FileChunkCommand(byte[] receiver, int sequence, int flags,
      int checksum, int dataLength, byte[] data)
   {
      // Unlike the directory-name commands, this constructor passes no ids array to super.
      super((short) 15, (short) 65, 24 + dataLength);
      initialize(receiver, flags, sequence, checksum, dataLength, data);
   }

   public FileChunkCommand(byte[] data, int offset)
   {
      super(data, offset);
   }

   public byte[] getHeader()
   {
      return copyPayload(0, 6);
   }

   public int getSequence()
   {
      return readInt(8);
   }

   public int getFlags()
   {
      return readInt(12);
   }

   public int getChecksum()
   {
      return readInt(16);
   }

   public int getDataLength()
   {
      return readInt(20);
   }

   public byte[] getData()
   {
      // Reads the length field first, so the copy covers exactly the length stored in the packet.
      return copyPayload(24, getDataLength());
   }

   private void initialize(byte[] receiver, int flags, int sequence,
      int checksum, int dataLength, byte[] data)
   {
      setHeader(receiver);
      setFlags(flags);
      setSequence(sequence);
      setChecksum(checksum);
      setDataLength(dataLength);
      setData(data);
      rewind();
   }

   private void setHeader(byte[] receiver)
   {
      writeBytesCount(0, receiver, 6);
   }

   private void setFlags(int flags)
   {
      writeInt(12, flags);
   }

   private void setSequence(int sequence)
   {
      writeInt(8, sequence);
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
      // The count written is data.length, independent of the dataLength field set just before.
      writeBytesCount(24, data, data.length);
   }
}

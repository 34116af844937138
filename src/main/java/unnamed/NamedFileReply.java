/*
 * Builds a named file reply that matches the FileChunkReply layout up to offset 20: sender
 * at 0, status short at 6, flags at 8, sequence at 12 and checksum at 16, then a length int at 20
 * and name bytes from 24. The payload size and the length field both come from dataLength, while
 * the bytes written are dataName in the platform encoding. The class has no getters of its own.
 */
package unnamed;

public class NamedFileReply extends Packet implements PacketHeader
{
   public NamedFileReply(byte[] sender, short status, int flags,
      int sequence, int checksum, int dataLength, String dataName)
   {
      super((short) 143, (short) 25, 24 + dataLength);
      initialize(sender, status, flags, sequence, checksum, dataLength, dataName);
   }

   public NamedFileReply(byte[] data, int offset)
   {
      super(data, offset);
   }

   private void initialize(byte[] sender, short status, int flags,
      int sequence, int checksum, int dataLength, String dataName)
   {
      setHeader(sender);
      setStatus(status);
      setFlags(flags);
      setSequence(sequence);
      setChecksum(checksum);
      setNameLength(dataLength);
      setName(dataName.getBytes());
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

   private void setNameLength(int dataLength)
   {
      writeInt(20, dataLength);
   }

   private void setName(byte[] dataName)
   {
      writeBytesCount(24, dataName, dataName.length);
   }
}

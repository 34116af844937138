/*
 * Builds or parses a packet that carries a file name: sender header at 0, flags at 8, checksum at
 * 16, name length at 20 and the raw name bytes from 24, for a payload of 24 plus the name length.
 * Offsets 6 and 12 are not written here. The name arrives as bytes, so no charset conversion
 * happens when the packet is built.
 */
package unnamed;

public class NamedFileCommand extends Packet implements PacketHeader
{
   public NamedFileCommand(byte[] sender, int flags, int checksum,
      int fileNameLength, byte[] fileName)
   {
      super((short) 15, (short) 25, 24 + fileNameLength);
      initialize(sender, flags, checksum, fileNameLength, fileName);
   }

   public NamedFileCommand(byte[] data, int offset)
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

   public int getChecksum()
   {
      return readInt(16);
   }

   public int getNameLength()
   {
      return readInt(20);
   }

   /**
    * Unlike the zero-terminated readers, this keeps all nameLength bytes, trailing zeros included;
    * a length of 8 holding "log" and five zeros yields an eight-character string.
    */
   public String getName()
   {
      int nameLength = getNameLength();
      return new String(copyPayload(24, nameLength), 0, nameLength);
   }

   private void initialize(
      byte[] sender,
      int flags,
      int checksum,
      int fileNameLength,
      byte[] fileName)
   {
      setHeader(sender);
      setFlags(flags);
      setChecksum(checksum);
      setNameLength(fileNameLength);
      setName(fileName);
      rewind();
   }

   private void setHeader(byte[] sender)
   {
      writeBytesCount(0, sender, 6);
   }

   private void setFlags(int flags)
   {
      writeInt(8, flags);
   }

   private void setChecksum(int checksum)
   {
      writeInt(16, checksum);
   }

   private void setNameLength(int nameLength)
   {
      writeInt(20, nameLength);
   }

   private void setName(byte[] name)
   {
      // Writes name.length bytes, whatever fileNameLength was stored at offset 20.
      writeBytesCount(24, name, name.length);
   }
}

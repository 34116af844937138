/*
 * Decodes a received packet whose payload byte 0 packs five error flags in bits 7 down to 3. Each
 * getter returns one bit as 0 or 1, and toString lists them all.
 */
package unnamed;

public class ErrorFlagsResponse extends Packet
{
   private ErrorFlagsResponse() {}

   public ErrorFlagsResponse(byte[] data, int offset)
   {
      super(data, offset);
   }

   public byte getCriticalErrorFlag()
   {
      return readFlagBit(7);
   }

   public byte getNonCriticalErrorFlag()
   {
      return readFlagBit(6);
   }

   public byte getRs232CommErrorFlag()
   {
      return readFlagBit(5);
   }

   public byte getRs485CommErrorFlag()
   {
      return readFlagBit(4);
   }

   public byte getEthernetCommErrorFlag()
   {
      return readFlagBit(3);
   }

   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append(super.toString());
      sb.append(", criticalErrorFlag=");
      sb.append(getCriticalErrorFlag());
      sb.append(", nonCriticalErrorFlag=");
      sb.append(getNonCriticalErrorFlag());
      sb.append(", rs232CommErrorFlag=");
      sb.append(getRs232CommErrorFlag());
      sb.append(", rs485CommErrorFlag=");
      sb.append(getRs485CommErrorFlag());
      sb.append(", ethernetCommErrorFlag=");
      sb.append(getEthernetCommErrorFlag());
      return sb.toString();
   }

   /**
    * Shifts byte 0 right by the bit number and masks the low bit. The mask keeps the result at 0
    * or 1 even when a negative byte sign-extends; for example 0xA8 gives 1 for bit 7, 0 for bit 6
    * and 1 for bit 5.
    */
   private byte readFlagBit(int bit)
   {
      int flags = readByte(0);
      flags >>= bit;
      return (byte) ((byte) flags & 1);
   }
}

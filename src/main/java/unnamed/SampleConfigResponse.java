/*
 * Read-only view of the reply to a sample configuration request. It has the same layout as the
 * request, except for a status byte at offset 4. The data type again decides whether 6 or 3 long
 * target ids are read from offset 16.
 */
package unnamed;

public class SampleConfigResponse  extends Packet {
	
    private SampleConfigResponse(){}

    public SampleConfigResponse(byte[] data, int offset) {
    	super(data, offset);
    }

    public byte getDataType() {
    	return readByte(0);
    }
    public byte getCollectType() {
    	return readByte(1);
    }
    public short getNumSamples() {
    	return readShort(2);
    }
    public byte getStatus() {
    	// Status takes offset 4, which is not otherwise used in the request layout.
    	return readByte(4);
    }
    public long getEnableSysId() {
    	return readLong(8);
    }
    public long[] getTargetSysIds() {
    	// A data type of 0 reads six longs, that is bytes 16 to 63, and any other type reads
    	// three, bytes 16 to 39.
    	return readLongArray(16, (getDataType()==0)? 6:3);
    }
    
    public String toString() {
	   StringBuffer sb = new StringBuffer();
       sb.append(super.toString());
       
       sb.append(", dataType=");
       sb.append(getDataType());
       
       sb.append(", collectType=");
       sb.append(getCollectType());
      
       sb.append(", numSamples=");
       sb.append(getNumSamples());

       sb.append(", status=");
       sb.append(getStatus());
       
       sb.append(", enableSysId=0x");
       sb.append(Long.toHexString(getEnableSysId()));

       sb.append(", targetSysIds=");
       sb.append("[");
       long[] targetSystemsIds = getTargetSysIds();
       // The loop bound uses the same test as getTargetSysIds, so it never indexes past the
       // returned array.
       for (int i = 0, size = ((getDataType()==0)? 6:3); i < size; i++) {
           sb.append("0x" + Long.toHexString(targetSystemsIds[i]) + ", ");
       }
       sb.append("]");
       return sb.toString();
    }
}

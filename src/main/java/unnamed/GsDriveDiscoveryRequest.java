package unnamed;

/**
 * Request that starts the GS drive discovery, with codes 1 and 154 and size 0; a built one is
 * rewound, a parsed one wraps bytes.
 */
public class GsDriveDiscoveryRequest extends Packet {
	public GsDriveDiscoveryRequest() {
		super((short)1, (short)154, 0);
		initialize();
	}
	
	public GsDriveDiscoveryRequest(byte[] data, int offset) {
		super(data, offset);
	}
	
    public String toString()
    {
	    StringBuffer sb = new StringBuffer();
	    sb.append(super.toString());
	    return sb.toString();
    }
	
	
	private void initialize() {
		rewind();
	}
}

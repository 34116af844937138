package unnamed;

/**
 * Start system discovery request with codes 1 and 250 and size 0; a built one is rewound, a
 * parsed one wraps bytes.
 */
public class StartSystemDiscoveryRequest extends Packet {
	public StartSystemDiscoveryRequest() {
		super((short)1, (short)250, 0);
		initialize();
	}

	public StartSystemDiscoveryRequest(byte[] data, int offset) {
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

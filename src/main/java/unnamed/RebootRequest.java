package unnamed;

/**
 * Reboot request with codes 1 and 154 and size 0; a built one is rewound, a parsed one wraps
 * bytes.
 */
public class RebootRequest extends Packet {
	public RebootRequest() {
		super((short)1, (short)154, 0);
		initialize();
	}
	
	public RebootRequest(byte[] data, int offset) {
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

package unnamed;

/**
 * Cancel request with codes 1 and 250 and size 0; a built one is rewound, a parsed one wraps
 * bytes.
 */
public class CancelRequest extends Packet {
	public CancelRequest() {
		super((short)1, (short)250, 0);
		initialize();
	}

	public CancelRequest(byte[] data, int offset) {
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

/*
 * Entry of a DeviceHandler's incoming queue: the kind of work (1 send a packet, 2 data received)
 * and the object it carries.
 */
package unnamed;

public class Message {
	public final int type;
	public final Object payload;

	public Message(int type, Object payload) {
		this.type = type;
		this.payload = payload;
	}
}

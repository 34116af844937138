/*
 * Outgoing packet of the simulated device server: the socket it goes to and its bytes.
 */
package unnamed;

public class OutgoingPacket {
	public final int socket;
	public final byte[] data;

	public OutgoingPacket(int socket, byte[] data) {
		this.socket = socket;
		this.data = data;
	}
}

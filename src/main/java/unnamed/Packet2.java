/*
 * Outgoing packet of the simulated device server: the socket it goes to and its bytes.
 */
package unnamed;

public class Packet2 {
	public final int socket;
	public final byte[] data;

	public Packet2(int socket, byte[] data) {
		this.socket = socket;
		this.data = data;
	}
}

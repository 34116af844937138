/*
 * A request of the simulated device server that waits for its answer: the socket, the bytes, and
 * the queue that receives the answer bytes. Data received from a device is wrapped the same way to
 * be matched against the oldest pending request on its socket.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PendingRequest {
	public final int socket;
	public final int dataType;
	public final byte[] data;
	public final BlockingQueue<byte[]> response = new LinkedBlockingQueue<byte[]>();

	/**
	 * Data received on a socket.
	 */
	public PendingRequest(int socket, int dataType, byte[] data) {
		this.socket = socket;
		this.dataType = dataType;
		this.data = data;
	}

	/**
	 * A packet sent to a device, waiting for its answer.
	 */
	public PendingRequest(OutgoingPacket packet) {
		this(packet.socket, 0, packet.data);
	}
}

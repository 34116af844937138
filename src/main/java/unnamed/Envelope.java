/*
 * Holds one outgoing message: its destination address, command code, packet and retry count. All
 * fields are public and mutable, and ready starts false, retries 0 and packet null until a
 * constructor or a caller sets them.
 */
package unnamed;

import java.net.InetAddress;

public class Envelope {
	
	public boolean ready = false;
	public InetAddress address;
	public int retries = 0;
	public short command;
	public Packet packet = null;

	public Envelope() {}

	public Envelope(Packet packet, int retries) {
		this.retries = retries;
		this.packet = packet;
	}

	public Envelope(InetAddress address, short command, Packet packet, int retries){
		this.address = address;
		this.command = command;
		this.retries = retries;
		this.packet = packet;
	}
}

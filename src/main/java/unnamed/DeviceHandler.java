/*
 * Serves one connected device with its own thread, which takes messages from incomingQueue.
 * Outgoing packets are recorded as pending requests and placed on outgoingQueue for a sender to
 * drain. Received data is handed to the first pending request with the same socket. A watchdog,
 * bound to the registry slot through setIndex, removes the device when it is not reset in time.
 */
package unnamed;

import java.net.InetAddress;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Handles one device connected to the server on its own thread.
 * A watchdog removes the device from the registry when it times out.
 */
public class DeviceHandler implements Runnable {

	/**
	 * The poll timeout of the worker loop, not the watchdog timeout.
	 */
	private long timeoutMillis = 1000;
	private Thread worker;

	private int[] deviceTypes;
	private byte[] mac = null;

	private BlockingQueue<Message> incomingQueue = new LinkedBlockingQueue<Message>();
	private BlockingQueue<OutgoingPacket> outgoingQueue = new LinkedBlockingQueue<OutgoingPacket>();
	/**
	 * Used only by the worker thread, in the order packets were sent.
	 */
	private LinkedList<PendingRequest> pendingRequests = new LinkedList<PendingRequest>();

	private Watchdog watchdog;
	private InetAddress address;



	/** Start Device Handler Thread
	 * 
	 * @param address
	 */
	public DeviceHandler(InetAddress address, byte[] mac, int[] deviceTypes) {
		this.address = address;
		this.mac = mac;
		this.deviceTypes = deviceTypes;

		// the watchdog calls removeDevice with this device's index when the timeout is exceeded
		this.watchdog = new Watchdog(DeviceRegistry::removeDevice, ProjectConfig.getTimeout() * 1000, -1);
		watchdog.start();

		this.worker = new Thread(this);
		// The constructor starts both the watchdog and the worker, so the handler is already
		// running when it returns.
		this.worker.start();
	}

	@Override
	public void run() {
		System.out.println("Device Handler Starting");
		// The loop ends when the worker is interrupted. A null poll result only means no
		// message arrived within timeoutMillis.
		while(!Thread.currentThread().isInterrupted()) {
			try {
				// get the next message in the queue
				Message message = incomingQueue.poll(timeoutMillis, TimeUnit.MILLISECONDS);

				if (message != null) {		
					// a message was received in the queue
					int action = message.type;

					// Type 1 comes from sendPacket; any other type is treated as a PendingRequest
					// from receiveData.
					if (action == 1) {
						handleSend((OutgoingPacket) message.payload);
					} else {
						handleReceived((PendingRequest) message.payload);
					}
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}
	
	
	/**
	 * Only queues the data; matching to a sent packet happens later on the worker thread.
	 */
	public void receiveData(int socket, int datatype, byte[] address) {
		PendingRequest request = new PendingRequest(socket, datatype, address);
		incomingQueue.add(new Message(2, request));
	}

	public void sendPacket(OutgoingPacket packet) {
		incomingQueue.add(new Message(1, packet));
	}
	
	private void handleSend(OutgoingPacket packet) {
		// The pending entry is recorded before the packet goes out, so a reply cannot arrive with
		// nothing to match.
		pendingRequests.add(new PendingRequest(packet));
		outgoingQueue.add(packet);
	}

	private void handleReceived(PendingRequest pending) throws InterruptedException {

		// if the device handler has an outstanding request for this return data, handle it

		ListIterator<PendingRequest> iterator = pendingRequests.listIterator();
		while(iterator.hasNext()) {
			PendingRequest next = iterator.next();
			// Only the oldest pending request on the same socket gets the data. A reply that
			// matches no request is dropped.
			if (next.socket == pending.socket) {
				next.response.put(pending.data);
				iterator.remove();
				break;
			}
		}
	}

	/** Sets the watchdog timeout of this device
	 * @param seconds
	 */
	public void setTimeout(int seconds) {
		System.out.println("New Device timeout: " + seconds * 1000);
		// For example, 5 seconds becomes 5000 ms.
		watchdog.setTimeout(seconds * 1000);
	}

	public InetAddress getAddress() {
		return this.address;
	}

	public byte[] getMac() {
		return this.mac;
	}

	public void setIndex(int index) {
		watchdog.setIndex(index);
	}

	public void resetWatchdog() {
		watchdog.reset();
	}

	public boolean supportsType(int type) {
		for(int i = 0; i < deviceTypes.length; i++) {
			if (deviceTypes[i] == type) {
				return true;
			}
		}
		return false;
	}

	public byte[] takeOutgoing() {
		// Needs a non-empty queue: poll returns null when it is empty, and reading data would then
		// throw.
		return outgoingQueue.poll().data;
	}

	/**
	 * Returns 0 when the queue is empty or the head packet has no data.
	 */
	public int peekOutgoingLength() {
		int size = 0;
		if (outgoingQueue != null) {
			if (outgoingQueue.size() > 0) {
				byte[] data = outgoingQueue.peek().data;
				if (data != null) {
					size = data.length;
				}
			}
		}
		
		return size;
	}

	public int outgoingCount() {
		if (outgoingQueue != null) {
			return outgoingQueue.size();
		}
		return 0;
	}

	public void stopWatchdog() {
		watchdog.stop();
		worker.interrupt();
	}
}

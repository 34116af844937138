/*
 * Manages UDP multicast channels, one for each pair of network adapter and registered group
 * address, all held in one shared static list. Subclasses register a group address and a factory
 * through addComms. discover then creates channels for pairs that lack one and starts every
 * channel of the requested type. A daemon timer sweeps the list every 5 seconds and drops channels
 * whose socket is closed or whose adapter is down. Each channel sends requests to its group and
 * passes replies to a ReplyHandler until a timeout, a cancel through close, or a filter match ends
 * the exchange.
 */
package com.renlalio.core.comm;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import unnamed.ReplyHandler;
import unnamed.NetworkAdapter;
import unnamed.Reply;
import unnamed.Config;
import unnamed.IpConfigInfo;
import unnamed.LegacyLogger;
import unnamed.Packet;
import unnamed.PacketFactory;

/**
 * Wrapper for communication via a multicast socket.
 */
public abstract class MulticastComm<R extends Packet, T> extends CommChannel<R, T> {
	
	/**
	 * Holds one factory per group address. The first factory registered for an address is kept and
	 * later ones are ignored.
	 */
	private static final Map<InetSocketAddress, BiFunction<NetworkAdapter, InetSocketAddress, MulticastComm<?, ?>>> factoryByAddress = new HashMap<>();
	
	/**
	 * Configured in seconds and held in milliseconds. It is also the default socket receive
	 * timeout.
	 */
	private static final int discoverWaitTime = Config.getInt("core/conf/AdcPlcComm", "DISCOVER_WAIT_TIME") * 1000;

	private static long lastSweep;
	private static final List<MulticastComm<?, ?>> activeComms = new ArrayList<>();

	static { new Timer("Mcast Timer", true).schedule(new TimerTask() {
			@Override
			public void run() {
				MulticastComm.sweepExpired();
			}
		}, 0L, 5000L);
	}

    private final int timeToLive = Config.getInt("core/conf/AdcPlcComm", "TIME_TO_LIVE");
	private final int maxBufferSize = Config.getInt("core/conf/AdcPlcComm", "MAX_BUFFER_SIZE");

	private MulticastSocket socket;
	private InetSocketAddress groupAddress;
	private NetworkAdapter nic;
	
	private boolean running;
	private int tryCount;
	
	public static int getDiscoverWaitSeconds() {
		return discoverWaitTime / 1000;
	}
	
	public static synchronized <T extends MulticastComm<?, ?>> List<CommChannel<?, ?>>
		discover(Class<T> type, javax.swing.Timer pollTimer)
	{
		Set<InetSocketAddress> addrSet = factoryByAddress.keySet();
		// Pairs every adapter with every registered address. A channel is created only where no
		// active channel already has the same adapter name and group, so repeated calls never
		// duplicate channels.
		IpConfigInfo.getNetworkAdapters().stream().flatMap(nic -> addrSet.stream().map(addr -> Map.entry(nic, addr)))
			.filter(tt -> activeComms.stream().noneMatch(comm -> comm.nic.getName().equals(tt.getKey().getName())
					&& comm.groupAddress.equals(tt.getValue())))
			.forEach(tt -> addComms(tt.getValue(), tt.getKey(), factoryByAddress.get(tt.getValue())));
		
		// peek runs while collecting, so every returned channel has been started with the poll
		// timer.
		return activeComms.stream()
			.filter(comm -> type.isInstance(comm))
			.map(comm -> type.cast(comm))
			.peek(comm -> comm.start(pollTimer, false))
			.collect(Collectors.toList());
	}
	
	static synchronized void addComms(InetSocketAddress groupAddress, NetworkAdapter nic,
			BiFunction<NetworkAdapter, InetSocketAddress, MulticastComm<?, ?>> commFactory)
	{
		if (!factoryByAddress.containsKey(groupAddress))
			factoryByAddress.put(groupAddress, commFactory);

		// A null adapter means one channel for every adapter known to IpConfigInfo.
		List<NetworkAdapter> list = (nic != null) ? List.of(nic) : IpConfigInfo.getNetworkAdapters();
		list.stream().forEach(n -> { activeComms.add(commFactory.apply(n, groupAddress)); });
	}

	private static synchronized void sweepExpired() {
		long now = System.currentTimeMillis();
		// Ticks come every 5 s, so a gap over 6 s (for example after the process was suspended)
		// closes and removes every channel, and discover rebuilds them. Otherwise only dead
		// channels are removed.
		if (lastSweep == 0L || now - lastSweep <= 6000L) {
			activeComms.stream().filter(comm -> {
					try {
						// An adapter whose state can't be read counts as down.
						return comm.isClosed() || !comm.nic.getNetworkInterface().isUp();
					}
					catch (SocketException e) { }
					return true;
				})
				.collect(Collectors.toList()).forEach(comm -> closeAndRemove(comm, true));
		}
		else
			activeComms.stream().collect(Collectors.toList()).forEach(comm -> closeAndRemove(comm, true));
		lastSweep = now;
	}

	private static synchronized void closeAndRemove(MulticastComm<?, ?> comm, boolean timeout) {
		// Every caller here passes timeout true, so the channel is always removed and its socket
		// closed.
		if (timeout || comm.isClosed()) {
			activeComms.remove(comm);
			comm.close();
			comm.release();
		}
	}
	
	MulticastComm(NetworkAdapter nic0, InetSocketAddress groupAddress0) {
		nic = nic0;
		try {
			groupAddress = groupAddress0;
			socket = new MulticastSocket();
			// Avoid a local port that is already used as the port of a known group
			while (activeComms.stream().map(comm -> comm.groupAddress).anyMatch(addr -> addr.getPort() == socket.getLocalPort())) {
				MulticastSocket socket2 = new MulticastSocket();
				socket.close();
				socket = socket2;
			}
			socket.setTimeToLive(timeToLive);
			socket.setNetworkInterface(nic0.getNetworkInterface());
			socket.joinGroup(groupAddress0.getAddress());
			socket.setSoTimeout(discoverWaitTime);
			
		} catch (Exception ex) {
			// If setup fails after the socket is open, the socket is closed. isClosed then reports
			// true and the next sweep removes the channel.
			LegacyLogger.log(ex);
			release();
		}
	}

	@Override
	public String getInterfaceName() {
		return nic.getDisplayName();
	}

	@Override
	public int getInterfaceIndex() {
		return nic.getIndex();
	}

	public byte[] getHardwareAddress() {
		try {
			return nic.getNetworkInterface().getHardwareAddress();
		} catch (Exception ex) {
		}
		return null;
	}
	
	@Override
	public Packet send(Packet requestPacket) {
		// Receives once only. Any further replies are left for later receive calls.
		transmit(requestPacket);
		return receive();
	}

	public void transmit(Packet packet) {
		sendBytes(packet.getBuffer(), packet.getLimit());
	}
	
	/**
	 * Sends raw bytes to the multicast group. This method and the
	 * {@link #receiveBytes} method are lower level methods which adapt traffic flow
	 * to how protocol packets use this channel.
	 * 
	 * @param serializedData the bytes to send
	 * @param length the number of bytes to send
	 */
	public synchronized void sendBytes(byte[] serializedData, int length) {
		try {
			socket.send(new DatagramPacket(serializedData, length, groupAddress.getAddress(), groupAddress.getPort()));
		} catch (SocketException ex) {
			// Any send failure removes the channel from the active list and closes its socket.
			closeAndRemove(this, true);
		} catch (Exception ex) {
			closeAndRemove(this, true);
			LegacyLogger.log(ex);
		}
	}
	
	/**
	 * Receives a response packet on this channel. This method and the
	 * {@link #send(Packet)} method are lower level methods which adapt traffic
	 * flow to how protocol packets use this channel.
	 * 
	 * @return the received response packet if present, otherwise null
	 */
	@Override
	public Packet receive() {
		byte[] response = receiveBytes();
		if (response != null)
			return PacketFactory.parse(response, response.length);
		return null;
	}

	public synchronized byte[] receiveBytes() {
		// Each call allocates a buffer of maxBufferSize. A longer datagram is cut to that size,
		// and the result is copied into an array of the exact received length.
		byte[] buffer = new byte[maxBufferSize];
		DatagramPacket datagram = new DatagramPacket(buffer, maxBufferSize);
		try {
			socket.receive(datagram);
			int dlen = datagram.getLength();
			byte[] response = new byte[dlen];
			System.arraycopy(datagram.getData(), 0, response, 0, dlen);
			return response;
		} catch (SocketTimeoutException ex) {
			/* Absorbed. Non-error, just unsuccessful. */
		} catch (SocketException ex) {
			closeAndRemove(this, true);
		} catch (Exception ex) {
			closeAndRemove(this, true);
			LegacyLogger.log(ex);
		}
		// Null means the socket timeout passed with no datagram, or the channel was removed after
		// a socket error.
		return null;
	}

	@Override
	public void close() {
		// Only sets the cancel flag: requestLoop sees it and ends with status 12, while the socket
		// stays open.
		running = false;
	}

	@Override
	public boolean isClosed() {
		return socket.isClosed();
	}

	@Override
	public void setTimeout(int seconds) { }

	public void setTimeoutMode(boolean usePlcToHmiTimeout) {
	    // PLC-to-HMI mode uses the configured retry count and UDP wait time. Discovery mode uses
	    // no retries and discoverWaitTime.
	    tryCount = usePlcToHmiTimeout ? Config.getInt("core/conf/AdcPlcComm", "TRY_COUNT") : 0;
	        
	    try {
	        socket.setSoTimeout(usePlcToHmiTimeout ? Config.getInt("core/conf/AdcPlcComm", "UDP_WAIT_TIME") * 1000 : discoverWaitTime);
	    } catch (Exception ex) { }
	}
	
	@Override
	public String toString() {
		return nic.getName() + ":" + groupAddress;
	}

	@Override
	void release() {
		socket.close();
	}
	
	NetworkAdapter getNic() {
		return nic;
	}
	
	@Override
	<Q extends Packet> void request(Q requestPacket, ReplyHandler handler) {
		requestLoop(requestPacket, getReplyClass(),
				handler, next -> convertReply(next), null);
	}
	
	@Override
	<Q extends Packet, S extends Packet> void request(Q requestPacket, Class<S> reqClass,
			ReplyHandler handler, Predicate<S> filter)
	{
		requestLoop(requestPacket, reqClass, handler, null, filter);
	}
	
	private <Q extends Packet, S extends Packet, U> void requestLoop(Q requestPacket, Class<S> reqClass,
			ReplyHandler handler, Function<S, U> mapResult, Predicate<S> filter)
	{
		// A closed channel answers 903 at once and sends nothing.
		if (isClosed()) {
			handler.handleReply(this, new Reply(903));
			return;
		}
		running = true;

		// Counts empty results. With tryCount 2, the request is re-sent after each of the first
		// two empty results, and the third empty result ends the loop.
		int retry = 0;
		transmit(requestPacket);

		while (true) {
			if (!running) {
				handler.handleReply(this, new Reply(12));	// Cancelled
				return;
			}

			Packet rspPacket = awaitReply(requestPacket);
			if (rspPacket == null) {
				if (retry++ < tryCount)
					transmit(requestPacket);
				else {
					// Without a filter, timing out is the normal end of collecting replies and
					// reports 0. With a filter, reaching this point means no reply matched, which
					// reports 1.
					handler.handleReply(this, new Reply((filter == null) ? 0 : 1));
					return;
				}
			}
			else {
				if (!running) {
					handler.handleReply(this, new Reply(12));	// Cancelled
					return;
				}
				else if (reqClass.isInstance(rspPacket)) {
					S rsp = reqClass.cast(rspPacket);
					// Without a filter, every reply of the wanted class goes to the handler,
					// mapped first if mapResult is set, and the loop keeps listening.
					if (filter == null) {
						handler.handleReply(this, new Reply(0, (mapResult == null)
								? rsp : mapResult.apply(rsp)));
					}
					else if (filter.test(rsp)) {
						handler.handleReply(this, new Reply(0, rsp));
						return;
					}
				}
			}
		}
	}
	
}

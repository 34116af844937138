/*
 * A channel to devices (UDP, USB or multicast) on which requests are sent and replies handed to a
 * ReplyHandler. A subclass says which reply class it waits for, how a reply becomes the caller's
 * result (a project link, HMI info ...) and how a request runs; requests can also be queued to the
 * channel's own worker. A timer can be attached to the channel; a started channel is active until
 * it is closed. The static helpers run an action or a request on a list of channels.
 */
package com.renlalio.core.comm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.Timer;

import com.renlalio.common.model.project.AdcProjectLink;

import unnamed.AdcInfoReply;
import unnamed.LegacyLogger;
import unnamed.Packet;
import unnamed.Reply;
import unnamed.ReplyHandler;

public abstract class CommChannel<R extends Packet, T> extends PlcComm {

	/** Status of a request that got no reply. */
	static final int NO_REPLY = 1;

	private Timer timer;
	private boolean automatic;
	private volatile boolean active;
	private ExecutorService worker;
	private final Map<String, AdcProjectLink> links = new HashMap<>();

	/*------------------------------------------------------------*/
	/* What a subclass gives */

	/** Class of the replies the channel waits for. */
	abstract Class<? extends Packet> getReplyClass();

	/** The caller's result made from a reply. */
	abstract Object convertReply(Packet reply);

	/** Sends the request and hands each reply, converted, to the handler. */
	abstract <Q extends Packet> void request(Q request, ReplyHandler handler);

	/** Sends the request and hands the first reply of the class that passes the filter to the handler. */
	<Q extends Packet, S extends Packet> void request(Q request, Class<S> replyClass, ReplyHandler handler,
			Predicate<S> filter) {
		Packet reply = send(request);
		while (reply != null && !(replyClass.isInstance(reply) && filter.test(replyClass.cast(reply)))) {
			reply = receive();
		}
		handler.handleReply(this, reply != null ? new Reply(0, reply) : new Reply(NO_REPLY));
	}

	/*------------------------------------------------------------*/
	/* Channel state */

	/** Attaches the timer that polls over this channel and marks the channel active. */
	public void start(Timer timer, boolean automatic) {
		this.timer = timer;
		this.automatic = automatic;
		this.active = true;
	}

	public Timer getTimer() {
		return timer;
	}

	/** True when the channel was started by the program rather than by the user. */
	public boolean isAutomatic() {
		return automatic;
	}

	public boolean isActive() {
		return active && !isClosed();
	}

	@Override
	public void close() {
		active = false;
		ExecutorService w;
		synchronized (this) {
			w = worker;
			worker = null;
		}
		if (w != null) {
			w.shutdown();
		}
	}

	/** Frees the channel's operating-system resources; nothing by default. */
	void release() {
	}

	/** Local address the channel sends from, or null. */
	public String getLocalAddress() {
		return null;
	}

	/** Name of the network interface the channel uses, or null. */
	public String getInterfaceName() {
		return null;
	}

	/** Index of the network interface the channel uses, or -1. */
	public int getInterfaceIndex() {
		return -1;
	}

	/** A second channel to the same devices, for a parallel exchange; by default the channel itself. */
	public CommChannel<?, ?> createPeer() {
		return this;
	}

	/** Waits for the reply to a request that was sent; null when none comes. */
	public Packet awaitReply(Packet request) {
		return receive();
	}

	/*------------------------------------------------------------*/
	/* Running requests */

	/**
	 * Runs the request on the channel's worker thread and waits until it is done, so the replies
	 * have reached the handler when this returns (sendToAll's callers read them right after).
	 */
	void enqueue(Packet request, ReplyHandler handler) {
		ExecutorService w;
		synchronized (this) {
			if (worker == null) {
				worker = Executors.newSingleThreadExecutor(r -> {
					Thread t = new Thread(r, "Channel " + this);
					t.setDaemon(true);
					return t;
				});
			}
			w = worker;
		}
		try {
			w.submit(() -> doRequest(request, handler)).get();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException | RejectedExecutionException ex) {
			LegacyLogger.log(ex);
		}
	}

	/** Sends the request, waits for its reply and hands the converted reply to the handler. */
	void doRequest(Packet request, ReplyHandler handler) {
		Packet reply = null;
		try {
			reply = send(request);
		} catch (Exception ex) {
			LegacyLogger.log(ex);
		}
		if (reply != null && getReplyClass().isInstance(reply)) {
			handler.handleReply(this, new Reply(0, convertReply(reply)));
		} else {
			handler.handleReply(this, new Reply(NO_REPLY));
		}
	}

	/** A value read from a device's info reply. */
	interface ReplyField {
		Object of(AdcInfoReply reply);
	}

	/**
	 * The project link a device describes in its info reply: its addresses, identity and
	 * firmware, reached over the given port type (0 USB, 1 Ethernet) from the local address.
	 */
	AdcProjectLink buildProjectLink(AdcInfoReply reply, int portType, ReplyField originator, String localAddress) {
		AdcProjectLink link = new AdcProjectLink(portType);
		link.setIpAddress(reply.getIpAddress());
		if (portType == 1) {
			link.setAccessIpAddress(reply.getIpAddress());
		}
		link.setSubnetMask(reply.getSubnetMask());
		link.setDefaultGateway(reply.getGateway());
		link.setMacAddress(reply.getMacAddress());
		link.setDhcpMode(reply.getDhcpMode() != 0);
		link.setStatus(reply.getConnStatus());
		link.setPlcId(reply.getPlcId());
		link.setPlcName(reply.getPlcName());
		link.setPartNumber(reply.getPartNumber());
		link.setCpuModel(reply.getPartNumber());
		link.setFirmwareId(reply.getFwId());
		link.setMgmtIpAddress(reply.getMgmtIpAddress());
		link.setMgmtPartNumber(reply.getMgmtPartNumber());
		link.setMessageFormat(reply.getMessageFormat());
		link.setImmVersion(reply.getImmVersion());
		link.setNumberUserEthernetIfc(reply.getNumberUserEthernetIfc());
		link.setExtendedEthernetPorts(reply.getEthernetInterfaces());
		Object origin = originator.of(reply);
		if (origin instanceof Number) {
			link.setOriginator(((Number) origin).intValue());
		}
		if (localAddress != null) {
			link.setLocalIpAddress(localAddress);
		}
		return link;
	}

	/** The links this channel has found, by MAC address. */
	Map<String, AdcProjectLink> getLinks() {
		return links;
	}

	/**
	 * The link of the device that sent the reply: the one found before (brought up to date), or a
	 * new one that is kept among the links.
	 */
	AdcProjectLink findLink(AdcInfoReply reply, int portType, ReplyField originator, Map<String, AdcProjectLink> links) {
		AdcProjectLink fresh = buildProjectLink(reply, portType, originator, getLocalAddress());
		String key = fresh.getMacAddress();
		synchronized (links) {
			AdcProjectLink known = key != null ? links.get(key) : null;
			if (known == null) {
				if (key != null) {
					links.put(key, fresh);
				}
				return fresh;
			}
			known.updateFrom(fresh);
			known.setIpAddress(fresh.getIpAddress());
			known.setSubnetMask(fresh.getSubnetMask());
			known.setDefaultGateway(fresh.getDefaultGateway());
			return known;
		}
	}

	/** Sends a request and hands the first reply of the class that passes the filter to the handler. */
	public <Q extends Packet, S extends Packet> void requestMatching(Q request, Class<S> replyClass, Predicate<S> filter,
			ReplyHandler handler) {
		request(request, replyClass, handler, filter);
	}

	/*------------------------------------------------------------*/
	/* Lists of channels */

	/**
	 * Runs the action on each channel in turn until one gives a result of 0 or more, and returns
	 * that result (the last result when none does, -1 for no channel). Every channel is closed
	 * afterwards.
	 */
	public static int execute(List<CommChannel<?, ?>> channels, Function<CommChannel<?, ?>, Integer> action) {
		int result = -1;
		try {
			for (CommChannel<?, ?> channel : channels) {
				Integer r = action.apply(channel);
				result = r != null ? r : -1;
				if (result >= 0) {
					break;
				}
			}
		} finally {
			channels.forEach(CommChannel::close);
		}
		return result;
	}

	/** Sends a request made for each channel on all channels at once, and waits until all are done. */
	public static void sendToAll(List<CommChannel<?, ?>> channels, Function<CommChannel<?, ?>, ? extends Packet> requestFactory,
			ReplyHandler handler) {
		List<Thread> threads = new ArrayList<>();
		for (CommChannel<?, ?> channel : channels) {
			Thread t = new Thread(() -> channel.request(requestFactory.apply(channel), handler), "Request " + channel);
			threads.add(t);
			t.start();
		}
		for (Thread t : threads) {
			try {
				t.join();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}

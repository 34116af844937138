/*
 * Carries request and response packets to one device over a single UDP socket created at
 * construction with the configured timeout. sendRequest sends a packet, then reads datagrams until
 * one answers the same message, resending after each timeout until the retries run out. send,
 * receive and awaitReply let callers drive the exchange step by step. sendRequest, sendBytes,
 * receivePacket and setTimeout synchronize on the channel. close clears the socket field before
 * closing it, and isClosed and logError treat a null field as closed.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.project.AdcProjectLink;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;

import javax.swing.Timer;

import unnamed.AdcInfoReply;
import unnamed.Config;
import unnamed.LegacyLogger;
import unnamed.Packet;
import unnamed.PacketFactory;
import unnamed.ReplyHandler;

public class UdpCommChannel extends CommChannel {
	
	private static int defaultPort = Config.getInt("core/conf/AdcPlcComm", "PLC_UDP_PORT");
	
	/**
	 * These configuration defaults are replaced by the constructor's address and port.
	 */
	private String address = Config.getString("core/conf/AdcPlcComm", "PLC_UDP_ADDRESS");
	private int port = defaultPort;
	private InetAddress inetAddress = null;
	
	private String localAddress = null;
	private int localPort = 0;
	
	private final int timeoutMillis;
	private int currentTimeoutMillis;
	private int bufferSize = Config.getInt("core/conf/AdcPlcComm", "MAX_BUFFER_SIZE");
	private DatagramSocket socket;
	private int retries = 1;
	
	public UdpCommChannel(int retries, String address, int port, int timeoutMillis) {
		this.address = address;
		this.port = port;
		// The timeout argument is in seconds and stored in milliseconds; for example, 5 becomes
		// 5000.
		this.timeoutMillis = timeoutMillis * 1000;
		this.currentTimeoutMillis = this.timeoutMillis;
		this.retries = retries;
		// Both steps log failures instead of throwing, leaving inetAddress or socket null; later
		// sends then fail inside their try blocks and return null.
		resolveHost();
		openSocket();
	}
	
	public UdpCommChannel(int retries, String address, int port, int timeoutMillis, Timer timer, boolean isAutomatic) {
		this(retries, address, port, timeoutMillis);
		start(timer, isAutomatic);
	}	
	
	@Override
	public String getIpAddress() {
		return address;
	}
	
	@Override
	public String getLocalAddress() {
		return localAddress;
	}
	
	@Override
	public synchronized Packet send(Packet request) {
		try {
			byte[] buffer = request.getBuffer();
			int length = request.getLimit();
			byte[] responseBuffer = new byte[bufferSize];
			
			DatagramPacket sendPkt = new DatagramPacket(buffer, length, inetAddress, port);
			DatagramPacket recvPkt = new DatagramPacket(responseBuffer, responseBuffer.length);
			socket.send(sendPkt);
			
			// Only a timeout uses up a retry; unrelated packets are skipped.
			int i = retries-1;
			
			while (i >= 0) {
				try {
					socket.receive(recvPkt);
					int responseLength = recvPkt.getLength();
					byte[] responseData = recvPkt.getData();
					byte[] response = new byte[responseLength];
					
					// The datagram is copied to an array of exactly its received length before
					// parsing, since the receive buffer is bufferSize long.
					System.arraycopy(responseData, 0, response, 0, responseLength);
					Packet incoming = PacketFactory.parse(response, response.length);
					
					if (request.isSameMessage(incoming)) {
						return incoming;
					}
					
				} catch (SocketTimeoutException ste) {
					if (i > 0) {
						socket.send(sendPkt);
					}
					
					i--;
				}
			}
			
		} catch (NoRouteToHostException ignore) {
			return null;
		} catch (Exception ex) {
			logError(ex);
			return null;
		}
		
		return null;
	}
	
	public void transmit(Packet request) {
		sendBytes(request.getBuffer(), request.getLimit());
	}
	
	public synchronized void sendBytes(byte[] buffer, int length) {
		try {
			DatagramPacket sendPkt = new DatagramPacket(buffer, length, inetAddress, port);
			socket.send(sendPkt);
		} catch (NoRouteToHostException ignore) {
		} catch (SocketTimeoutException ignore) {
		} catch (Exception ex) {
			logError(ex);
		}
	}
	
	@Override
	public Packet awaitReply(Packet request) {
		Packet response = receive();
		int i = 1;
		
		while (response == null && !isClosed() && i < retries) {
			transmit(request);
			response = receive();
			i++;
		}
		
		return response;
	}
	
	@Override
	public Packet receive() {
		byte[] bytes = receiveBytes();
		
		if (bytes != null) {
			return PacketFactory.parse(bytes, bytes.length);
		}
		
		return null;
	}
	
	public byte[] receiveBytes() {
		DatagramPacket recvPkt = receivePacket();
		
		if (recvPkt != null) {
			int responseLength = recvPkt.getLength();
			byte[] responseData = recvPkt.getData();
			byte[] response = new byte[responseLength];
			System.arraycopy(responseData, 0, response, 0, responseLength);
			return response;
		}
		
		return null;
	}
	
	/**
	 * A fresh bufferSize buffer is used for each call. A timeout returns null without logging, and
	 * other errors go through logError.
	 */
	public synchronized DatagramPacket receivePacket() {
		byte[] responseBuffer = new byte[bufferSize];
		DatagramPacket recvPkt = new DatagramPacket(responseBuffer, responseBuffer.length);
		
		try {
			socket.receive(recvPkt);
			return recvPkt;
		} catch (SocketTimeoutException ignore) {
		} catch (Exception ex) {
			logError(ex);
		}
		
		return null;
	}
	
	@Override
	public void close() {
		try {
			if (socket == null) {
				return;
			}
	
			DatagramSocket temp = socket;
			/*
			 * Clear the field first so logError no longer reports errors from this socket.
			 */
			socket = null;
			temp.close();
		} catch (Exception ex) {
			LegacyLogger.log(ex);
		}
		
		super.close();
	}
	
	@Override
	public boolean isClosed() {
		DatagramSocket current = socket;
		return current == null || current.isClosed();
	}
	
	@Override public synchronized void setTimeout(int sec) {
		// Only the socket's read timeout changes; timeoutMillis keeps the constructor's value.
		currentTimeoutMillis = sec * 1000;
		
		try {
			socket.setSoTimeout(currentTimeoutMillis);
		} catch (Exception ex) {
			LegacyLogger.log(ex);
		}
	}
	
	@Override
	void request(Packet task, ReplyHandler callBack) {
		enqueue(task, callBack);
	}
	
	/**
	 * Passes 1, a function taking the reply's originator, and this channel's local address to
	 * sendAndMap.
	 */
	AdcProjectLink toProjectLink(AdcInfoReply adcInfoResponse) {
		return buildProjectLink(adcInfoResponse, 1, reply -> reply.getOriginator(), getLocalAddress());
	}
	
	@Override
	Class<AdcInfoReply> getReplyClass() {
		return AdcInfoReply.class;
	}
	
	@Override
	public String toString() {
		return getLocalAddress();
	}

	private void resolveHost() {
		if (inetAddress == null) {
			try {
				inetAddress = InetAddress.getByName(address);
			} catch (Exception ex) {
				LegacyLogger.log(ex);
			}
		}
	}
	
	private void openSocket() {
		if (socket == null) {
			try {
				socket = new DatagramSocket();
				socket.setSoTimeout(timeoutMillis);
				InetAddress tempAddress =  socket.getLocalAddress();
				localAddress = tempAddress == null ? null : tempAddress.getHostAddress();
				localPort = socket.getLocalPort();
			} catch (Exception exception) {
				LegacyLogger.log(exception);
			}
		}
	}

	/**
	 * Logging is skipped once the socket field is null or closed, and for any message containing
	 * "socket closed", so errors raised by closing the channel stay quiet.
	 */
	private void logError(Exception ex) {
		String msg = ex != null ? ex.getMessage() : null;
		if (socket != null && !socket.isClosed() && (msg == null || !msg.toLowerCase().contains("socket closed"))) {
			LegacyLogger.log(ex);
		}
	}

	/**
	 * Replies reaching convert are cast to AdcInfoReply, the type getRequestType declares.
	 */
	@Override Object convertReply(Packet reply) {
		return toProjectLink((AdcInfoReply) reply);
	}

}

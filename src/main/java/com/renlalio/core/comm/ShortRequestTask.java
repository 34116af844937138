/*
 * Sends one event counter command built from the request's short data and gives the outcome to the
 * request's reply handler along with the owner. It then drops its references. An EventModeReply is
 * forwarded as status 0 with the packet as data. Any other result sets succeeded and, unless
 * silent, replies with status 903.
 */
package com.renlalio.core.comm;

import unnamed.EventCounterCommand;
import unnamed.EventModeReply;
import unnamed.Packet;
import unnamed.Reply;
import unnamed.ReplyHandler;
import unnamed.Request;

/**
 * The Class ShortRequestTask.
 */
public class ShortRequestTask implements Runnable {
	/** The request. */
	private Request request = null;

	/** The connection. */
	private PlcComm connection = null;

	/** Set when no event mode reply was received. */
	private boolean succeeded = false;

	/** The flag telling whether to skip the failure reply. */
	private boolean silent;

	/**
	 * Class constructor.
	 *
	 * @param request
	 *            the request from the client
	 * @param connection
	 *            the connection to the PLC
	 * @param silent
	 *            whether to skip the failure reply
	 */
	public ShortRequestTask(Request request, PlcComm connection, boolean silent) {
		super();
		this.request = request;
		this.connection = connection;
		this.silent = silent;
	}

	@Override
	public void run() {
		execute();
		release();
	}

	private void release() {
		request = null;
		connection = null;
	}

	private void execute() {
		// Request data must be a Short. Another type fails the cast, the exception leaves run, and
		// release is skipped.
		short num = (short) request.getData();
		EventCounterCommand msg = new EventCounterCommand(num, (short) 0);
		Packet rcv = connection.send(msg);

		if (rcv instanceof EventModeReply) {
			Reply reply = new Reply(0, rcv);
			reply(reply);
			return;
		}

		succeeded = true;

		if (!silent)
			reply(new Reply(903));
	}

	private void reply(Reply reply) {
		// When the request has no reply handler, the reply is dropped.
		ReplyHandler requestor = request.getReplyHandler();
		if (requestor != null)
			requestor.handleReply(request.getTarget(), reply);
	}

	/**
	 * @return true if no event mode reply was received, false otherwise
	 */
	public boolean isSucceeded() {
		return succeeded;
	}
}

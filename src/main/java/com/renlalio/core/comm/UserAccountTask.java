/*
 * Requests the account list from a PLC with action command 0x04. It parses the returned XML bytes
 * into an AdcUserAccountList and replies to the request's handler. The context and connection are
 * cleared after each run.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.security.AdcUserAccountList;

import unnamed.ReplyHandler;
import unnamed.Request;
import unnamed.Reply;
import unnamed.Packet;
import unnamed.ActionCommand;
import unnamed.ActionReply;
import unnamed.UserAccountXml;

/**
 * Task to load user accounts from a PLC.
 * 
 * Retrieves all user account data from a PLC.
 */
public class UserAccountTask implements Runnable {

	private Request context = null;
	private PlcComm connection = null;
	
	public UserAccountTask(Request context0, PlcComm connection0) {
		context = context0;
		connection = connection0;
	}
	
	@Override
	public void run() {
		loadUserAccounts();
		context = null;
		connection = null;
	}
	
	private void loadUserAccounts() {
		// Stays 1 when the reply has another group, id or action, or when parsing returns null.
		Reply reply = new Reply(1);		// Default to an indeterminate state

		ActionCommand actionCommand = new ActionCommand((short)0x04);
		Packet packet2 = connection.send(actionCommand);
		// No reply at all gives status 8.
		if (packet2 == null)
			reply.setStatus(8);
		else if (packet2.getMsgGroup() == 0x8D && packet2.getMsgId() == 0x22) {
			ActionReply actionReply = (ActionReply)packet2;
			if (actionReply.getAction() == 0x04) {
				// Any result other than 1 gives 601 with no payload.
				if (actionReply.getResult() == 1) {
					AdcUserAccountList accounts = UserAccountXml.parseBytes(actionReply.getAcctData());
					if (accounts != null) {
						reply.setData(accounts);
						reply.setStatus(0);
					}
				}
				else
					reply.setStatus(601);
			}
		}
		ReplyHandler callback = context.getReplyHandler();
		if (callback != null)
			callback.handleReply(context.getTarget(), reply);		
	}
	
}

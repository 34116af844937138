/*
 * Adds a handleReply callback, taking a connector and a reply, to ReplyListener.
 */
package com.renlalio.common.model.monitor;

import unnamed.ReplyListener;
import unnamed.Reply;

public interface ScanReplyHandler extends ReplyListener {
	void handleReply(Object connector, Reply reply);	
}

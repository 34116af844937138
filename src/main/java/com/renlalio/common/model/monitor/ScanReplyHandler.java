/*
 * Adds a handleReply callback, taking a connector and a reply, to ScanState.
 */
package com.renlalio.common.model.monitor;

import unnamed.ScanState;
import unnamed.Reply;

public interface ScanReplyHandler extends ScanState {
	void handleReply(Object connector, Reply reply);	
}

/*
 * Gives ReplyHandler a type in this package; implementers still provide handleReply(connector,
 * reply).
 */
package com.renlalio.common.model.monitor;

import unnamed.ReplyHandler;
import unnamed.Reply;

//wrapper interface - doesn't add anything
public interface ReplyCallback extends ReplyHandler {
	
	@Override
	public void handleReply(Object connector, Reply reply);

}

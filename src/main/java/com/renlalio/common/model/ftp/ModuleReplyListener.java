/*
 * Receives the replies of a module firmware transfer: the link it ran on and the reply.
 */
package com.renlalio.common.model.ftp;

public interface ModuleReplyListener {

	void handleReply(Object link, ModuleReplyData reply);
}

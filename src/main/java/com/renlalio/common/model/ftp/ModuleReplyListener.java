/*
 * Receives the replies of a module firmware transfer: the link it ran on and the reply. Like an
 * FtpReplyListener it is the request's model, which gets the transfer's first reply (853, the
 * modules to update).
 */
package com.renlalio.common.model.ftp;

import unnamed.ReplyListener;

public interface ModuleReplyListener extends ReplyListener {

	void handleReply(Object link, ModuleReplyData reply);
}

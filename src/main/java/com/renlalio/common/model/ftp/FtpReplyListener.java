package com.renlalio.common.model.ftp;

import unnamed.ReplyListener;

/**
 * Listener for FTP replies.
 */
public interface FtpReplyListener extends ReplyListener {
    // Callback used to handle FTP replies
	public void handleFtpReply(Object source, FtpReplyData replyData);

}

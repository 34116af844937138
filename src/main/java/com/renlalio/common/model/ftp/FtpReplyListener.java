package com.renlalio.common.model.ftp;

import unnamed.ScanState;

/**
 * Listener for FTP replies.
 */
public interface FtpReplyListener extends ScanState {
    // Callback used to handle FTP replies
	public void handleFtpReply(Object source, FtpReplyData replyData);

}

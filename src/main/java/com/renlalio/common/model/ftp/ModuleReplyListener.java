/*
 * Receives the replies of a module firmware transfer.
 */
package com.renlalio.common.model.ftp;

public interface ModuleReplyListener {

}

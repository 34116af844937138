/*
 * Listens to the VPN client: each status message it sends, and the failures met while talking to
 * it (for example a client that is not running).
 */
package com.renlalio.core.vpn;

import com.renlalio.common.model.vpn.ixon.status.AdcIxonStatusContainer;

public interface IxonMessageListener {

	void onStatusReceived( AdcIxonStatusContainer status );

	void onException( Throwable cause );
}

/*
 * Receives the events of the VPN client's web socket: connected, disconnected with a reason, a
 * text message, and an error.
 */
package com.renlalio.core.vpn;

public interface IxonConnectionHandler {

	void onConnect();

	void onDisconnect( String reason );

	void onReceiveMessage( String message );

	void onError( Throwable cause );
}

/*
 * Keeps one shared WebSocket client and turns its callbacks into listener events. connect() runs
 * the client on a new thread, and onConnect and onDisconnect keep the connected flag that
 * connect() and disconnect() check. Each text message is parsed into an AdcIxonStatusContainer and
 * handed to every registered listener. A refused connection reaches listeners as
 * IxonMissingClientException.
 */
package com.renlalio.core.vpn;

import com.renlalio.common.model.vpn.ixon.exception.IxonMissingClientException;
import com.renlalio.common.model.vpn.ixon.status.AdcIxonStatusContainer;
import com.renlalio.common.model.vpn.ixon.status.AdcIxonStatusContainerDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class AdcIxonWebSocketManager implements IxonConnectionHandler {

	private static AdcIxonWebSocketManager instance;
	private static AdcIxonWebSocketClient client;
	private static Thread thread;
	private static Gson gson = new GsonBuilder()
			.registerTypeAdapter( AdcIxonStatusContainer.class, new AdcIxonStatusContainerDeserializer() ).create();

	/**
	 * Copy-on-write so listeners can be added or removed while a message is being dispatched
	 * without breaking the loop.
	 */
	private static List<IxonMessageListener> listeners = new CopyOnWriteArrayList<IxonMessageListener>();
	private boolean connected = false;

	private AdcIxonWebSocketManager() {
		try {
			client = new AdcIxonWebSocketClient( this, new URI( ApiClientBase.address( "vpn.client.websocket", "wss://localhost:9250" ) ) );
		}
		catch( URISyntaxException e ) {
			e.printStackTrace();
		}
	}

	public static AdcIxonWebSocketManager getInstance() {
		if( instance == null ) {
			instance = new AdcIxonWebSocketManager();
		}
		return instance;
	}

	public void addMessageListener( IxonMessageListener listener ) {
		if( listener != null && !listeners.contains( listener ) ) listeners.add( listener );
	}

	public void removeMessageListener( IxonMessageListener listener ) {
		if( listener != null && listeners.contains( listener ) ) listeners.remove( listener );
	}

	public void connect() {
		if( !connected ) {
			thread = new Thread( client );
			thread.start();
		}
	}

	public void disconnect() {
		if( connected ) {
			client.closeConnection();
			thread.interrupt();
			// Listeners are dropped on disconnect, so callers must register again before the next
			// connect.
			listeners.clear();
		}
	}

	@Override
	public void onConnect() {
		connected = true;
	}

	@Override
	public void onDisconnect( String reason ) {
		connected = false;
	}

	@Override
	public void onReceiveMessage( String message ) {
		// Parsed once per message with the registered AdcIxonStatusContainerDeserializer, and
		// every listener gets the same object.
		AdcIxonStatusContainer container = gson.fromJson( message, AdcIxonStatusContainer.class );
		for( IxonMessageListener l : listeners ) {
			l.onStatusReceived( container );
		}
	}

	@Override
	public void onError( Throwable cause ) {
		// Only connection-refused errors reach listeners; any other cause is just printed.
		if( ApiClientBase.isConnectionRefused( cause ) ) {
			IxonMissingClientException e = new IxonMissingClientException();
			for( IxonMessageListener l : listeners ) {
				l.onException( e );
			}
		} else cause.printStackTrace();
	}
}

/*
 * Bridges a JSR-356 WebSocket connection to an IxonConnectionHandler. The constructor builds a
 * Jetty client container, and run() starts it and connects this annotated endpoint to serverUri.
 * The container then calls the @OnOpen, @OnMessage, @OnClose and @OnError methods, each of which
 * forwards to the handler. run() must happen before closeConnection(), which closes the session
 * run() stored and stops the container.
 */
package com.renlalio.core.vpn;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.CountDownLatch;

import javax.websocket.ClientEndpoint;
import javax.websocket.CloseReason;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.jsr356.ClientContainer;

@ClientEndpoint
public class AdcIxonWebSocketClient implements Runnable {

	private CountDownLatch closedLatch;
	private WebSocketContainer container;
	private Session session;
	private IxonConnectionHandler manager;
	private URI serverUri;


	public AdcIxonWebSocketClient( IxonConnectionHandler manager, URI serverUri ) {
		try {
			closedLatch = new CountDownLatch( 1 );
			this.serverUri = serverUri;
			this.manager = manager;
			SslContextFactory.Client sslContextFactory = new SslContextFactory.Client( true );
			HttpClient httpClient = new HttpClient( sslContextFactory );
			ClientContainer myContainer = new ClientContainer( httpClient );
			// Registers the HttpClient as a managed bean of the container's client, so starting or
			// stopping the container also starts or stops it.
			myContainer.getClient().addManaged( httpClient );
			container = myContainer;
		}
		catch( Exception e ) {
			e.printStackTrace();
			throw new RuntimeException( e );
		}
	}

	public void closeConnection() {
		if( session != null && session.isOpen() ) {
			try {
				session.close();
			}
			catch( IOException e ) {
				e.printStackTrace();
			}
		}
		// Stops the container whether or not a session was open, which also stops the managed
		// HttpClient.
		LifeCycle.stop( container );
	}

	@OnOpen
	public void onOpen( Session session ) {
		manager.onConnect();
	}

	@OnClose
	public void onClose( Session session, CloseReason reason ) {
		manager.onDisconnect( reason.getReasonPhrase() );
		closedLatch.countDown();
	}

	@OnMessage
	public void onMessage( String message, Session session ) {
		manager.onReceiveMessage( message );
	}

	@OnError
	public void onError( Session session, Throwable cause ) {
		manager.onError( cause );
	}

	@Override
	public void run() {
		try {
			( ( ClientContainer )container ).start();
			session = container.connectToServer( this, serverUri );
		}
		catch( Exception e ) {
			// Failures while starting or connecting go to onError with no session, so the handler
			// sees them like any other socket error.
			onError( null, e );
		}
	}

}

/*
 * WebSocket servlet that upgrades requests on its URL and gives each connection a
 * WebSocketEndpoint fed by a new MessageSource from the SourceFactory. configure sets the idle
 * timeout and installs the creator. GET and POST requests that are not upgraded get a fixed text
 * reply.
 */
package unnamed;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeResponse;
import org.eclipse.jetty.websocket.servlet.WebSocketCreator;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

public class SocketServlet extends WebSocketServlet {
	
	private SourceFactory sourceFactory;
	
	private SocketCreator socketCreator = new SocketCreator();
	
	public SocketServlet(SourceFactory sourceFactory) {
		this.sourceFactory = sourceFactory;
	}
	
	public void configure(WebSocketServletFactory factory) {
		// Sockets with no traffic for 10000 ms (10 s) are closed.
		factory.getPolicy().setIdleTimeout(10000);
		factory.setCreator(socketCreator);
	}
	
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
		String msg = "HTTP GET method not implemented.";
		System.out.println(msg);
		
		PrintWriter out = res.getWriter();
		out.println(msg);
	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		String msg = "HTTP POST method not implemented.";
		System.out.println(msg);
		
		PrintWriter out = res.getWriter();
		out.println(msg);
	}
	
	private class SocketCreator implements WebSocketCreator {
		
		private AtomicInteger connectionCount = new AtomicInteger(0);
		
		/**
		 * Called by Jetty for each accepted upgrade.
		 */
		public Object createWebSocket(
				ServletUpgradeRequest req, 
				ServletUpgradeResponse resp) {
			// Each connection gets its own MessageSource, so messages are never shared between
			// peers through one source.
			return new WebSocketEndpoint(sourceFactory.createSource());
		}		
	}
}

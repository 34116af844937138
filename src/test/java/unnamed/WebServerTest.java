/*
 * Starts the built-in web server on a free loopback port with a served folder, an API route and a
 * web socket route, fetches a page, an API answer and a pushed socket message, then stops it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class WebServerTest {

	@Test
	@Timeout(value = 30, unit = TimeUnit.SECONDS)
	void servesPagesApiAndSocketOnLoopback(@TempDir Path mount) throws Exception {
		Files.createDirectories(mount.resolve("design"));
		Files.writeString(mount.resolve("design").resolve("Main.html"), "<html>Main page</html>");

		AtomicReference<Consumer<String>> subscriber = new AtomicReference<>();
		List<HandlerSpec> specs = List.of(
				new HandlerSpec("/design/", "/design/", false, false, null),
				new HandlerSpec("/api/", HandlerSpec.HandlerType.STANDARD_API,
						request -> new Response(200, Response.ContentType.JSON, "{\"got\":\"" + request + "\"}"), null),
				new HandlerSpec("/webapi", () -> consumer -> subscriber.set(consumer)));

		int port = freePort();
		WebServer webServer = new WebServer(port, mount.toString(), specs, true);
		webServer.start();
		try {
			HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
			String base = "http://localhost:" + port;

			HttpResponse<String> page = get(client, base + "/design/Main.html");
			assertEquals(200, page.statusCode());
			assertEquals("<html>Main page</html>", page.body());

			HttpResponse<String> api = get(client, base + "/api/?id=4");
			assertEquals(200, api.statusCode());
			assertEquals("{\"got\":\"id:4;\"}", api.body().trim());
			assertTrue(api.headers().firstValue("Content-Type").orElse("").startsWith("application/json"));

			// The served folder is never listed, and nothing outside it is reachable.
			assertNotEquals(200, get(client, base + "/design/").statusCode());
			assertEquals(404, get(client, base + "/design/missing.html").statusCode());

			CompletableFuture<String> received = new CompletableFuture<>();
			WebSocket socket = client.newWebSocketBuilder()
					.buildAsync(URI.create("ws://localhost:" + port + "/webapi"), new WebSocket.Listener() {
						@Override
						public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
							received.complete(data.toString());
							return null;
						}
					}).get(5, TimeUnit.SECONDS);
			// The endpoint gets its session just after the handshake answer, so a push that comes too early is dropped.
			for (int attempt = 0; attempt < 50 && !received.isDone(); attempt++) {
				subscriber.get().accept("tag update");
				Thread.sleep(50);
			}
			assertEquals("tag update", received.get(5, TimeUnit.SECONDS));
			socket.abort();
		} finally {
			stop(webServer);
		}
	}

	/** A page that closed its socket no longer stops the tag stream the simulator posts. */
	@Test
	@Timeout(value = 30, unit = TimeUnit.SECONDS)
	void aClosedPageLeavesThePostedTagStreamAnswered(@TempDir Path mount) throws Exception {
		int port = freePort();
		WebServer webServer = new WebServer(port, mount.toString(), List.of(new HandlerSpec("/webapi", new PageHandlerFactory())), true);
		webServer.start();
		try {
			CompletableFuture<Void> closed = new CompletableFuture<>();
			WebSocket socket = HttpClient.newHttpClient().newWebSocketBuilder()
					.buildAsync(URI.create("ws://localhost:" + port + "/webapi"), new WebSocket.Listener() {
						@Override
						public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
							closed.complete(null);
							return null;
						}
					}).get(5, TimeUnit.SECONDS);
			socket.sendClose(WebSocket.NORMAL_CLOSURE, "");
			closed.get(5, TimeUnit.SECONDS);
			assertEquals(200, new SyncWebRequestHandler().handle("").code);
		} finally {
			stop(webServer);
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return probe.getLocalPort();
		}
	}

	/** The program never stops its server; the test stops the Jetty server it built. */
	private static void stop(WebServer webServer) throws Exception {
		Field field = WebServer.class.getDeclaredField("server");
		field.setAccessible(true);
		((Server) field.get(webServer)).stop();
	}

	private static HttpResponse<String> get(HttpClient client, String url) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(5)).GET().build();
		return client.send(request, HttpResponse.BodyHandlers.ofString());
	}
}

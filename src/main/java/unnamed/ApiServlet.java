/*
 * Serves an API URL by passing requests to two RequestHandler callbacks, one for GET and one for
 * POST. Each request switches to async mode and runs on a container thread through
 * AsyncContext.start; complete at the end of run releases the response. GET flattens the query
 * parameters into one string, and POST passes the raw body text. A missing handler gives a fixed
 * 200 text reply, and POST also records its handling time in RollingAverage.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.servlet.AsyncContext;
import javax.servlet.AsyncEvent;
import javax.servlet.AsyncListener;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet (asyncSupported = true)
public class ApiServlet extends HttpServlet {
	
	RequestHandler getHandler = null;
	RequestHandler postHandler = null;
	
	public ApiServlet(RequestHandler getHandler, RequestHandler postHandler) {
		this.getHandler = getHandler;
		this.postHandler = postHandler;
	}

	protected void doGet(final HttpServletRequest request, final HttpServletResponse response) {
		/* start agent */
		final AsyncContext asyncContext = request.startAsync();
		
		asyncContext.start(
				new Runnable() {
			
			public void run() {
				StringBuilder body = new StringBuilder();
				Response resp;
				try {
					
					if (getHandler != null) {
						/* Build the request body from the
						 * parameter list: format is
						 * [name]:[value], e.g. id:4
						 * or name:[1,2,3,5] for arrays */
						for (Map.Entry<String,String[]>  entry : request.getParameterMap().entrySet()) {
							String[] values = entry.getValue();
							body.append(entry.getKey() + ":");
							
							for (int i = 0; i < values.length; i++) {
								body.append(values[i]);
								if (i != values.length - 1) {
									body.append(",");
								}
							} // for
							body.append(";");
						} // for		
						/* send it to the GET handler */
						resp = getHandler.handle(body.toString());
					} else {
						resp = new Response(200, 
								Response.ContentType.TEXT, 
								"HTTP GET method not implemented.");
					}
					// Status and content type both come from the handler's Response.
					response.setStatus(resp.code);
					response.setContentType(resp.contentType);
					response.getWriter().println(resp.body);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Runs after an IOException as well, so the async request is still completed.
				asyncContext.complete();
			} // run()
		});
	}
	
	protected void doPost(final HttpServletRequest request, final HttpServletResponse response) {

		final AsyncContext asyncContext = request.startAsync();
		// The listener only logs timeouts and errors; it does not complete or change the response.
		asyncContext.addListener(new AsyncListener() {

			public void onTimeout(AsyncEvent event) throws IOException {
				System.out.println("Async context timed out: " + event.toString());
			}

			public void onStartAsync(AsyncEvent event) throws IOException {
			}

			public void onError(AsyncEvent event) throws IOException {
				System.out.println("Async context error: " + event.toString());
			}

			public void onComplete(AsyncEvent event) throws IOException {
			}
		});
		asyncContext.start(new Runnable() {
			public void run() {
				
				/* time processing */
				long startTime = System.currentTimeMillis();
				
				Response resp = null;
				try {
					if (postHandler != null) {
						// Lines are rejoined with the system line separator, so the original line
						// endings are replaced and the final newline is dropped.
						String body = request.getReader().lines().collect(Collectors.joining(System.lineSeparator()));
						
						resp = postHandler.handle(body);
					} else {
						resp =  new Response(200,
								Response.ContentType.TEXT,
								"HTTP POST method not implemented.");
					}
					
					/* Save time duration for the rolling average, for
					 * debugging */
					RollingAverage.addSample((int) (System.currentTimeMillis() - startTime) );
					
					/* Debugging code */
					long totalTime = System.currentTimeMillis() - startTime;
					int xTotalTime = (int) (System.currentTimeMillis() - startTime);
					// Only handling that took longer than 30000 ms (30 s) is printed.
					if (totalTime > 30000) {
						System.out.println("Waited time: (long)" + totalTime + 
								" (INT) " + xTotalTime);
					}
					/* =========== End of code ================= */
					
					response.setStatus(resp.code);
					response.setContentType(resp.contentType);
					response.getWriter().println(resp.body);
				} catch (IOException e) {
					// The handler's reply body is logged if it had already answered; otherwise
					// null is logged.
					ErrorLogger.log(ErrorLogger.INFO, "Servlet IO Exception. Message: " + (resp != null ? resp.body : null));
					response.setStatus(500);
				} // try
				try {
					// complete can throw IllegalStateException if the context has already been
					// completed or timed out; the exception is logged, not rethrown.
					asyncContext.complete();
				} catch (IllegalStateException e) {
					ErrorLogger.log(e);
				}
			}
		});
	}
	
	
}

/*
 * Creates the message source behind the simulator's /webapi web socket endpoint.
 */
package unnamed;

public class PageHandlerFactory implements SourceFactory {

	@Override
	public MessageSource createSource() {
		throw new UnsupportedOperationException("gap");
	}
}

/*
 * Reads one GS drive slot of the link's drive module over the given route and reports the result
 * to the listener.
 */
package unnamed;

import com.renlalio.common.model.system.SystemTypes.SystemGroup.RouteKind;

public class SingleIndexTask extends ProtocolTask {
	private final int slot;
	private final RouteKind routeKind;

	public SingleIndexTask(Object link, int slot, RouteKind routeKind, ReplyHandler listener) {
		super(link, listener, true);
		this.slot = slot;
		this.routeKind = routeKind;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("gap");
	}
}

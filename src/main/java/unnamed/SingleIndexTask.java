/*
 * Reads one GS drive slot of the link's drive module over the given route and reports the result
 * to the listener.
 */
package unnamed;

import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.system.SystemTypes.SystemGroup.RouteKind;

import java.util.Arrays;
import java.util.Vector;

public class SingleIndexTask extends ProtocolTask {
	private final int slot;
	private final RouteKind routeKind;

	public SingleIndexTask(Object link, int slot, RouteKind routeKind, ReplyHandler listener) {
		super(link, listener, true);
		this.slot = slot;
		this.routeKind = routeKind;
	}

	/**
	 * Reads the drive at the slot over the route, asking again while it reports busy (11), and
	 * passes the last reply (node number, drive type and model type) to the listener.
	 */
	@Override
	public void run() {
		for (int attempt = 0; ; attempt++) {
			sendRequest(SystemCommand.GET_GSDRIVE_DISCOVERY_STATUS, new Vector<Object>(Arrays.asList(slot, routeKind, attempt)));
			if (getReplyCode() != 11 || attempt >= getMaxBusyRetries()) {
				break;
			}
			try {
				Thread.sleep(getBusyRetrySeconds() * 1000L);
			} catch (InterruptedException e) {
				break;
			}
		}
		reportResult();
		finish();
	}
}

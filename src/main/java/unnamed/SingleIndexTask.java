/*
 * Reads one GS drive slot of the link's drive module over the given route and reports the result
 * to the listener.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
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
	 * passes the drive its idle reply names (node number, drive type and model type), on this
	 * route, to the listener as discovered (711); with no such drive, the next route is to be
	 * tried (715).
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
				Thread.currentThread().interrupt();
				finish();
				return;
			}
		}
		Vector<?> reply = getReplyCode() == 0 ? (Vector<?>) getReplyData() : null;
		AdcGsDriveModule drive = reply == null ? null
				: AdcModuleDefine.createGsDrive((Integer) reply.get(1), (Integer) reply.get(2), (Integer) reply.get(0));
		if (drive != null) {
			drive.setRoute(routeKind);
		}
		postStatus(drive != null ? 711 : 715, drive);
		finish();
	}
}

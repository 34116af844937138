/*
 * Receiver of the outcome of a background project load: setResult stores the result, then
 * notifyResult wakes whoever waits for it.
 */
package unnamed;

import com.renlalio.common.model.system.SystemResult;

public interface NotificationListener {
	void setResult(SystemResult result);

	void notifyResult();
}

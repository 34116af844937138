/*
 * Told the result of a request sent over a PLC link (a command, a link setup, a memory poll),
 * with the link or owner the request was made for.
 */
package unnamed;

import com.renlalio.common.model.system.SystemResult;

@FunctionalInterface
public interface ResultCallback {
    void onResult(Object source, SystemResult result);
}

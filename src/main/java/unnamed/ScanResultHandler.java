/*
 * Listener of a scan debug session: receives each poll result for the link it runs on.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;

public interface ScanResultHandler extends ReplyListener {
	void onScanResult(AdcProjectLink link, ScanResult result);
}

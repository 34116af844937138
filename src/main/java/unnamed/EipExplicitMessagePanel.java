/*
 * Message editor that adds to its base class only the loading of the message's values after
 * construction.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcEthernetIPExpMessage;

public class EipExplicitMessagePanel extends EthernetIpMessageEditor {
	/**
	 * This method initializes this
	 * @param message
	 */
	public EipExplicitMessagePanel(AdcEthernetIPExpMessage message) {
		super(message);

		// Load the message's values
		setupTags();
	}
}

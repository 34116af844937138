/*
 * Dialog that shows the Protos X system discovered on the network and lets the user take it;
 * getPxSystem gives the system once the dialog was accepted.
 */
package unnamed;

import com.renlalio.common.model.plc.px.PxSystem;

public class PxSystemDialog extends BaseDialog {

	private final PxSystem pxSystem;

	/**
	 * @param discovered the discovered system (a PxSystem)
	 */
	public PxSystemDialog(final Object discovered) {
		super(null, "Protos X System", true);
		pxSystem = (discovered instanceof PxSystem) ? (PxSystem) discovered : null;
		throw new UnsupportedOperationException("gap");
	}

	public PxSystem getPxSystem() {
		return pxSystem;
	}
}

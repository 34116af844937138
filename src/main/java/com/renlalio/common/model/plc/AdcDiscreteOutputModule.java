/*
 * Discrete output module; besides the channel faults it can report blown channel fuses.
 */
package com.renlalio.common.model.plc;

import java.util.List;

public abstract class AdcDiscreteOutputModule extends AdcIoModule implements CommonDiscreteOutputModule {

	public List<AdcIoStatusItem> getChannelFuseBlownStatus() {
		return getStatusItemsLabelled(MstLabels.FUSE);
	}
}

/*
 * Remote group that holds one AMC module: base 1 is a virtual AMC chassis with the AMC head in
 * slot 0 and the AMC module in slot 1; the group number is the module's node number.
 */
package com.renlalio.common.model.plc.amc;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcRemoteBaseGroup;

public class AdcAmcBaseGroup extends AdcRemoteBaseGroup {

	public AdcAmcBaseGroup() {
		super();
	}

	public AdcAmcBaseGroup(final int groupNumber) {
		super(groupNumber);
	}

	public AdcAmcModule getAmcModule() {
		final AdcModule module = getAdminModule(1, 1);
		return (module instanceof AdcAmcModule) ? (AdcAmcModule) module : null;
	}
}

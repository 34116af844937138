/*
 * Remote base group, addressed on the network by its group number.
 */
package com.renlalio.common.model.plc;

public class AdcRemoteBaseGroup extends AdcBaseGroup {

	public AdcRemoteBaseGroup() {
		super();
	}

	public AdcRemoteBaseGroup(final int groupNumber) {
		super(groupNumber);
	}
}

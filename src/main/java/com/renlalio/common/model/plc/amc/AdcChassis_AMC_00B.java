/*
 * Virtual chassis of an AMC group: slot 0 for the AMC head module, slot 1 for the AMC module.
 */
package com.renlalio.common.model.plc.amc;

import com.renlalio.common.model.plc.AdcBaseChassis;

public class AdcChassis_AMC_00B extends AdcBaseChassis {

	public AdcChassis_AMC_00B() {
		setNumSlots(2);
	}
}

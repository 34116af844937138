/*
 * The kinds of module whose number per group is limited, with the labels the group capacity
 * display shows for them; both arrays are read by the same index.
 */
package com.renlalio.common.model;

import com.renlalio.common.model.plc.AdcCommInterfaceModule;
import com.renlalio.common.model.plc.AdcConfigInterfaceModule;
import com.renlalio.common.model.plc.AdcHighSpeedIoModule;

public class ModuleCategories {

	public static final Class<?>[] MODULE_TYPES = {
			AdcCommInterfaceModule.class, AdcConfigInterfaceModule.class, AdcHighSpeedIoModule.class };

	public static final String[] MODULE_TYPE_LABELS = {
			"communication modules", "configuration modules", "high-speed I/O modules" };

	private ModuleCategories() {
	}
}

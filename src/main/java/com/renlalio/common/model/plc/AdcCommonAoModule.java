/*
 * Analog output module whose outputs take set values when the PLC stops.
 */
package com.renlalio.common.model.plc;

import java.util.List;

public interface AdcCommonAoModule {

	List<AdcIoPoint> getOutPoints();

	/**
	 * The stop-mode value of the output at the index (from 0).
	 */
	int getStopModeValue(int index);
}

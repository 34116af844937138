/*
 * PX group headed by a bus coupler.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.plc.AdcBaseGroup;

public class PxGroup extends AdcBaseGroup {

}

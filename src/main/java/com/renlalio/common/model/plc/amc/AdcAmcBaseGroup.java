/*
 * Remote group that holds one AMC module.
 */
package com.renlalio.common.model.plc.amc;

import com.renlalio.common.model.plc.AdcRemoteBaseGroup;

public class AdcAmcBaseGroup extends AdcRemoteBaseGroup {

}

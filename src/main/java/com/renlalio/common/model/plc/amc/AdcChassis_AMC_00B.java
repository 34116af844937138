/*
 * Virtual chassis of an AMC group.
 */
package com.renlalio.common.model.plc.amc;

import com.renlalio.common.model.plc.AdcBaseChassis;

public class AdcChassis_AMC_00B extends AdcBaseChassis {

}

/*
 * P3 slotted base.
 */
package com.renlalio.common.model.plc;

public abstract class P3Chassis extends AdcBaseChassis implements SlottedBaseChassis {

}

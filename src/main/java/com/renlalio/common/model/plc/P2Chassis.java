/*
 * P2 slotted base.
 */
package com.renlalio.common.model.plc;

public abstract class P2Chassis extends AdcBaseChassis implements SlottedBaseChassis {

}

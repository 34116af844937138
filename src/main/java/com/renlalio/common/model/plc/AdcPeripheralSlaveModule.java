/*
 * Node-addressed peripheral on the CPU network (HMI, GS drive): node number.
 */
package com.renlalio.common.model.plc;

public abstract class AdcPeripheralSlaveModule extends AdcModule {

}

/*
 * GS-series drive on the CPU drive network: node number, drive/model type, duplicates and instruction flags.
 */
package com.renlalio.common.model.plc;

public abstract class AdcGsDriveModule extends AdcPeripheralSlaveModule {

}

/*
 * PX terminal with discrete inputs and outputs.
 */
package com.renlalio.common.model.plc.px;

public class PxDiscreteComboModule extends PxDataModule {

}

/*
 * PX analog input terminal.
 */
package com.renlalio.common.model.plc.px;

public class PxAnalogInputModule extends PxDataModule implements PxAnalogModule, PxInputModule {

}

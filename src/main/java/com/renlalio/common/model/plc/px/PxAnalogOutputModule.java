/*
 * PX analog output terminal.
 */
package com.renlalio.common.model.plc.px;

public class PxAnalogOutputModule extends PxDataModule implements PxAnalogModule, PxOutputModule {

}

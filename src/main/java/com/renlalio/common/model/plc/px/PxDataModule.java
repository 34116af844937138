/*
 * PX data (I/O) terminal and its data byte usage.
 */
package com.renlalio.common.model.plc.px;

public abstract class PxDataModule extends PxModule {

}

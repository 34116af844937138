/*
 * Remote-base slave module: I/O update option and scan/time-base I/O numbers and offsets.
 */
package com.renlalio.common.model.plc;

public abstract class AdcRemoteSlaveModule extends AdcModule {

}

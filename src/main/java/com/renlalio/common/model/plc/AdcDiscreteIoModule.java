/*
 * Discrete module with both inputs and outputs.
 */
package com.renlalio.common.model.plc;

public abstract class AdcDiscreteIoModule extends AdcIoModule implements CommonDiscreteInputModule, CommonDiscreteOutputModule {

}

/*
 * Discrete input module.
 */
package com.renlalio.common.model.plc;

public abstract class AdcDiscreteInputModule extends AdcIoModule implements CommonDiscreteInputModule {

}

/*
 * Hybrid analog output module: the analog outputs of a hybrid module, whose number of points the
 * concrete module gives.
 */
package com.renlalio.common.model.plc;

public abstract class HybridAnalogOutputModule extends AdcAnalogOutputModule {
}

/*
 * Analog output module with stop-mode values.
 */
package com.renlalio.common.model.plc;

public interface AdcCommonAoModule {

}

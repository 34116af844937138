/*
 * Module or base that takes a downloaded configuration (config transfer, firmware).
 */
package com.renlalio.common.model.plc;

public interface AdcConfigurableModule {

}

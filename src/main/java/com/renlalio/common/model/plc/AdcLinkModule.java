/*
 * Expansion link module.
 */
package com.renlalio.common.model.plc;

public interface AdcLinkModule {

}

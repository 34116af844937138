/*
 * Expansion (base link) module.
 */
package com.renlalio.common.model.plc;

public abstract class AdcExpansionModule extends AdcModule {

}

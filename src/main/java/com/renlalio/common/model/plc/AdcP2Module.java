/*
 * Marks P2-platform CPUs and modules.
 */
package com.renlalio.common.model.plc;

public interface AdcP2Module extends AdcP2ModelObject {

}

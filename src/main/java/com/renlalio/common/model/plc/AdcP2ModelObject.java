/*
 * Marks P2-platform hardware parts.
 */
package com.renlalio.common.model.plc;

public interface AdcP2ModelObject {

}

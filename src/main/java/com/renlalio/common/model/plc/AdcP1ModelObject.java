/*
 * Marks P1-platform hardware parts.
 */
package com.renlalio.common.model.plc;

public interface AdcP1ModelObject {

}

/*
 * Marks P3-platform hardware parts.
 */
package com.renlalio.common.model.plc;

public interface AdcP3ModelObject {

}

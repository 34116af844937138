/*
 * Marks P3-platform I/O modules.
 */
package com.renlalio.common.model.plc;

public interface AdcP3Module extends AdcP3ModelObject {

}

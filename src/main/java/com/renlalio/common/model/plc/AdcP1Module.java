/*
 * Marks P1-platform modules.
 */
package com.renlalio.common.model.plc;

public interface AdcP1Module extends AdcP1ModelObject {

}

/*
 * SHELL getLcdName/setLcdName, get/setLcdScrollPeriod, getDisplay
 */
package com.renlalio.common.model.plc;

public interface LcdInterface {
}

/*
 * Module with serial and Ethernet ports: port bounds and colors, serial port creation and config data.
 */
package com.renlalio.common.model.plc;

public abstract class AdcCommunicationModule extends AdcModule {

}

/*
 * External network device (EtherNet/IP, CPE, MQTT, peer sync): id number, device name, tags and slave IP address.
 */
package com.renlalio.common.model.plc;

public abstract class AdcExternalDeviceModule extends AdcModule {

}

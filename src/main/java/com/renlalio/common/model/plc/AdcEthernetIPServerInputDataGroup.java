/*
 * Input data block of the EtherNet/IP server.
 */
package com.renlalio.common.model.plc;

public class AdcEthernetIPServerInputDataGroup extends AdcEthernetIPServerDataGroup {

}

/*
 * Data block of the EtherNet/IP server: enable, connection point, data array, element count and explicit ids.
 */
package com.renlalio.common.model.plc;

import java.io.Serializable;

public abstract class AdcEthernetIPServerDataGroup implements Serializable {

}

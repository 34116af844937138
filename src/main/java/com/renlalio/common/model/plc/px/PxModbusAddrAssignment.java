/*
 * Modbus register blocks assigned to the terminals of a PX group.
 */
package com.renlalio.common.model.plc.px;

public class PxModbusAddrAssignment {

}

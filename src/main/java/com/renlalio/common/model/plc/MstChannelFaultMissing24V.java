/*
 * Status bits of a module: channel fault and missing external 24V.
 */
package com.renlalio.common.model.plc;

class MstChannelFaultMissing24V extends AdcModule.MstProvider {

}

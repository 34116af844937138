/*
 * Status bits of a module: channel fault.
 */
package com.renlalio.common.model.plc;

class MstChannelFault extends AdcModule.MstProvider {

}

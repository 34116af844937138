/*
 * Status bits of a module: missing external 24V per group of channels.
 */
package com.renlalio.common.model.plc;

class MstMissing24V extends AdcModule.MstProvider {

}

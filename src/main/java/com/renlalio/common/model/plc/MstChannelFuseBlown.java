/*
 * Status bits of a module: channel fuse blown.
 */
package com.renlalio.common.model.plc;

class MstChannelFuseBlown extends AdcModule.MstProvider {

}

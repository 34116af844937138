/*
 * Status bits of a module: module failed and channel out of range.
 */
package com.renlalio.common.model.plc;

class MstFailOutOfRange extends AdcModule.MstProvider {

}

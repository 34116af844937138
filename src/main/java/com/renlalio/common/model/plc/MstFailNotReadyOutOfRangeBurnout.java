/*
 * Status bits of a module: failed, not ready, channel out of range and burnout.
 */
package com.renlalio.common.model.plc;

class MstFailNotReadyOutOfRangeBurnout extends AdcModule.MstProvider {

}

/*
 * Remote base group addressed by its group number.
 */
package com.renlalio.common.model.plc;

public class AdcRemoteBaseGroup extends AdcBaseGroup {

}

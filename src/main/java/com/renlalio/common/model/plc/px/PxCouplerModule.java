/*
 * PX bus coupler in slot 0 of a PX group: group number, scan/time base and group limits.
 */
package com.renlalio.common.model.plc.px;

public class PxCouplerModule extends PxHeadModule {

}

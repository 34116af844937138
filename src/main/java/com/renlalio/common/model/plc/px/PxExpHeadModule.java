/*
 * PX expansion head module.
 */
package com.renlalio.common.model.plc.px;

public class PxExpHeadModule extends PxHeadModule {

}

/*
 * Head of a PX expansion block.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.plc.ResourceUsageKeeper;

public abstract class PxHeadModule extends PxModule implements ResourceUsageKeeper {

}

/*
 * PX terminal: extent, form (stack) type and tag creation.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.plc.StackableModule;

public abstract class PxModule extends StackableModule {

}

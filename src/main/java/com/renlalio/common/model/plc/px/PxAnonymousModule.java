/*
 * Marks the Protos X parts that have no settings of their own (expansion heads, end terminals and
 * adapters): the module dialog has no page for them, so the chassis does not offer them for
 * editing.
 */
package com.renlalio.common.model.plc.px;

public interface PxAnonymousModule {

}

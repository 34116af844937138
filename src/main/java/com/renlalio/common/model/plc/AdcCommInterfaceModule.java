/*
 * Kind of communication-interface module, counted per group.
 */
package com.renlalio.common.model.plc;

public interface AdcCommInterfaceModule {

}

/*
 * Input module kind.
 */
package com.renlalio.common.model.plc;

public interface CommonInputModule {

}

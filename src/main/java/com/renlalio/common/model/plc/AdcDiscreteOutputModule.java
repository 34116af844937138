/*
 * Discrete output module: fuse-blown and ESCP channel status.
 */
package com.renlalio.common.model.plc;

public abstract class AdcDiscreteOutputModule extends AdcIoModule implements CommonDiscreteOutputModule {

}

/*
 * Eight-point discrete output module that supplies an MstChannelFaultMissing24V provider built
 * with 4; everything else is inherited.
 */
package com.renlalio.common.model.plc;

public class AdcModule_P3_08TD1SF extends AdcDiscreteOutputModule implements AdcP3Module {

    @Override
    protected MstProvider createMstProvider() {
        return new MstChannelFaultMissing24V(4);
    }

    @Override
    public int getNumPoints() {
        return 8;
    }
}

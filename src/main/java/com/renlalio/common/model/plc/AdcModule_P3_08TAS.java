/*
 * Eight-point discrete output module that supplies an MstChannelFuseBlown status provider;
 * everything else is inherited.
 */
package com.renlalio.common.model.plc;

public class AdcModule_P3_08TAS extends AdcDiscreteOutputModule implements AdcP3Module {

    @Override
    protected MstProvider createMstProvider() {
        return new MstChannelFuseBlown();
    }

    @Override
    public int getNumPoints() {
        return 8;
    }
}

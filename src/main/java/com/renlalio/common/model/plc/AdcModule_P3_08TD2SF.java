/*
 * Eight-point discrete output module that supplies an MstChannelFault status provider; everything
 * else is inherited.
 */
package com.renlalio.common.model.plc;

public class AdcModule_P3_08TD2SF extends AdcDiscreteOutputModule implements AdcP3Module {

    @Override
    protected MstProvider createMstProvider() {
        return new MstChannelFault();
    }

    @Override
    public int getNumPoints() {
        return 8;
    }
}

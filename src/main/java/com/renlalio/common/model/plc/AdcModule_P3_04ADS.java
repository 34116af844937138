/*
 * Four-point analog input module that keeps channel and power option bytes and a free-text comment
 * as XML elements. It allows comments and data range changes and uses an MstFailOutOfRange status
 * provider.
 */
package com.renlalio.common.model.plc;

import javax.xml.bind.annotation.XmlElement;

public class AdcModule_P3_04ADS extends AdcAnalogInputModule implements AdcP3Module {

    /**
     * These stay null until a setter or XML binding fills them, since no init override allocates
     * them here.
     */
    private byte[] channelOption = null;
    private byte[] powerOption = null;
    private String comments = null;

    @Override
    public int getNumPoints() {
        return 4;
    }

    @Override
    protected MstProvider createMstProvider() {
        return new MstFailOutOfRange();
    }

    @Override
    @XmlElement
    public byte[] getChannelOption() {
        return channelOption;
    }

    @XmlElement
    public byte[] getPowerOption() {
        return powerOption;
    }

    @Override
    public void setChannelOption(byte[] channelOption) {
        this.channelOption = channelOption;
    }

    public void setPowerOption(byte[] powerOption) {
        this.powerOption = powerOption;
    }

    @Override
    @XmlElement
    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    @Override
    public boolean isCommentable() {
        return true;
    }

    @Override
    public boolean isDataRangeMutable() {
        return true;
    }
}

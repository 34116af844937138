/*
 * Copy of a tag taken from a remote project (read from operand XML), kept as plain tag state.
 */
package com.renlalio.common.model.tag;

public class AdcRemoteTag extends BasicTag {

    public AdcRemoteTag() {
    }

    public AdcRemoteTag(BasicTag tag) {
        super(tag);
    }
}

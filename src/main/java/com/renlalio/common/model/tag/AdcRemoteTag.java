/*
 * Copy of a tag taken from a remote project, kept as plain tag state.
 */
package com.renlalio.common.model.tag;


public class AdcRemoteTag extends BasicTag {
    public AdcRemoteTag() {
    }

    public AdcRemoteTag(BasicTag basicTag) {
        throw new UnsupportedOperationException("gap");
    }
}

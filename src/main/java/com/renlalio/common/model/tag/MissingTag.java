/*
 * Placeholder tag for a row whose tag no longer exists; it reports itself deleted.
 */
package com.renlalio.common.model.tag;

public class MissingTag extends AdcTag {

    @Override
    public boolean isDeleted() {
        return true;
    }
}

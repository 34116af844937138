/*
 * Task-local tag placeholder that maps to a real tag when the task is used.
 */
package com.renlalio.common.model.tag;

import unnamed.TagFilter;

public class AdcLocalTag extends AdcAbstractTag {
    public AdcLocalTag() {
    }

    public AdcLocalTag(String stringValue, TagFilter tagFilter) {
        throw new UnsupportedOperationException("gap");
    }

    public int getMapMode() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getTagRef() {
        throw new UnsupportedOperationException("gap");
    }

    public void setRefCount(int refCount) {
        throw new UnsupportedOperationException("gap");
    }
}

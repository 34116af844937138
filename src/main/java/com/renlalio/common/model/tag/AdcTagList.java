/*
 * Ordered list of tags with lookup by name.
 */
package com.renlalio.common.model.tag;

import com.renlalio.common.model.project.AdcProject;
import java.util.List;
import java.util.Vector;

public class AdcTagList implements Cloneable {
    private Vector<AdcTag> tags;

    public AdcTagList() {
    }

    public AdcTagList(List<AdcAbstractTag> list) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcTagList(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public void add(AdcTag adcTag) {
        throw new UnsupportedOperationException("gap");
    }

    public void addAll(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public void addTag(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public void addTags(List<AdcAbstractTag> list) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcAbstractTag findTag(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcAbstractTag getTag(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public Vector<AdcTag> getTags() {
        return tags;
    }

    public void refreshStructTagElements(AdcProject adcProject) {
        throw new UnsupportedOperationException("gap");
    }

    public void setTags(Vector<AdcTag> tags) {
        this.tags = tags;
    }

    public int sizeOfTags() {
        throw new UnsupportedOperationException("gap");
    }

    public Object stream() {
        throw new UnsupportedOperationException("gap");
    }
}

/*
 * Ordered list of tags, as stored in a tag file and used for monitor and write requests; lookup
 * by name ignores case.
 */
package com.renlalio.common.model.tag;

import com.renlalio.common.model.project.AdcProject;

import java.util.Collection;
import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import unnamed.TagNameDictionary;

@XmlRootElement
public class AdcTagList implements Cloneable, java.io.Serializable {

    private Vector<AdcAbstractTag> tags = new Vector<>();

    public AdcTagList() {
    }

    public AdcTagList(Collection<? extends AdcAbstractTag> tags) {
        this.tags.addAll(tags);
    }

    @XmlElement
    public Vector<AdcAbstractTag> getTags() {
        return tags;
    }

    public void setTags(Collection<? extends AdcAbstractTag> tags) {
        this.tags = new Vector<>(tags);
    }

    public int sizeOfTags() {
        return tags.size();
    }

    public AdcAbstractTag getTag(int index) {
        return tags.get(index);
    }

    public void addTag(AdcAbstractTag tag) {
        tags.add(tag);
    }

    public void addTags(Collection<? extends AdcAbstractTag> more) {
        tags.addAll(more);
    }

    /**
     * The tag of that name, ignoring case, or null.
     */
    public AdcAbstractTag findTag(String tagName) {
        for (AdcAbstractTag tag : tags) {
            if (tag != null && tag.getTagName() != null && tag.getTagName().equalsIgnoreCase(tagName)) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Position of that very tag in the list, or -1.
     */
    public int findTag(AdcAbstractTag tag) {
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i) == tag) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Links every structure tag of the list to its element tags, taken by name from the project's
     * tag dictionary.
     */
    public void refreshStructTagElements(AdcProject project) {
        TagNameDictionary dictionary = project.getTagnameDictionary();
        for (AdcAbstractTag tag : tags) {
            if (tag instanceof BasicTag && tag.isStructure()) {
                java.util.List<AdcTag> elements = ((BasicTag) tag).getStructureElements();
                for (int i = 0; i < elements.size(); i++) {
                    AdcTag element = elements.get(i);
                    AdcAbstractTag current = element != null ? dictionary.findTag(element.getTagName()) : null;
                    if (current instanceof AdcTag) {
                        elements.set(i, (AdcTag) current);
                    }
                }
            }
        }
    }

    @Override
    public Object clone() {
        try {
            AdcTagList copy = (AdcTagList) super.clone();
            copy.tags = new Vector<>(tags);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * The XML form of the element values of an array tag: the values in order, one XML element each.
 */
package com.renlalio.common.model.tag;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class ArrayDataTabGroup {

    @XmlElement(name = "Element")
    private ArrayList<Object> elements = new ArrayList<>();

    public ArrayDataTabGroup() {
    }

    public ArrayDataTabGroup(ArrayList<Object> elements) {
        if (elements != null) {
            this.elements = new ArrayList<>(elements);
        }
    }

    public ArrayList<Object> getElements() {
        return elements;
    }
}

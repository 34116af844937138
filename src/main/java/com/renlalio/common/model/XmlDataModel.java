/*
 * Stand-in objects that the project's XML adapters write in place of values JAXB cannot write
 * as they are: a collection or map as its class name and items (CollectionWrapper), and a tag
 * reference as the tag's name, data type and system id (TagStub), from which the tag is found
 * or made again on reading.
 */
package com.renlalio.common.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import com.renlalio.common.model.tag.AdcTag;

public class XmlDataModel {

    private XmlDataModel() {
    }

    /** A collection or map written as its class name and its items (a map's keys and values alternate). */
    @XmlRootElement
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class CollectionWrapper {
        private String type;
        private List<Object> items = new ArrayList<>();

        public CollectionWrapper() {
        }

        public CollectionWrapper(String type, List<Object> items) {
            this.type = type;
            this.items = items;
        }

        /** The class name of the collection. */
        public String getType() {
            return type;
        }

        public List<Object> getItems() {
            return items;
        }
    }

    /** A tag reference written as the tag's name, data type and system id. */
    @XmlRootElement
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class TagStub {
        private String name;
        private int type;
        private String id;

        public TagStub() {
        }

        public TagStub(AdcTag tag) {
            this.name = tag.getTagName();
            this.type = tag.getDataType();
            this.id = tag.getTagSystemId().getSysId();
        }

        public String getName() {
            return name;
        }

        /** The tag's data type number. */
        public int getType() {
            return type;
        }

        /** The tag's system id as written (e.g. "S3212"). */
        public String getID() {
            return id;
        }
    }
}

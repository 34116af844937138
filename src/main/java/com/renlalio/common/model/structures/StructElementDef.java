/*
 * The element definitions of a structure type: for each element its name, data type, array
 * dimensions, string length, comment and, for an element that is itself a structure, the name
 * of its structure type, whose definition the structure registry gives.
 */
package com.renlalio.common.model.structures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagSystemId;
import com.renlalio.common.model.tag.AdcTagDefine.TagDataType;

import unnamed.TagUtils;

public class StructElementDef {

    private final UDSDefinitions definitions;
    private final String name;
    private final List<Element> elements = new ArrayList<>();

    /**
     * @param definitions the registry the definitions of nested structure types come from
     * @param name the name of the structure type
     */
    public StructElementDef(UDSDefinitions definitions, String name) {
        this.definitions = definitions;
        this.name = name;
    }

    /**
     * Adds an element without array dimensions; the label of a structure element names its
     * structure type.
     */
    public void add(String elementName, int dataType, int strLength, String comment, String label) {
        Element element = new Element(elementName, dataType, strLength, comment, label);
        if (TagUtils.isStructureType(dataType) || TagUtils.isSystemStructType(dataType)) {
            element.structureTypeName = label;
        }
        elements.add(element);
    }

    public int getElementCount() {
        return elements.size();
    }

    public String getElementName(int index) {
        return elements.get(index).name;
    }

    /** The names of the elements, in order. */
    public List<String> getElementNames() {
        List<String> names = new ArrayList<>();
        for (Element element : elements) {
            names.add(element.name);
        }
        return names;
    }

    public boolean containsElementName(String elementName) {
        return find(elementName) != null;
    }

    /**
     * The index of the element a dotted tag name ("Motor1.Speed") names after its first dot, or
     * of the element named name when it has no dot; -1 when there is none.
     */
    public int getElementIndex(String name) {
        String elementName = name.indexOf('.') >= 0 ? name.substring(name.indexOf('.') + 1) : name;
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).name.equalsIgnoreCase(elementName)) {
                return i;
            }
        }
        return -1;
    }

    public int getElementDataType(int index) {
        return elements.get(index).dataType;
    }

    /** The readable name of the element's data type. */
    public String getBasicElementType(int index) {
        return TagDataType.getEnum(getElementDataType(index)).getReadableName();
    }

    /** The readable name of the data type of the named element, or null when there is none. */
    public String getTypeForElement(String elementName) {
        Element element = find(elementName);
        return element == null ? null : TagDataType.getEnum(element.dataType).getReadableName();
    }

    public int[] getDimensions(int index) {
        return elements.get(index).dimensions.clone();
    }

    public void setDimensions(int index, int[] dimensions) {
        elements.get(index).dimensions = dimensions.clone();
    }

    /** Makes the element retentive in the tags made of this structure type. */
    public void setRetentive(int index, boolean retentive) {
        elements.get(index).retentive = retentive;
    }

    public String getElementComment(int index) {
        return elements.get(index).comment;
    }

    /** The string length of the named element, or 0 when there is none. */
    public int getElementStrLength(String elementName) {
        Element element = find(elementName);
        return element == null ? 0 : element.strLength;
    }

    /** The structure type name of the element, or null when it is no structure. */
    public String getStructureTypeName(int index) {
        return elements.get(index).structureTypeName;
    }

    /** The definition of the element's structure type, or null when it is no structure. */
    public StructElementDef getElementDef(int index) {
        String typeName = getStructureTypeName(index);
        return typeName == null ? null : definitions.getDefinition(typeName);
    }

    /** Creates or updates the element tags of a tag of this structure type. */
    public void adjustElementTags(AdcTag tag) {
        List<AdcTag> adjusted = new ArrayList<>();
        for (Element element : elements) {
            String elementTagName = tag.getTagName() + "." + element.name;
            // An element of a structure array takes the array's dimensions after its own.
            int[] dims = IntStream.concat(IntStream.of(element.dimensions), IntStream.of(tag.getDimensions())).toArray();
            int type = TagDataType.getEnum(element.dataType).getTypeByRank(dims.length).getTypeNumber();
            boolean retentive = tag.isRetentiveMode() || element.retentive;
            // An element tag is kept while its type, dimensions, string length and retentive flag still fit.
            AdcTag elementTag = tag.getStructureElements().stream()
                    .filter(t -> t.getStructElementName().equalsIgnoreCase(element.name) && t.getDataType() == type
                            && Arrays.equals(t.getDimensions(), dims) && (!t.isStringTag() || t.getStrLength() == element.strLength)
                            && t.isRetentiveMode() == retentive)
                    .findFirst().orElse(null);
            if (elementTag == null) {
                elementTag = element.structureTypeName != null
                        ? new AdcTag(elementTagName, type, element.structureTypeName, definitions.getDefinition(element.structureTypeName), retentive, dims)
                        : new AdcTag(elementTagName, type, null, element.strLength, retentive, 0, dims);
                elementTag.setStructureElement(true);
                // New elements of one type take numbers one after another, as none is registered yet.
                AdcTagSystemId id = elementTag.getTagSystemId();
                int taken = adjusted.stream().map(AdcTag::getTagSystemId).filter(other -> other.getPrefix().equals(id.getPrefix()))
                        .mapToInt(AdcTagSystemId::getNumber).max().orElse(0);
                if (taken >= id.getNumber()) {
                    elementTag.basicSetTagSystemId(new AdcTagSystemId(type, taken + 1));
                }
            }
            adjusted.add(elementTag);
        }
        tag.setStructureElements(adjusted);
    }

    private Element find(String elementName) {
        for (Element element : elements) {
            if (element.name.equalsIgnoreCase(elementName)) {
                return element;
            }
        }
        return null;
    }

    private static final class Element {
        final String name;
        final int dataType;
        final int strLength;
        final String comment;
        final String label;
        String structureTypeName;
        int[] dimensions = new int[0];
        boolean retentive;

        Element(String name, int dataType, int strLength, String comment, String label) {
            this.name = name;
            this.dataType = dataType;
            this.strLength = strLength;
            this.comment = comment;
            this.label = label;
        }
    }
}

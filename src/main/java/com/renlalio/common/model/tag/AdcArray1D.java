/*
 * Array value: elements stored flat, position 0 of a 1-based index varying fastest, so column
 * (index 0) runs within a row. AdcArray2D adds a second dimension on the same storage.
 */
package com.renlalio.common.model.tag;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class AdcArray1D extends AdcArray {

    @XmlElement
    private int[] dims;
    private ArrayList<AdcDataType> elements;

    /** For the project file reader, which sets the elements and the dimensions. */
    AdcArray1D() {
        this(null, new int[0]);
    }

    /**
     * An array of the given dimensions with every element a copy of template (null leaves the
     * elements empty).
     */
    public AdcArray1D(AdcDataType template, int[] dims) {
        this.dims = dims.clone();
        int count = Arrays.stream(this.dims).reduce(1, (a, b) -> a * b);
        elements = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            elements.add(template != null ? (AdcDataType) template.clone() : null);
        }
        if (template != null) {
            setElementDataType(template.getDataTypeEnum().getTypeByRank(dims.length).getTypeNumber());
        }
    }

    private int flatIndex(int... index) {
        if (!inRange(index)) {
            throw new InvalidArrayIndexException("index " + Arrays.toString(index) + " outside " + Arrays.toString(dims));
        }
        int flat = 0;
        int step = 1;
        for (int i = 0; i < dims.length; i++) {
            flat += (index[i] - 1) * step;
            step *= dims[i];
        }
        return flat;
    }

    @Override
    public int getCols() {
        return dims.length > 0 ? dims[0] : 1;
    }

    @Override
    public void setCols(int cols) {
        setDimension(0, cols);
    }

    public int getRows() {
        return dims.length > 1 ? dims[1] : 1;
    }

    @Override
    public int[] getDimensions() {
        return dims.clone();
    }

    /**
     * Resizes one dimension; elements keep their index, and new positions copy the first element.
     */
    @Override
    public void setDimension(int index, int size) {
        if (index < 0 || index >= dims.length || dims[index] == size) {
            return;
        }
        int[] newDims = dims.clone();
        newDims[index] = size;
        AdcDataType first = getFirstElement();
        AdcArray1D resized = new AdcArray1D(null, newDims);
        for (int[] i = resized.getFirstIndex(); i != null; i = resized.getNextIndex(i)) {
            AdcDataType element = inRange(i) ? getElementValue(i)
                    : first != null ? (AdcDataType) first.clone() : null;
            resized.setElementValue(element, i);
        }
        dims = newDims;
        elements = resized.elements;
    }

    @Override
    public AdcDataType getElementValue(int... indexes) {
        return elements.get(flatIndex(indexes));
    }

    /**
     * Stores data at the index and returns the element it replaces.
     */
    @Override
    public AdcDataType setElementValue(AdcDataType data, int... indexes) {
        return elements.set(flatIndex(indexes), data);
    }

    /**
     * A copy of this array's shape and values; elements of the same index, class and size in
     * array (which may be null) are taken from it instead.
     */
    @Override
    public AdcArray createCopy(AdcArray array) {
        AdcArray1D copy = (AdcArray1D) clone();
        if (array != null) {
            for (int[] i = getFirstIndex(); i != null; i = getNextIndex(i)) {
                AdcDataType mine = getElementValue(i);
                AdcDataType theirs = array.inRange(i) ? array.getElementValue(i) : null;
                if (theirs != null && mine != null && theirs.getClass() == mine.getClass() && theirs.dataSize() == mine.dataSize()) {
                    copy.setElementValue((AdcDataType) theirs.clone(), i);
                }
            }
        }
        return copy;
    }

    @Override
    public boolean isEmpty() {
        return elements.isEmpty() || elements.stream().allMatch(e -> e == null);
    }

    /**
     * Element by 0-based row and column.
     */
    @Override
    public AdcDataType getElement(int row, int col) {
        int flat = row * getCols() + col;
        return flat >= 0 && flat < elements.size() ? elements.get(flat) : null;
    }

    @Override
    public void setElement(int row, int col, AdcDataType value) {
        elements.set(row * getCols() + col, value);
    }

    @Override
    public AdcDataType getFirstElement() {
        return elements.stream().filter(e -> e != null).findFirst().orElse(null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends AdcDataType> Iterator<T> iterator(Class<T> returnClass) {
        return (Iterator<T>) elements.stream().filter(returnClass::isInstance).iterator();
    }

    @Override
    public ArrayList<AdcDataType> getValue() {
        return elements;
    }

    /** Takes the element list as the project file gives it, or else the value's text. */
    @Override
    public void setValue(Object value) {
        if (value instanceof Collection) {
            elements = new ArrayList<>();
            ((Collection<?>) value).forEach(element -> elements.add((AdcDataType) element));
        } else {
            super.setValue(value);
        }
    }

    /**
     * Sets the elements from comma-separated element texts, in index order.
     */
    @Override
    public void setValue(String text) {
        String[] parts = text.split(",");
        for (int i = 0; i < parts.length && i < elements.size(); i++) {
            if (elements.get(i) != null) {
                elements.get(i).setValue(parts[i].trim());
            }
        }
    }

    @Override
    public String toFormattedString(int maxLength) {
        return formatList(elements, maxLength);
    }

    @Override
    public Object clone() {
        AdcArray1D copy = (AdcArray1D) super.clone();
        copy.dims = dims.clone();
        copy.elements = new ArrayList<>(elements.size());
        for (AdcDataType e : elements) {
            copy.elements.add(e != null ? (AdcDataType) e.clone() : null);
        }
        return copy;
    }
}

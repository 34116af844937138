/*
 * Operand acceptance rule: the operand type class and flags that say which tags an operand accepts.
 */
package unnamed;

import java.util.List;
import java.util.Vector;

public class TagFilter {
    public TagFilter() {
    }

    public TagFilter(List<Integer> list) {
        throw new UnsupportedOperationException("gap");
    }

    public TagFilter(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public TagFilter(PlcDataType plcDataType) {
        throw new UnsupportedOperationException("gap");
    }

    public TagFilter(PlcDataType plcDataType, boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public TagFilter(PlcDataType plcDataType, boolean flag, boolean flag2) {
        throw new UnsupportedOperationException("gap");
    }

    public TagFilter(Vector<Integer> vector) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean accepts(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean acceptsPort(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean acceptsType(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public void allowBlank() {
        throw new UnsupportedOperationException("gap");
    }

    public void allowConstants() {
        throw new UnsupportedOperationException("gap");
    }

    public void finish() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getData() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean hasFlag() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isInput() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean matches(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public void reset() {
        throw new UnsupportedOperationException("gap");
    }

    public void setAllowArrays() {
        throw new UnsupportedOperationException("gap");
    }

    public void setAllowBits(boolean allowBits) {
        throw new UnsupportedOperationException("gap");
    }

    public void setAllowConstants() {
        throw new UnsupportedOperationException("gap");
    }

    public void setAllowConstants(boolean allowConstants) {
        throw new UnsupportedOperationException("gap");
    }

    public void setAllowElements(boolean allowElements) {
        throw new UnsupportedOperationException("gap");
    }

    public void setBitOfWord(Object bitOfWord) {
        throw new UnsupportedOperationException("gap");
    }

    public void setDataType(int dataType) {
        throw new UnsupportedOperationException("gap");
    }

    public void setDefaultType(int defaultType) {
        throw new UnsupportedOperationException("gap");
    }

    public void setElementCount(int elementCount) {
        throw new UnsupportedOperationException("gap");
    }

    public void setIncludeAttributes(boolean includeAttributes) {
        throw new UnsupportedOperationException("gap");
    }

    public void setIncludeLocal(boolean includeLocal) {
        throw new UnsupportedOperationException("gap");
    }

    public void setIncludeMembers(boolean includeMembers) {
        throw new UnsupportedOperationException("gap");
    }

    public void setIncludeRemote(boolean includeRemote) {
        throw new UnsupportedOperationException("gap");
    }

    public void setLimit(int limit) {
        throw new UnsupportedOperationException("gap");
    }

    public void setMandatory(boolean mandatory) {
        throw new UnsupportedOperationException("gap");
    }

    public void setRequired(boolean required) {
        throw new UnsupportedOperationException("gap");
    }

    public void setSingleValue() {
        throw new UnsupportedOperationException("gap");
    }

    public void setStrict(boolean strict) {
        throw new UnsupportedOperationException("gap");
    }

    public void setTagTypes(int tagTypes) {
        throw new UnsupportedOperationException("gap");
    }

    public void setTypeCode(int typeCode) {
        throw new UnsupportedOperationException("gap");
    }
}

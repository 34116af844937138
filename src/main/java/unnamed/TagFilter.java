/*
 * Rule for which tags an operand field accepts: an operand type class or an explicit list of type
 * codes, optionally narrowed to one data type, plus flags for constants, empty operands, arrays,
 * elements, bits, structure members and local or remote tags.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TagFilter {

    private ItemKind type;
    private List<Integer> typeCodes;
    private int dataType;
    private Integer defaultType;
    private boolean strict;
    private boolean mandatory = true;
    private boolean allowConstants;
    private boolean allowArrays;
    private boolean singleValue;
    private boolean allowElements = true;
    private boolean allowBits = true;
    private boolean includeMembers;
    private boolean includeAttributes;
    private boolean includeLocal = true;
    private boolean includeRemote = true;
    private boolean bitOfWord;
    private int elementCount;
    private int limit;
    private boolean finished;

    public TagFilter() {
        this(ItemKind.ANY);
    }

    public TagFilter(ItemKind type) {
        this(type, true, type.isConstAllowed());
    }

    public TagFilter(ItemKind type, boolean mandatory) {
        this(type, mandatory, type.isConstAllowed());
    }

    public TagFilter(ItemKind type, boolean mandatory, boolean allowConstants) {
        this.type = type;
        this.mandatory = mandatory;
        this.allowConstants = allowConstants;
    }

    /**
     * Accepts exactly the listed type codes.
     */
    public TagFilter(List<Integer> typeCodes) {
        this.typeCodes = new ArrayList<>(typeCodes);
        this.type = ItemKind.ANY;
    }

    public TagFilter(TagFilter other) {
        type = other.type;
        typeCodes = other.typeCodes != null ? new ArrayList<>(other.typeCodes) : null;
        dataType = other.dataType;
        defaultType = other.defaultType;
        strict = other.strict;
        mandatory = other.mandatory;
        allowConstants = other.allowConstants;
        allowArrays = other.allowArrays;
        singleValue = other.singleValue;
        allowElements = other.allowElements;
        allowBits = other.allowBits;
        includeMembers = other.includeMembers;
        includeAttributes = other.includeAttributes;
        includeLocal = other.includeLocal;
        includeRemote = other.includeRemote;
        bitOfWord = other.bitOfWord;
        elementCount = other.elementCount;
        limit = other.limit;
        finished = other.finished;
    }

    public ItemKind getType() {
        return type;
    }

    public boolean isInput() {
        return type.isConstAllowed();
    }

    /**
     * Whether a tag of the given data type code fits.
     */
    public boolean acceptsType(int typeCode) {
        if (dataType != 0) {
            return typeCode == dataType;
        }
        if (typeCodes != null) {
            return typeCodes.contains(typeCode);
        }
        return type.getDataTypes().contains(typeCode) || allowArrays && ItemKind.PRIMITIVE_AR.getDataTypes().contains(typeCode) && type.getDataTypes().contains(TagUtils.getBaseTypeOfArray(typeCode));
    }

    /**
     * The data type codes the filter accepts.
     */
    public List<Integer> getAllowedTypes() {
        if (dataType != 0) {
            List<Integer> one = new ArrayList<>();
            one.add(dataType);
            return one;
        }
        return new ArrayList<>(typeCodes != null ? typeCodes : type.getDataTypes());
    }

    /**
     * Whether a gadget's port of that data type code (ItemKind codes) is served by tags of this
     * filter.
     */
    public boolean matches(int port) {
        return acceptsType(port);
    }

    /**
     * Narrows the filter to the one data type code.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * The type code a new tag created from the field gets: the one set, else the first type the
     * filter accepts.
     */
    public Integer getDefaultType() {
        List<Integer> allowed = getAllowedTypes();
        return defaultType != null || allowed.isEmpty() ? defaultType : allowed.get(0);
    }

    public void setDefaultType(Integer defaultType) {
        this.defaultType = defaultType;
    }

    public boolean isStrict() {
        return strict;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isAllowConstants() {
        return allowConstants;
    }

    public void setAllowConstants(boolean allowConstants) {
        this.allowConstants = allowConstants;
    }

    public boolean isAllowArrays() {
        return allowArrays;
    }

    /**
     * Lets whole arrays of the accepted kind be used as the operand.
     */
    public void setAllowArrays() {
        this.allowArrays = true;
    }

    public boolean isSingleValue() {
        return singleValue;
    }

    /**
     * Takes one tag only, not a list of tags.
     */
    public void setSingleValue() {
        this.singleValue = true;
    }

    public boolean isAllowElements() {
        return allowElements;
    }

    public void setAllowElements(boolean allowElements) {
        this.allowElements = allowElements;
    }

    public boolean isAllowBits() {
        return allowBits;
    }

    public void setAllowBits(boolean allowBits) {
        this.allowBits = allowBits;
    }

    public boolean isIncludeMembers() {
        return includeMembers;
    }

    public void setIncludeMembers(boolean includeMembers) {
        this.includeMembers = includeMembers;
    }

    public boolean isIncludeAttributes() {
        return includeAttributes;
    }

    public void setIncludeAttributes(boolean includeAttributes) {
        this.includeAttributes = includeAttributes;
    }

    public boolean isIncludeLocal() {
        return includeLocal;
    }

    public void setIncludeLocal(boolean includeLocal) {
        this.includeLocal = includeLocal;
    }

    public boolean isIncludeRemote() {
        return includeRemote;
    }

    public void setIncludeRemote(boolean includeRemote) {
        this.includeRemote = includeRemote;
    }

    public boolean isBitOfWord() {
        return bitOfWord;
    }

    public void setBitOfWord(boolean bitOfWord) {
        this.bitOfWord = bitOfWord;
    }

    public int getElementCount() {
        return elementCount;
    }

    /**
     * Number of elements an array operand must have; 0 for any.
     */
    public void setElementCount(int elementCount) {
        this.elementCount = elementCount;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Most tags offered for choice; 0 for no limit.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Clears the extras (constants, empty operand) before they are set again.
     */
    public void reset() {
        allowConstants = false;
        mandatory = true;
        finished = false;
    }

    /**
     * Marks the filter complete after its extras are set.
     */
    public void finish() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Whether an extra (constants, an empty operand) is set. */
    public boolean hasFlag() {
        return allowConstants || !mandatory;
    }
}

/*
 * Holds one data operand as a configurable item, together with the label, tag dictionary, tag
 * filter and flag used to parse it. The stored value is never returned as it is: getValue takes
 * the stored operand's tag name text and reparses it through createOperand. As a result, every
 * read applies this item's dictionary, filter and flag. Caption and hint are not supported, and
 * the item is neither optional nor multi-valued.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;

public class DataOperandEntry extends ValueHolder implements ConfigItem {

    private String label;
    private TagNameDictionary dictionary;
    private TagFilter format;
    private boolean flagged;

    //-----------------------------------------------------------------------------------------------------------------

    public DataOperandEntry(AdcDataOperand operand, String label, TagNameDictionary dictionary, TagFilter format) {
        this.label = label;
        this.dictionary = dictionary;
        this.format = format;
        this.flagged = false;
        setValue(operand);
    }

    /**
     * Copies the label, dictionary and flag from another item, but derives the filter from the two
     * permission arguments.
     */
    public DataOperandEntry(ConfigItem orig, AdcDataOperand operand, boolean allowConst, boolean allowBlank) {
        label = orig.getLabel();
        dictionary = orig.getDictionary();
        flagged = orig.isFlagged();
        // When neither constants nor blanks are allowed, the original item's filter is ignored and
        // replaced by an integer-input filter with type code 43.
        if (!allowConst && !allowBlank) {
            format = new TagFilter(ItemKind.INTEGER_IN);
            format.setDataType(43);
        } else {
            // Otherwise the original filter is copied and reset, only the permitted extras are
            // added, and finish is called after them.
            format = new TagFilter(orig.getFilter());
            format.reset();
            if (allowConst)
                format.setAllowConstants(true);
            if (allowBlank)
                format.setMandatory(false);
            format.finish();
        }
        setValue(operand);
    }

    //-----------------------------------------------------------------------------------------------------------------
    // ConfigItem implementation

    @Override
    public void setText(String text) {
        // Cannot change caption
    }

    @Override
    public String getFieldLabel() {
        // This item does not have a caption
        return null;
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public TagNameDictionary getDictionary() {
        return this.dictionary;
    }

    @Override
    public TagFilter getFilter() {
        return this.format;
    }

    @Override
    public boolean isFlagged() {
        return this.flagged;
    }

    @Override
    public boolean hasFormatFlag() {
        return this.format.hasFlag();
    }

    @Override
    public Object getValue() {
        AdcDataOperand data = (AdcDataOperand)super.getValue();
        // With no stored operand, a null tag name is still passed to the parser, so the result
        // then depends on TagUtils.
        String tagName = (data != null) ? data.getTagNameData() : null;
        return resolveOperand(tagName);
    }

    @Override
    public AdcDataOperand resolveOperand(String tagName) {
        return TagUtils.parseOperand(tagName, this.dictionary, this.format, this.flagged);
    }

    @Override
    public void setTooltip(String hint) {
        // Hint not supported
    }

    @Override
    public boolean isMultiValued() {
        return false;
    }
}

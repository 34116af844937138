/*
 * An operand entry of the instruction editors: a labelled value that names a tag or a constant,
 * checked against a tag dictionary and a tag filter, possibly as a member of a structure. Implemented by the tag selector field of the
 * dialogs and by the plain operand entries of tables.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;

public interface ConfigItem extends EditableValue {

    String getLabel();

    TagNameDictionary getDictionary();

    /** The filter that says which tags and constants the entry takes. */
    TagFilter getFilter();

    Object getValue();

    /** The operand a tag name stands for under this entry's dictionary and filter. */
    AdcDataOperand resolveOperand(String tagName);

    /** Sets the text shown beside the entry. */
    void setText(String text);

    /** The text shown beside the entry, or null. */
    String getFieldLabel();

    void setTooltip(String tooltip);

    default boolean hasFieldLabel() {
        String label = getFieldLabel();
        return label != null && !label.isEmpty();
    }

    default boolean hasFieldLabelAndText() {
        return hasFieldLabel() && getValue() != null;
    }

    /** Whether the operand must be given. */
    default boolean isRequired() {
        return true;
    }

    default boolean isOptional() {
        return !isRequired();
    }

    /** Whether the entry carries the filter's flag when it parses operands. */
    default boolean isFlagged() {
        return false;
    }

    default boolean hasFormatFlag() {
        return false;
    }

    default boolean isMultiValued() {
        return false;
    }

    default boolean isValueValid() {
        return getValue() != null || !isRequired();
    }

    default Object getOriginalValue() {
        return getValue();
    }

    /** Sets the value as a user edit, so that it counts as a change. */
    default void changeValue(Object value) {
        setValue(value);
    }

    default boolean isChanged() {
        return false;
    }

    /** An entry is modified as an editor when its value was changed. */
    @Override
    default boolean isModified() {
        return isChanged();
    }

    /** The name of the structure member the entry edits: the label set beside it ("InProgress"). */
    default String getMemberName() {
        return getFieldLabel();
    }

    /** Whether the entry edits a single member of a structure; an entry without a member name is none. */
    default boolean isSimpleNode() {
        return getMemberName() != null;
    }

    /** Sets the tag of the structure the entry is a member of; entries outside structures ignore it. */
    default void setTag(String tag) {
    }

    /** Sets the name of the structure the entry is a member of; entries outside structures ignore it. */
    default void setStructureName(String structureName) {
    }
}

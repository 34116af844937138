/*
 * Checks the operand entries of an editor (primary entries and secondary ones, optionally against
 * a chosen structure) and reports what is wrong, in a dialog over the owner when asked. Extra
 * checks and a tag validator can be added; they get the tags the entries resolve to.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcTag;

public class ModuleVerifier<T> {

	private final Component owner;
	private final String structureName;
	private final String structureType;
	private final Collection<?> items;
	private final Collection<?> secondaryItems;
	/** The entries that must be filled in: the secondary ones when given, else all. */
	private final Collection<?> requiredItems;
	private final List<Predicate<List<T>>> checks = new ArrayList<Predicate<List<T>>>();
	private Function<?, ?> tagValidator;

	public ModuleVerifier(final Component owner, final Collection<?> items, final Collection<?> secondaryItems) {
		this(owner, null, null, items, secondaryItems);
	}

	/**
	 * Checks the entries as members of the named structure of the given type.
	 */
	public ModuleVerifier(final Component owner, final String structureName, final String structureType,
			final Collection<?> items, final Collection<?> secondaryItems) {
		this.owner = owner;
		this.structureName = structureName;
		this.structureType = structureType;
		this.items = (items != null) ? items : Collections.emptyList();
		this.secondaryItems = (secondaryItems != null) ? secondaryItems : Collections.emptyList();
		this.requiredItems = (secondaryItems != null) ? secondaryItems : this.items;
	}

	public Component getOwner() {
		return owner;
	}

	public String getStructureName() {
		return structureName;
	}

	public String getStructureType() {
		return structureType;
	}

	public Collection<?> getItems() {
		return items;
	}

	public Collection<?> getSecondaryItems() {
		return secondaryItems;
	}

	/**
	 * Adds a check over the resolved values; verification fails when it answers false.
	 */
	public void addCheck(final Predicate<List<T>> check) {
		checks.add(check);
	}

	/**
	 * Sets the function that validates the resolved tags.
	 */
	public void setTagValidator(final Function<?, ?> tagValidator) {
		this.tagValidator = tagValidator;
	}

	/**
	 * Verifies the entries, resolving them and showing the errors found.
	 */
	public boolean verify() {
		return verify(true, true);
	}

	/**
	 * Verifies the entries; with resolve the entries take the operands they name, with showErrors
	 * the errors are shown over the owner.
	 */
	@SuppressWarnings("unchecked")
	public boolean verify(final boolean resolve, final boolean showErrors) {
		List<String> errors = new ArrayList<String>();
		List<ConfigItem> undefined = new ArrayList<ConfigItem>();
		List<ConfigItem> entries = new ArrayList<ConfigItem>();
		for (Object item : items) {
			if (item instanceof ConfigItem) {
				entries.add((ConfigItem) item);
			}
		}
		for (Object item : secondaryItems) {
			// A table makes new entries for its rows on each read: a row read twice is one entry.
			if (item instanceof ConfigItem && entries.stream().noneMatch(entry -> entry == item
					|| (item instanceof DataOperandEntry && entry instanceof DataOperandEntry
							&& entry.getLabel().equals(((ConfigItem) item).getLabel())))) {
				entries.add((ConfigItem) item);
			}
		}
		for (ConfigItem entry : entries) {
			entry.commitValue();
			Object value = entry.getValue();
			TagFilter filter = entry.getFilter();
			AdcAbstractTag tag = (value instanceof AdcDataOperand) ? ((AdcDataOperand) value).getTag() : null;
			String label = entry.hasFieldLabel() ? entry.getFieldLabel() : entry.getLabel() != null ? entry.getLabel() : "Operand";
			if (value == null) {
				if (entry.isRequired() && requiredItems.contains(entry)) {
					errors.add("A value is required for " + label);
				}
			} else if (tag instanceof AdcConstTag) {
				if (filter != null && !filter.isAllowConstants()) {
					errors.add(label + ": a constant is not allowed");
				}
			} else if (tag instanceof AdcTag && entry.getDictionary() != null
					&& entry.getDictionary().findTag(tag.getTagName()) == null) {
				// A name no tag has yet is defined by the user below.
				if (TagUtils.isValidTagName(tag.getTagName())) {
					undefined.add(entry);
				} else {
					errors.add(label + ": \"" + tag.getTagName() + "\" is not a valid tag name");
				}
			} else if (tag != null && filter != null && filter.getType() != null && !filter.acceptsType(tag.getDataType())) {
				errors.add(label + ": tag \"" + tag.getTagName() + "\" is of the wrong data type");
			}
		}
		if (!errors.isEmpty()) {
			if (showErrors) {
				Dialogs.showError(owner, String.join("\n", errors), "Error");
			}
			return false;
		}
		if (!undefined.isEmpty()) {
			if (!resolve) {
				return false;
			}
			TagDefinitionDialog dialog = new TagDefinitionDialog(SwingUiHelper.windowOf(owner), undefined,
					new ArrayList<int[]>(Collections.nCopies(undefined.size(), (int[]) null)),
					structureName != null ? structureName : "", structureType != null ? structureType : "",
					(Function<List<AdcTag>, Boolean>) tagValidator);
			dialog.setVisible(true);
			if (dialog.isCancelled()) {
				return false;
			}
		}
		// The entries now name defined tags: each takes the operand its text stands for.
		List<T> values = new ArrayList<T>();
		for (Object item : items) {
			if (item instanceof ConfigItem) {
				ConfigItem entry = (ConfigItem) item;
				if (resolve && entry.getValue() instanceof AdcDataOperand) {
					AdcDataOperand operand = entry.resolveOperand(((AdcDataOperand) entry.getValue()).getTagName());
					// A table's entry was made from its cell's own operand: the cell takes the tag too.
					if (operand != null && entry instanceof DataOperandEntry) {
						((AdcDataOperand) entry.getDefaultValue()).setData(operand.getData());
					}
					if (operand != null) {
						entry.changeValue(operand);
					}
				}
				Object value = entry.getValue();
				values.add((T) (value instanceof AdcDataOperand ? ((AdcDataOperand) value).getTag() : value));
			} else {
				values.add((T) item);
			}
		}
		for (Predicate<List<T>> check : checks) {
			if (!check.test(values)) {
				return false;
			}
		}
		return true;
	}
}

/*
 * Checks the operand entries of an editor (primary entries and secondary ones, optionally against
 * a chosen structure) and reports what is wrong, in a dialog over the owner when asked. Extra
 * checks and a tag validator can be added; they get the values the entries resolve to.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public class ModuleVerifier<T> {

	private final Component owner;
	private final String structureName;
	private final String structureType;
	private final Collection<?> items;
	private final Collection<?> secondaryItems;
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
	public boolean verify(final boolean resolve, final boolean showErrors) {
		throw new UnsupportedOperationException("gap");
	}
}

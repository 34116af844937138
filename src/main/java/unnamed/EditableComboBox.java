/*
 * Editable combo box that reports edits to a single ValueListener and keeps an original value for
 * change checks. Focus loss and action events both compare the trimmed text of the selected item
 * with the last value seen and notify only on a difference. setDisplayValue and setOriginalValue
 * move that last value, so programmatic updates are not reported. hasValueChanged compares the
 * current selection with the value given to setOriginalValue.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.List;
import java.util.Objects;

public class EditableComboBox
		extends ComboBoxBase
		implements EditableValue {

	private Object oldValue;        // value when the  dialog box opened
	/**
	 * Last value reported to the listener or set in code; it holds a String after an event but the
	 * raw object after setDisplayValue.
	 */
	private Object lastValue;
	private ValueListener listener;
	/** The choices given by setEditValue. */
	private EditValue editValue;
	/** Maximum length, 150 chars by default **/
	protected int maxLength = 150;

	public EditableComboBox() {
		this(20);
	}

	public EditableComboBox(int cols) {
		this(cols, false);
	}

	public EditableComboBox(int cols, boolean isEmptyFieldAcceptable) {
		super(cols);
		// The editor's document applies TagNameDocument's input rules, and the flag decides
		// whether an empty field is accepted.
		getEditorField().setDocument(new TagNameDocument(false, isEmptyFieldAcceptable));
		addFocusListener(this);
	}

	//-------------------------------------------------------------------------

	/**
	 * Sets the display value from the given edit value.
	 *
	 * @param sVector The edit value
	 */
	public void setEditValue(EditValue sVector) {
		editValue = sVector;
		// The names of the edit value's items are the choices; null leaves none. The text shown
		// starts empty.
		List<String> names = new java.util.ArrayList<>();
		if (sVector != null) {
			sVector.getGroups().values().forEach(group -> group.forEach(item -> names.add(item.getName())));
		}
		setItems(names);
		setCurrentValue(null);
	}

	/** The edit value last given to setEditValue, or null. */
	public EditValue getEditValue() {
		return editValue;
	}

	/** Offers the given names as the choices; the text shown stays and no change is reported. */
	public void setItems(List<String> items) {
		Object selected = getSelectedItem();
		beginUpdate();
		try {
			removeAllItems();
			items.forEach(this::addItem);
			setSelectedItem(selected);
		} finally {
			endUpdate();
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		super.focusLost(e);
		String newValue = Objects.toString(getSelectedItem(), "").trim();
		// An action and a focus loss can both follow one edit; comparing with lastValue keeps the
		// listener from hearing the same value twice.
		if (!newValue.equals(lastValue == null ? "" : lastValue)) {
			lastValue = newValue;
			if (listener != null) {
				listener.valueChanged(this, lastValue);
			}
		}
	}

	// ActionListener interface
	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		String newValue = Objects.toString(getSelectedItem(), "").trim();
		if (!newValue.equals(lastValue == null ? "" : lastValue)) {
			lastValue = newValue;
			if (listener != null) {
				listener.valueChanged(this, lastValue);
			}
		}
	}


	//---------------------------------------------------------------------------------------------

	// Validatable interface methods

	/**
	 * Get the selected item
	 *
	 * @return Object
	 */
	@Override
	public Object getValue() {
		return getSelectedItem();
	}

	/**
	 * Get the action dialog original value
	 *
	 * @return Object
	 */
	@Override
	public Object getDefaultValue() {
		return oldValue;
	}

	/**
	 * Set the original value and the display value
	 *
	 * @param aValue Object
	 */
	@Override
	public void setDefaultValue(Object aValue) {
		oldValue = aValue;
		setCurrentValue(aValue);
	}

	/** Sets the value shown, taken as the original value too. */
	@Override
	public void setValue(Object aValue) {
		setDefaultValue(aValue);
	}

	/**
	 * Set the display value
	 *
	 * @param aValue Object
	 */
	@Override
	public void setCurrentValue( Object aValue) {
		lastValue = aValue;
		setSelectedItem(aValue);
	}

	/**
	 * Has the given value changed from the action dialog original value
	 *
	 * @return boolean
	 */
	@Override
	public boolean isModified() {
		// Compares with oldValue rather than lastValue, so a change that was reported and then
		// reverted reads as unchanged.
		return !Objects.equals(getValue(), oldValue);
	}

	@Override
	public void commitValue() {
	}

	/**
	 * Set the listener to be notified when the value has changed
	 *
	 * @param listener ValueListener
	 */
	@Override
	public void addValueListener(ValueListener listener) {
		this.listener = listener;
	}
}

/*
 * Text area for EditableValue that keeps a default text, displays it on setDefaultValue and reports
 * a change by comparing the current text with that default; binding, action listeners and reset do
 * nothing.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JTextArea;

public class EditableTextArea extends JTextArea implements EditableValue {

	private String defaultText, currentText;

	/**
	 * Constructor for an editable text area.
	 */
	public EditableTextArea() {
		this(false);
	}

	/**
	 * Constructor for an editable text area.
	 */
	public EditableTextArea(boolean restricted) {
		super();
		setDocument(new LimitedDocument(restricted));
	}

	@Override
	public Object getValue() {
		return getText();
	}

	@Override
	public Object getDefaultValue() {
		return defaultText;
	}

	@Override
	public void setDefaultValue(Object obj) {
		defaultText = obj == null? "" : obj.toString();
		setValue(defaultText);
	}

	@Override
	public void setValue(Object obj) {
		currentText = obj == null? "" : obj.toString();
		setText(currentText);
	}

	@Override
	public boolean isModified() {
		// Until setDefaultValue is called defaultText is null, so any text counts as modified.
		return !getText().equals(defaultText);
	}

	// no-ops
	@Override
	public void addValueListener(ValueListener handler) {}
	@Override
	public void addActionListener(ActionListener l) {}
	@Override
	public void reset() {}

}

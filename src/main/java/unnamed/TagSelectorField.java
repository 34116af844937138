/*
 * Tag entry control that pairs a DataCell text field with a "..." button that opens a
 * TagBrowserDialog. Nearly every ConfigItem call is forwarded to the DataCell, which holds the
 * dictionary binding, filter, value and change state. The outer panel adds only layout, the browse
 * button, an optional label and a forced-change flag. A field built with the no-argument
 * constructor has no binding until a bind method is called.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class TagSelectorField extends JPanel implements ConfigItem {
	private String label = null;
	private String tooltip = "";
	/**
	 * When true, isChanged reports a change even if the DataCell's value is unchanged.
	 */
	private boolean forceRequired = false;
	/** The structure whose member the field names while a structure is used, else empty. */
	private String structureName = "";
	private DataCell textField;
	private JButton browseButton;

	/**
	 * Constructor
	 */
	public TagSelectorField() {
		super();

		buildLayout();
	}

	public TagSelectorField(TagNameDictionary dict, TagFilter filter) {
		this(dict, filter, false);
	}

	public TagSelectorField(TagNameDictionary dict, TagFilter filter, boolean labelRequired) {
		super();

		buildLayout();
		bind(dict, filter, labelRequired);
	}

	public String getText() {
		return textField.getText();
	}

	@Override
	public void setText(String text) {
		textField.setText(text);
	}

	@Override
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String getFieldLabel() {
		return label;
	}

	@Override
	public boolean hasFieldLabel() {
		return (label != null);
	}

	@Override
	public boolean hasFieldLabelAndText() {
		// True only when a label is set and the text is not empty.
		return hasFieldLabel() && getText().length() > 0;
	}

	@Override
	public boolean hasFocus() {
		return textField.hasFocus();
	}

	@Override
	public void requestFocus() {
		textField.requestFocus();
	}

	@Override
	public boolean requestFocusInWindow() {
		return textField.requestFocusInWindow();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Enables both parts together; setBrowseEnabled can later change the button on its own.
		super.setEnabled(enabled);
		textField.setEnabled(enabled);
		browseButton.setEnabled(enabled);
	}

	public void setBrowseEnabled(boolean enabled) {
		browseButton.setEnabled(enabled);
	}

	@Override
	public boolean isEnabled() {
		// Reports the text field's state, which may differ from the panel's or the button's.
		return textField.isEnabled();
	}

	public void setForceRequired(boolean val) {
		forceRequired = val;
	}

	@Override
	public String getLabel() {
		return textField.getLabel();
	}

	@Override
	public void setName(String name) {
		// The name goes to the DataCell as well as to this panel.
		textField.setName(name);
		super.setName(name);
	}

	public final void bind(TagNameDictionary dict, TagFilter filter) {
		textField.bind(dict, filter);
	}

	public final void bind(TagNameDictionary dict, TagFilter filter, boolean labelRequired) {
		textField.bind(dict, filter, labelRequired);
	}

	public final void bind(TagNameDictionary dict, TagFilter filter, String name) {
		textField.bind(dict, filter, name);
	}

	@Override
	public TagNameDictionary getDictionary() {
		return textField.getDictionary();
	}

	@Override
	public TagFilter getFilter() {
		return textField.getFilter();
	}

	@Override
	public boolean isValueValid() {
		return textField.isValueValid();
	}

	@Override
	public boolean isRequired() {
		return textField.isRequired();
	}

	@Override
	public Object getValue() {
		// A member shown under a structure in use stands for the structure's member tag
		return structureName.isEmpty() || getText().isEmpty() ? textField.getValue() : resolveOperand(structureName + "." + getText());
	}

	@Override
	public void setStructureName(String structureName) {
		this.structureName = structureName;
	}

	@Override
	public Object getOriginalValue() {
		return textField.getOriginalValue();
	}

	@Override
	public AdcDataOperand resolveOperand(String name) {
		return textField.resolveOperand(name);
	}

	@Override
	public void setValue(Object tag) {
		textField.setValue(tag);
	}

	public Object getSelectedValue() {
		return textField.getSelectedItem();
	}

	/** Shows a value as a change from the starting one, as a member name does once another structure is chosen. */
	@Override
	public void setCurrentValue(Object tag) {
		textField.changeValue(tag);
	}

	@Override
	public void changeValue(Object tag) {
		// A member under a structure in use keeps showing its member name
		if (structureName.isEmpty())
			textField.changeValue(tag);
	}

	@Override
	public boolean isChanged() {
		// Always true while forceRequired is set.
		return textField.isChanged() || forceRequired;
	}

	@Override
	public void addValueListener(ValueListener l) {
		textField.addValueListener(l);
	}

	@Override
	public void addActionListener(ActionListener al) {
		textField.addActionListener(al);
	}

	@Override
	public void refresh() {}

	@Override
	public void addFocusListener(FocusListener fl) {
		textField.addFocusListener(fl);
	}

	public DataCell getTextField() {
		return textField;
	}

	/**
	 * Keystrokes that arrive while this panel is the focused component are handled by the
	 * DataCell's bindings; ancestor and window bindings follow the normal panel handling.
	 */
	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		// Bindings for the focused component are handled by the text field
		if (condition == WHEN_FOCUSED)
			return textField.processKeyBinding(ks, e, condition, pressed);

		return super.processKeyBinding(ks, e, condition, pressed);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void buildLayout() {
		// The panel does not take focus on click and the browse button is not focusable, so
		// keyboard focus stays in the text field.
		setRequestFocusEnabled(false);
		setLayout(new GridBagLayout());

		// Create a new horizontal text field for selecting tags
		textField = new DataCell(14);
		// A zero minimum size lets GridBagLayout shrink the text field when there is less room
		// than its preferred width.
		textField.setMinimumSize(new Dimension(0, 0));

		// Create a new browse button
		browseButton = new JButton();
		browseButton.setText("...");
		browseButton.setFocusable(false);
		browseButton.setMargin(new Insets(2, 4, 2, 4));
		browseButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				openTagBrowser(e);
			}
		});

		// Add components into this
		add(textField, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
		// The text field takes all spare width, while the button keeps its own width and only
		// stretches vertically to match the field.
		add(browseButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0,
				0));
	}

	/**
	 * This method is called when the the tag browser button is pressed. It creates the tag browser and displays it.
	 * @param evt ActionEvent
	 */
	private void openTagBrowser(ActionEvent evt) {
		// The dialog is owned by the top-level window: a Dialog root is passed as a Dialog and any
		// other root is cast to Frame. The dialog receives the DataCell, its dictionary and its
		// browser settings.
		Component root = SwingUtilities.getRoot(this);
		TagBrowserDialog dialog;

		if (root instanceof Dialog)
			dialog = new TagBrowserDialog((Dialog) root, textField.getDictionary(), textField.getFilter(), textField);
		else
			dialog = new TagBrowserDialog((Frame) root, textField.getDictionary(), textField.getFilter(), textField);

		dialog.setVisible(true);
	}
}

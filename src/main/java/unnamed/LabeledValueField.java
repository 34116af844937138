/*
 * Shows a read-only value as a plain black label, followed after a 5-pixel gap by a suffix label,
 * inside a transparent borderless panel. setValue stores the value, and updateText turns it into
 * display text, optionally through displayMap.
 */
package unnamed;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A read only field for displaying a label and a value.
 *
 */
public class LabeledValueField 
	extends BaseEditor {

	/**
	 * We put the label in here.
	 */
	protected JLabel valueLabel;

	/**
	 * Optionally maps the string form of a value to the text
	 * displayed for it.
	 */
	protected HashMap displayMap;

	/**
	 * Our GUI panel.
	 */
	protected JPanel panel;

	/**
	 * Constructor.
	 */
	public LabeledValueField() {
		// The row label is created but not added to the panel, which holds only the value and
		// suffix labels.
		titleLabel = new JLabel("");		
		panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		
		// Turn off the panel border.
		EmptyBorder eb = new EmptyBorder(0,0,0,0);
		panel.setBorder(eb);
		
		suffixLabel = new JLabel("");
		valueLabel = new JLabel("");
		panel.add(valueLabel);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(suffixLabel);
		panel.setOpaque(false);
		
		Font font = valueLabel.getFont();
		valueLabel.setFont(
				font.deriveFont(
						Font.PLAIN));
		
		valueLabel.setForeground(Color.black);
		
		// The empty value and empty map give getValue and updateText something to work with before
		// setValue is first called.
		currentValue = "";
		displayMap = new HashMap();		
	}

	/**
	 * Returns the JComponent object that holds the value label.
	 */
	@Override
	public JComponent getComponent() {
		return valueLabel;
	}

	/**
	 * Gets the GUI panel.
	 */
	@Override
	public JComponent getPanel() {
		return panel;
	}

	/**
	 * Sets the text for the label of this row.
	 */
	@Override
	public void setLabel(String text) {
		titleLabel.setText(text);
	}

	/**
	 * Gets the current value.
	 */
	@Override
	public Object getValue() {
		return currentValue;
	}

	/**
	 * Sets the value for this row.
	 */
	@Override
	public void setValue(Object obj) {
		// Null is stored as an empty string, so this setter never stores null.
		if (obj == null)
			obj = "";
		// Remember the value.
		currentValue = obj;
		updateDisplay(currentValue);
	}

	/**
	 * Updates the text on the display label.
	 * @param obj
	 */
	@Override
	public void updateDisplay(Object obj) {

		// The key is String.valueOf(obj), so Integer 1 looks up "1". With an entry mapping "1" to
		// "On" the label shows On, otherwise it shows 1. Map values must be Strings because of the
		// cast.
		String text = (String) displayMap.get(String.valueOf(obj));
		if (text == null)
			text = String.valueOf(obj);
		valueLabel.setText(
			text);
	}
}

/*
 * Shows an integer value as a 0 to 100 JProgressBar, followed by a read-only centred text box
 * holding the number and then a message label, all in one transparent row. getComponent and
 * getPanel both return that same panel. setValue records the value in currentValue and calls
 * updateDisplay, which moves the bar and sets the text, while getValue reads the number back from
 * the bar. The bar's model clamps to its range but the text box does not, so setValue(150) leaves
 * the bar at 100, the text at "150", and getValue returns 100.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ProgressCellEditor extends BaseEditor {
	protected JProgressBar progressBar;
	protected TextFieldBase valueLabel;
    protected JPanel panel;

    /**
     * Read only when the bar is built in the constructor; changing these fields later does not
     * change the bar's range.
     */
    protected int minimum = 0;
    protected int maximum = 100;

    public ProgressCellEditor() {
		titleLabel = new JLabel("");

		GridBagConstraints cc = new GridBagConstraints();
		cc.gridy = 0;
		cc.gridx = 0;
		cc.fill = GridBagConstraints.NONE;
		cc.anchor = GridBagConstraints.LINE_START;

		panel = new JPanel(new GridBagLayout());
		EmptyBorder eb = new EmptyBorder(0, 0, 0, 0);
		panel.setBorder(eb);
		messageLabel = new JLabel("");
		
    	progressBar = new JProgressBar(minimum, maximum);
		// The bar alone gets weight 1 and BOTH fill, so it takes all spare width; later cells
		// reset weight to 0 and fill to NONE.
		cc.fill = GridBagConstraints.BOTH;
    	cc.weightx = 1;
		panel.add(progressBar, cc);
		
		cc.gridx++;
		cc.weightx = 0;
		cc.fill = GridBagConstraints.NONE;
    	panel.add(Box.createHorizontalStrut(3), cc);

    	cc.gridx++;
		valueLabel = new TextFieldBase(3);
		valueLabel.setHorizontalAlignment(JTextField.CENTER);
		valueLabel.setEditable(false);
		// Borrows the bar's border so the number box looks like part of the same control.
		valueLabel.setBorder(progressBar.getBorder());
		panel.add(valueLabel, cc);

    	cc.gridx++;
    	panel.add(Box.createHorizontalStrut(3), cc);

    	cc.gridx++;
    	panel.add(messageLabel, cc);

		panel.setOpaque(false);
    	// Matches the bar's starting value of 0.
    	currentValue = new Integer(0);
    }

    @Override
    public JComponent getComponent() {
    	return panel;
    }

	@Override
	public JComponent getPanel() {
		return panel;
	}
	
	/**
     *	Return the value contained in the editor
     *
     *	@return The current progress value
     */
	@Override
	public Object getValue() {
		// Built from the bar, so it is the clamped value, not currentValue.
		return new Integer(progressBar.getValue());
	}

    /**
     *	Set the editor to the specified value
     *
     *	@param val The value assigned to the editor
     */
	@Override
	public void setValue(Object val) {
		if( val == null ) {
			// A null value is shown as 0 instead of leaving the display unchanged.
			val = new Integer(0);
		}
		currentValue = val;
		updateDisplay(val);
	}

	public void setIndeterminate(boolean value) {
		progressBar.setIndeterminate(value);
	}
	
	/**
	 *	Update the display value of the editor. This is called from the
	 *	setValue method.
	 *
	 *	@param val The value to be used to update the display value
	 */
	@Override
	public void updateDisplay(Object val) {
		// Values that are not Integers are still stored as currentValue by setValue, but the bar
		// and text keep their old contents.
		if( val instanceof Integer ) {
			int value = ((Integer)val).intValue();
			progressBar.setValue(value);
			valueLabel.setText(String.valueOf(value));
		}
	}
}

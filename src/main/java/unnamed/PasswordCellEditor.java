/*
 * Wraps a JPasswordField in a transparent GridBagLayout panel and reports edits to the inherited
 * edit listener only when focus leaves the field. setValue stores the value in currentValue and
 * hands it to updateDisplay, which writes its string form into the field and resets lastValue.
 * focusLost compares the field's text with lastValue, so the listener fires only when the text
 * differs from what was last shown or reported. getValue always reads the live field text, not
 * currentValue. initComponents must run before setColumns or dispose, since both use
 * passwordField.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EmptyBorder;

public class PasswordCellEditor extends BaseEditor
                                implements FocusListener {
    JPanel panel;
    protected JPasswordField passwordField;
    /**
     * Last value shown or reported, compared with the field text in focusLost; a non-String value
     * such as an Integer never equals the text, so the next focus loss reports even unchanged
     * text.
     */
    protected Object lastValue;
    protected int columns;

    public PasswordCellEditor() {
    	initComponents();
    }

	@Override
	public void dispose() {
		passwordField.removeFocusListener(this);
		super.dispose();
	}

    public void setColumns(int columns) {
    	this.columns = columns;
    	passwordField.setColumns(this.columns);
    }
    
    protected void initComponents() {
    	// Set before the field is built because the JPasswordField constructor below reads it.
    	columns = 30;
    	titleLabel = new JLabel("");
    	messageLabel = new JLabel("");
    	titleLabel.getFont();
    	currentValue = "";
    	// Starts as a non-null empty string so the equals call in focusLost has a receiver before
    	// any setValue.
    	lastValue = currentValue;

    	panel = new JPanel(new GridBagLayout());
    	panel.setOpaque(false);

    	EmptyBorder eb = new EmptyBorder(0, 0, 0, 0);
    	panel.setBorder(eb);
    	GridBagConstraints cc = new GridBagConstraints();

    	cc.gridy = 0;
    	cc.gridx = 0;
        cc.fill    = GridBagConstraints.HORIZONTAL;
        cc.anchor  = GridBagConstraints.LINE_START;
        cc.weightx = 1.0f;

        passwordField = new JPasswordField(columns);
        // Pins the minimum to the preferred size so GridBagLayout does not collapse the field when
        // the panel is short of width.
        passwordField.setMinimumSize(passwordField.getPreferredSize());
        passwordField.addFocusListener(this);
        panel.add(passwordField, cc);
    }

	@Override
	public JComponent getComponent() {
		return passwordField;
	}

	@Override
	public JComponent getPanel() {
		return panel;
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		if( editListener != null ) {
			char[] ca = passwordField.getPassword();
			String tmp = new String(ca);

			// Example: lastValue "abc" and the user types "abcd", so the listener gets "abcd";
			// leaving again without edits reports nothing.
			if( !lastValue.equals(tmp) ) {
				lastValue = tmp;
				editListener.onValueChanged(this, lastValue);
			}
		}
	}

    /**
     *	Return the current value
     *
     *	@return The current edit value
     */
    @Override
    public Object getValue()
    {
    		// Reads the live characters, so typed but not yet reported text is returned.
    		char[] ca = passwordField.getPassword();
    	return new String(ca);
    }

	@Override
	public void setValue(Object val) {
		if( val == null ) {
			// Without this, String.valueOf in updateDisplay would show the literal text "null".
			val = "";
		}
		currentValue = val;
		updateDisplay(val);
	}

	@Override
	public void updateDisplay(Object val) {
		// Set before setText so a value set in code counts as already reported and is not sent
		// again on the next focus loss.
		lastValue = val;
		passwordField.setText(String.valueOf(val));
	}
}

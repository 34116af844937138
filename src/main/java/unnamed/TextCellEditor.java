/*
 * Single-line text editor whose field uses a LimitedDocument built from maxLength and the
 * digits-only flag, inside a GridBagLayout panel. It reports changes to the inherited edit
 * listener in four ways. Focus loss and, once setCaretListening(true) is called, caret moves
 * report only when the text differs from lastValue. Enter reports once per press run when
 * commitsOnEnter allows, guarded by enterFired. updateDisplay reports every value set in code. The
 * field must exist before any setter runs; all constructors build it through buildUi.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Document;

public class TextCellEditor extends BaseEditor
                            implements FocusListener, KeyListener, CaretListener {
	JPanel panel;
	JTextField textField;
	protected Object lastValue;
	/**
	 * The initialiser runs before buildUi, so new fields start with a 150-character limit;
	 * setMaxLength changes it later.
	 */
	protected int maxLength = 150;
	protected int columns = 30;
    GridBagConstraints cc;
    /**
     * True after Enter has been reported; blocks further Enter reports until a different key is
     * typed or updateDisplay clears it.
     */
    protected boolean enterFired;

	/**
	 * Uses the field default of 30 columns.
	 */
	public TextCellEditor() {
		buildUi(columns, false);
	}

	public TextCellEditor(int columns) {
		this(columns, false);
	}
	
	public TextCellEditor(int columns, boolean isDigitsOnly) {
		this.columns = columns;
		buildUi(columns, isDigitsOnly);
	}

	@Override
	public void dispose() {
		textField.removeFocusListener(this);
		super.dispose();
	}
	
	private void buildUi(int columns, boolean isDigitsOnly) {
		titleLabel = new JLabel("");
		messageLabel = new JLabel("");
		currentValue = "";
		lastValue = currentValue;
		panel = new JPanel(new GridBagLayout());
		EmptyBorder eb = new EmptyBorder(0, 0, 0, 0);
		panel.setBorder(eb);
		cc = new GridBagConstraints();
		cc.gridy = 0;
		cc.gridx = 0;
		cc.fill    = GridBagConstraints.HORIZONTAL;
		cc.anchor  = GridBagConstraints.LINE_START;
		cc.weightx = 1.0f;
		// Uses the current maxLength, which at construction is always the field initialiser's
		// value.
		LimitedDocument doc = new LimitedDocument(maxLength, isDigitsOnly);
		textField = new JTextField(doc, "", columns);
		// Pins the minimum to the preferred width so the field is not squeezed to nothing when
		// space runs short.
		textField.setMinimumSize(textField.getPreferredSize());
		textField.addFocusListener(this);
		textField.addKeyListener(this);
		panel.add(textField);
	}

	@Override
	public void setMessage(String msg) {
		messageLabel.setText(msg);
		if( (msg != null) && (msg.length() > 0) ) {
			// An empty or null message removes the label, so no blank space is left after the
			// field.
			panel.add(messageLabel);
		} else {
			panel.remove(messageLabel);
		}
	}
	
	public void setCaretListening(boolean listening) {
		if( listening ) {
			// Calling this with true twice registers the editor twice, but the lastValue check
			// stops the second callback from reporting again.
			textField.addCaretListener(this);
		} else {
			textField.removeCaretListener(this);
		}
	}

    @Override
    public JComponent getComponent() {
		return textField;
	}

    @Override
    public JComponent getPanel() {
		return panel;
	}

	public void setDocument(Document doc) {
		textField.setDocument(doc);
	}

	public void selectAll() {
		textField.selectAll();
	}

	/**
	 * The cast needs the field to still hold a LimitedDocument; after setDocument with another
	 * Document type it throws ClassCastException.
	 */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		((LimitedDocument)textField.getDocument()).setMaxLength(this.maxLength);
	}

	public void setColumns(int columns) {
		this.columns = columns;
		textField.setColumns(this.columns);
		// The minimum size is reset to the new preferred width, then the panel is laid out again
		// so the change shows at once.
		textField.setMinimumSize(textField.getPreferredSize());
		panel.revalidate();
	}

	@Override
	public void focusGained(FocusEvent e) {
			//select contents of text field
		selectAll();
	}

	@Override
	public void focusLost(FocusEvent e) {
		if( editListener != null ) {
			String tmp = textField.getText();

			// Example: lastValue "12", the user edits to "123" and tabs away, so the listener gets
			// "123"; focusing and leaving again without edits sends nothing.
			if( !lastValue.equals(tmp) ) {
				lastValue = tmp;
				editListener.onValueChanged(this, lastValue);
			}
		}
	}

	@Override
	public void caretUpdate(CaretEvent e) {
		// Caret moves without text changes, such as arrow keys, fail the equals check and send
		// nothing.
		if( editListener != null ) {
			String tmp = textField.getText();

			if( !lastValue.equals(tmp) ) {
				lastValue = tmp;
				editListener.onValueChanged(this, lastValue);
			}
		}
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	        // Key-typed events carry VK_UNDEFINED as their key code, so the key-char comparison is
	        // the test that matches Enter here.
	        if (e.getKeyCode() == KeyEvent.VK_ENTER ||
	                e.getKeyChar() == KeyEvent.VK_ENTER) {
	            if (editListener != null && !enterFired &&  commitsOnEnter()) {
	                enterFired = true;
	                // This path neither checks nor updates lastValue, so a later focus loss can
	                // report the same text again.
	                editListener.onValueChanged(this, getValue());
	                // Consumed only when reported, so an Enter that is not committed keeps its
	                // normal handling.
	                e.consume();
	            }
	        } else {
	            enterFired = false;
	        }
	}

    /**
     *	Return the current value of the text field
     *
     *	@return The current edit value
     */
    @Override
    public Object getValue()
    {
    	return textField.getText();
    }

	@Override
	public void setValue(Object val) {
		if( val == null ) {
			val = "";
		}
		currentValue = val;
		updateDisplay(val);
	}

	@Override
	public void updateDisplay(Object val) {
            // Clears the Enter guard and records the new value before setText, then notifies the
            // listener even when the value is unchanged.
            enterFired = false;
            lastValue = String.valueOf(val);
            textField.setText(String.valueOf(val));
            if (editListener != null) {
                editListener.onValueChanged(this, getValue());
            }
        }
}

/*
 * Password field that remembers a saved value for change detection and reports display changes to
 * one listener; setSavedValue stores the value as a string and also shows it.
 */
package unnamed;

import javax.swing.JPasswordField;

public class SecretTextField extends JPasswordField implements EditableValue {
	
	private String savedValue;
	
	private ValueListener changeListener;
	
	@Override
	public Object getValue() {
		return new String(getPassword());
	}
	
	@Override
	public Object getDefaultValue() {
		return savedValue;
	}
	
	@Override
	public void setDefaultValue( Object value ) {
		savedValue = value == null ? null : value.toString();
		setCurrentValue(value);
	}
	
	@Override
	public void setCurrentValue( Object value ) {
		String temp = new String(getPassword());;
		setText( value == null ? null : value.toString() );
		if( changeListener != null ) {
			// Fires only when the text really changed, and passes the text from before the change.
			if( !new String(getPassword()).equals(temp) )
				changeListener.valueChanged(this, temp);
		}
	}
	
	@Override
	public boolean isModified() {
		// A null saved value always counts as modified.
		return (savedValue == null) ? true : !new String(getPassword()).equals(savedValue);
	}
	
	@Override
	public void addValueListener( ValueListener listener ) {
		changeListener = listener;
	}
	
	@Override
	public void reset() {
		// no-op
	}
}

/*
 * Text cell editor for both AdcDataType values and plain text. The delegate records which kind it
 * received. Plain values come back as the field's text. AdcDataType values come back as a clone
 * with the raw text, a bad-value flag from the field's InputVerifier, and the parsed value only
 * when valid. The field always uses a LimitedDocument so AdcString cells can cap input at their
 * declared length, and losing focus can optionally commit the edit.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcString;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.InputVerifier;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DataTypeTextFieldCellEditor
    extends DefaultCellEditor
{
    /**
     * The value being edited, either plain text or an AdcDataType object
     */
    Object value;
    /**
     * True when the current value is plain text. Each setValue decides it again.
     */
    boolean rawText;
    
    public DataTypeTextFieldCellEditor(JTextField jtf)
    {
        this(jtf, false, false);
    }
    
    public DataTypeTextFieldCellEditor(JTextField jtf, int clicksToStart)
    {
        this(jtf, false, false);
        // clicksToStart sets how many mouse clicks start editing.
        setClickCountToStart(clicksToStart);
    }
    
    public DataTypeTextFieldCellEditor(JTextField jtf, boolean stopOnFocusLost,
                               boolean setDocFlag) {
        super(jtf);
        
        // Makes sure the document is a LimitedDocument, because getTableCellEditorComponent casts
        // to one. An existing one is kept as it is; otherwise setDocFlag configures the new one.
        if( !(jtf.getDocument() instanceof LimitedDocument ) )
            jtf.setDocument(new LimitedDocument(setDocFlag));
        
        // Override the defaults for JTextField providing our own delegate that
        // also handles type information from the marshalled AdcDataType
        // objects
        ((JTextField)editorComponent).removeActionListener(delegate);
        ((JTextField)editorComponent).setBackground(new Color(255, 255, 200));
        delegate = new EditorDelegate() {
            public void setValue(Object value) {

                if(value instanceof AdcDataType) {
                    // The parameter hides the field, so the field is reached through the qualified
                    // name.
                    DataTypeTextFieldCellEditor.this.value = (AdcDataType)value;
                    rawText = false;
                } else {
                    // A null value is stored as null and treated as plain text. The field is then
                    // empty and commit returns an empty string.
                    DataTypeTextFieldCellEditor.this.value = (value != null) ? value.toString() : null;
                    rawText = true;
                }
                ((JTextField)editorComponent).setText((value != null) ? value
                    .toString()
                    : "");
            }

            public Object getCellEditorValue() {
                JTextField tf = ((JTextField)editorComponent);
                
                Object returnValue;
                
                if( rawText == true ) {
                    returnValue = tf.getText();
                } else {
                    // The clone keeps the original cell object until the table stores the result.
                    AdcDataType dt = (AdcDataType)((AdcDataType)DataTypeTextFieldCellEditor.this.value).clone();
                    dt.setRaw(tf.getText());
                    InputVerifier iv = tf.getInputVerifier();
                    
                    boolean valid = true;
                    if( iv != null )
                        valid = iv.verify(tf);
                    
                    dt.setBadValue(!valid);
                    
                    if (valid)
                        dt.setValue(tf.getText());
                     returnValue = dt;
                }
                
                return returnValue;
            }
        };
        ((JTextField)editorComponent).addActionListener(delegate);
        
        if( stopOnFocusLost ) {
            ((JTextField)editorComponent).addFocusListener(new FocusListener() {

                public void focusGained(
                    FocusEvent e)
                {
                }

                public void focusLost(
                    FocusEvent e)
                {
                    // Temporary and permanent focus loss both commit, so deactivating the window
                    // also ends the edit.
                    if( e.isTemporary() )
                        stopCellEditing();
                    else
                        stopCellEditing();
                }
                
            });
        }
    }


    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row,
                                                 int column) {

	    // An AdcString limits the document to its string length before the superclass call runs
	    // the delegate's setValue. Other values keep whatever limit the document already
	    // had, including one left by an earlier AdcString edit.
	    // Check if this is an AdcString and then set the document MaxLen
	    if( value instanceof AdcString ) {
	        ((LimitedDocument)((JTextField)editorComponent).getDocument()).setMaxLength(((AdcString)value).getStrLength());
	    }

	    Component comp = super.getTableCellEditorComponent(table, value,
	        isSelected, row, column);
	    	    
	    // Get the focus in the field quickly
	    SwingUtilities.invokeLater(new Runnable() {
	        // Requested later so focus goes to the field after the table has added it.
	        public void run() {
	            ((JTextField)editorComponent).requestFocusInWindow();
	        }
	    });
	    return comp;
    }
    
    public void cancelCellEditing()
    {
        super.cancelCellEditing();
    }

    public boolean stopCellEditing()
    {
        return super.stopCellEditing();
    }
}

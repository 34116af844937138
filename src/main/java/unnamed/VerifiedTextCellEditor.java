/*
 * Table cell editor built on a RangeTextField for AdcDataType values. Its delegate keeps the
 * incoming value. On commit it returns a clone that carries the typed text as raw data, a
 * bad-value flag from the field's verify, and the parsed value only when verification passes; a
 * cell that started with null gets the typed text. Commit is refused while the text fails
 * verification.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcDataType;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class VerifiedTextCellEditor
    extends DefaultCellEditor implements DocumentListener
{
    /**
     * The value currently being edited
     */
    AdcDataType dataType;

    public VerifiedTextCellEditor(RangeTextField rangeTextField) {
        super(rangeTextField);
        // Override the defaults for JTextField providing our own delegate that
        // also handles type information from the marshalled AdcDataType
        // objects
        ((RangeTextField)editorComponent).removeActionListener(delegate);
        ((RangeTextField)editorComponent).setBackground(new Color(255, 255,
            200));
        
        // Replaces the default delegate. The old one was removed as an action listener first, so
        // Enter does not reach two delegates.
        delegate = new EditorDelegate() {
            public void setValue(Object value) {

                // Every value given to this editor must be an AdcDataType or null; anything else
                // fails this cast.
                dataType = (AdcDataType)value;

                ((RangeTextField)editorComponent).setText((value != null) ? value
                    .toString()
                    : "");
            }

            public Object getCellEditorValue() {
                RangeTextField textField = ((RangeTextField)editorComponent);
                // A cell that started with null has no type to clone, so it takes the typed text,
                // as a plain text cell editor gives it.
                if (dataType == null)
                    return textField.getText();
                // The clone leaves the table's original object untouched.
                AdcDataType dt = (AdcDataType)dataType.clone();
                dt.setRaw(textField.getText());
                
                dt.setBadValue(!textField.verify());
                
                if (!dt.isBadValue()) {
                    dt.setValue(textField.getText());
                }
                
                return dt;
                
            }
        };
        
        ((RangeTextField)editorComponent).addActionListener(delegate);
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row,
                                                 int column) {

	    Component comp = super.getTableCellEditorComponent(table, value,
	        isSelected, row, column);
	    // Get the focus in the field quickly
	    SwingUtilities.invokeLater(new Runnable() {
	        public void run() {
	            ((RangeTextField)editorComponent).requestFocusInWindow();
	        }
	    });
	    return comp;
    }
    
    /**
     * Switches the field's yield-focus setting off, then runs the standard cancel, which ends
     * editing and notifies listeners.
     */
    public void cancelCellEditing()
    {
        ((RangeTextField)getComponent()).setYieldFocusEnabled(false);
        super.cancelCellEditing();
    }
    
    /**
     * Empty here. The three DocumentListener callbacks all route into it, so a subclass can react
     * to every text change by overriding this one method.
     */
    public void notifyChange() { }
    
    /*
     * DocumentListener interface
     */
    public void insertUpdate(
        DocumentEvent e)
    {
        notifyChange();
    }

    public void removeUpdate(
        DocumentEvent e)
    {
        notifyChange();
    }

    public void changedUpdate(
        DocumentEvent e)
    {
        notifyChange();
    }

    /**
     * Notify the editor that editing is done and the value should be 
     * updated in the model
     */
    public boolean stopCellEditing()
    {
        boolean ok = false;
        
        // Invalid text returns false, so the table keeps the editor open. If the superclass
        // refuses to stop even though the text is valid, editing is cancelled rather than left
        // open.
        synchronized(editorComponent) {
            RangeTextField comp = ((RangeTextField)editorComponent);
            
            if( comp.verify() ) {
                ok = super.stopCellEditing();
                if( !ok )
                    cancelCellEditing();
            }
        }
        
        return ok;
    }
}

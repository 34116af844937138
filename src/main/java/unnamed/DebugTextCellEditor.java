/*
 * Editor for AdcDataType cells over a TextField that returns a clone of the value holding the
 * typed text as raw data. Validity comes from the field's own InputVerifier, and a field without
 * one counts every entry as valid. Document callbacks print their event kind to standard output
 * and then call an empty notifyChange hook.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcDataType;

import java.awt.Color;

import javax.swing.DefaultCellEditor;
import javax.swing.InputVerifier;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DebugTextCellEditor
    extends DefaultCellEditor implements DocumentListener
{
    /**
     * The value currently being edited
     */
    AdcDataType dataType;

    public DebugTextCellEditor(TextFieldBase jtf) 
    {
        super(jtf);
        ((TextFieldBase)editorComponent).removeActionListener(delegate);

        delegate = new EditorDelegate() {
            public void setValue(Object value) {

                dataType = (AdcDataType)value;

                ((TextFieldBase)editorComponent).setText((value != null) ? value
                    .toString()
                    : "");
            }

            public Object getCellEditorValue() {
                TextFieldBase tf = ((TextFieldBase)editorComponent);
                // The clone keeps the cell's original object unchanged until the table stores the
                // result. Invalid text is still kept as raw data with the bad-value flag set, and
                // the clone's parsed value is not updated.
                AdcDataType dt = (AdcDataType)dataType.clone();
                dt.setRaw(tf.getText());
                InputVerifier iv = tf.getInputVerifier();
                
                boolean valid = true;
                if( iv != null )
                    valid = iv.verify(tf);
                
                dt.setBadValue(!valid);
                
                if (valid)
                    dt.setValue(tf.getText());
                
                return dt;
            }
        };
        ((TextFieldBase)editorComponent).addActionListener(delegate);
        ((TextFieldBase)editorComponent).setBackground(new Color(255, 255, 200));
    }

    public void notifyChange() {
    }

    public void insertUpdate(DocumentEvent e) {
        System.out.println("insert");
        notifyChange();
    }

    public void removeUpdate(DocumentEvent e) {
        System.out.println("remove");
        notifyChange();
    }

    public void changedUpdate(DocumentEvent e) {
        System.out.println("update");
        notifyChange();
    }
    
    /**
     * Notify the editor that editing is being cancelled 
     */
    public void cancelCellEditing()
    {
        super.cancelCellEditing();
    }

    /**
     * Notify the editor that editing is done and the value should be 
     * updated in the model
     */
    public boolean stopCellEditing()
    {
        // Invalid text does not block the commit here. The value just comes back flagged as bad.
        return super.stopCellEditing();
    }
}

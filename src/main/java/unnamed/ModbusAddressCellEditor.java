/*
 * Editor for a tag's Modbus start address that splits the address into a prefix of whole
 * hundred-thousands and an offset. The prefix is shown as a fixed label and only the offset can be
 * edited. On commit the stored prefix is added back. The bounds come from the tag's minimum and
 * maximum start addresses, shifted by the same prefix.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ModbusAddressCellEditor extends DefaultCellEditor
{
    // Address prefix (multiple of 100000) stripped from the edited value
    private int baseAddress; 
    
    public ModbusAddressCellEditor()
    {
        // This range is only a starting value. Each edit replaces the bounds with values taken
        // from the tag.
        super(new RangeTextField(1, 65536));
        RangeTextField rangeTf = (RangeTextField)editorComponent;
        rangeTf.setColumns(5);
        rangeTf.setAllowEmpty(false);
        rangeTf.setEmptyAsZero(false);
        rangeTf.setMaximumSize(rangeTf.getPreferredSize());
        rangeTf.setBorder(BorderFactory.createEmptyBorder());
        rangeTf.setHorizontalAlignment(JTextField.RIGHT);
    }
    
    public Component getTableCellEditorComponent(JTable table,
        Object value, boolean isSelected, int row, 
        int column)
    { 
        int actualRow = ((BaseTable)table).getActualRowAt(row);
        
        // Get some info about the row we're modifying
        AdcAbstractTag tag = ((BaseTable)table).getBaseModel().getTagsAt(actualRow).get(0);
        // Only the first tag at the row is used.
        int valueToEdit = tag.getDefaultModbusStartAddr();
        
        // Split the address into its prefix and the offset being edited
        int modbusPrefixValue = (valueToEdit > 0) ? (valueToEdit/100000)*100000 : 0;
        baseAddress = (valueToEdit > 0) ? modbusPrefixValue : 0;
        int modbusAddress = (valueToEdit > 0) ? valueToEdit % 100000 : 0;

        RangeTextField rangeTf = (RangeTextField)editorComponent;
        // The modbus start address internally knows we are using a base address
        rangeTf.setMinValue(tag.getMinimumModbusStartAddr()-modbusPrefixValue);
        rangeTf.setMaxValue(tag.getMaximumModbusStartAddr()-modbusPrefixValue);
        // Set just the address offset, not the modbus address
        rangeTf.setText(new Integer(modbusAddress).toString());
        rangeTf.selectAll();
        
        // Now create our own "wrapper" editor component, which is a pane with
        // a gray background and the base address as a label in front of the
        // range text field
        JPanel panel = new JPanel();
        panel.setBackground(new Color(245,245,245));
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        JLabel label = new JLabel(new Integer(modbusPrefixValue/100000).toString());
        // Use some fancy glue so the text field is always against the cell border
        panel.add(Box.createHorizontalGlue());
        panel.add(label);
        panel.add(rangeTf);
        
        return panel;
    }

    public Object getCellEditorValue()
    {
        if (!((RangeTextField)editorComponent).verify()) {
            // Text that fails verification yields null instead of a number.
            return null;
        }
        String val = (String)super.getCellEditorValue();
        
        Object returnValue;
        // Empty text yields 0, not the prefix alone. Otherwise the offset is added back, so 124
        // with base 400000 gives 400124.
        if( val == null || val.length() == 0 ) {
            returnValue = new Integer(0);
        }
        else {
            try
            {
                int intValue = Integer.parseInt(val);
                returnValue = new Integer(baseAddress + intValue);
            }
            catch( NumberFormatException nfex )
            {
                // A parse failure is printed and also reported as 0.
                nfex.printStackTrace();
                returnValue = new Integer(0);
            }
        }
        
        return returnValue;
    
    }
}

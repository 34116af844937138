/*
 * Column editor that picks a real editor for each cell. It uses the table's default editor for the
 * value's class, or the column's previous editor when the value is null. All other TableCellEditor
 * calls go to the editor picked last, so getTableCellEditorComponent must run before them. It can
 * also require a minimum number of mouse clicks before editing starts.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcBoolean;
import com.renlalio.common.model.tag.AdcString;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class TypeDispatchingCellEditor
    implements TableCellEditor
{
    TableCellEditor defaultEditor;
    TableCellEditor activeEditor;
    protected int minClickCount = 1;
    /**
     * Click count of the event last passed to isCellEditable, or 0 when editing was not started by
     * a mouse event.
     */
    int clickCount = 0;
    
    
    public TypeDispatchingCellEditor(int columnNumber, 
                                     JTable table) {
        defaultEditor = table.getColumnModel().getColumn(columnNumber)
            .getCellEditor();
        if (defaultEditor == null) {
            defaultEditor = table.getDefaultEditor(table
                .getColumnClass(columnNumber));
        }

        table.getColumnModel().getColumn(columnNumber)
            .setCellEditor(this);

    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row,
                                                 int column) {
        
        // Example: with minClickCount 2, a single click on a number cell returns null and no
        // editor appears. A key press (count 0) or a click on an AdcBoolean continues.
        if( clickCount != 0 &&
            !(value instanceof AdcBoolean) && 
            clickCount < minClickCount )
            return null;
        
        // Pick the editor for the type specified
        activeEditor = (value == null) ? defaultEditor : table
            .getDefaultEditor(value.getClass());

        Component component = activeEditor.getTableCellEditorComponent(table,
            value, isSelected, row, column);

        // Adjust horizontal alignment
        if( component instanceof JTextField ) {
            // Text values are left-aligned and everything else, such as numbers, is right-aligned.
            boolean isText = value instanceof String || value instanceof AdcString;  
            ((JTextField)component).setHorizontalAlignment(
                (isText) ? JTextField.LEFT : JTextField.RIGHT);
        }
        
        return component;
    }

    public void addCellEditorListener(CellEditorListener listener) {
        assert activeEditor != null;
        // The listener goes to the editor picked last, which JTable has already prepared through
        // getTableCellEditorComponent before it adds listeners.
        activeEditor.addCellEditorListener(listener);
    }

    public void cancelCellEditing() {
        assert activeEditor != null;
        activeEditor.cancelCellEditing();
    }

    public Object getCellEditorValue() {
        assert activeEditor != null;
        return activeEditor.getCellEditorValue();
    }

    /**
     * Always reports the cell as editable and only records the click count. The threshold is
     * applied later in getTableCellEditorComponent.
     */
    public boolean isCellEditable(EventObject anEvent) {
        if( anEvent instanceof MouseEvent )
            clickCount = ((MouseEvent)anEvent).getClickCount();
        else
            clickCount = 0;
        return true;
    }

    public void removeCellEditorListener(CellEditorListener listener) {
        assert activeEditor != null;
        activeEditor.removeCellEditorListener(listener);
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        assert activeEditor != null;
        return activeEditor.shouldSelectCell(anEvent);
    }

    public boolean stopCellEditing() {
        assert activeEditor != null;
        return activeEditor.stopCellEditing();
    }

    public void setMinClickCount(int clickCount)
    {
        minClickCount = clickCount;
    }
}

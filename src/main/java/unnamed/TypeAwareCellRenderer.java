/*
 * Installs itself as a column's renderer and keeps the previous renderer for null cells. For other
 * values it picks the table's default renderer for the value's class. Non-boolean AdcDataType
 * values are turned into text with the display format stored for their underlying row. Labels are
 * aligned left for text and right for everything else.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.table.BaseDataTable;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcBoolean;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcString;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Handles type-dispatching for the individual cell renderers,
 * to decide how the cells are aligned and what string values
 * are actually printed in the grid 
 */
public class TypeAwareCellRenderer
    implements TableCellRenderer
{
    TableCellRenderer defaultRenderer;

    public TypeAwareCellRenderer(int columnNumber, JTable table)
    {
        // Store the existing cell renderer value set programmatically
        defaultRenderer = table.getColumnModel().getColumn(columnNumber)
            .getCellRenderer();
        if (defaultRenderer == null) {
            defaultRenderer = table.getDefaultRenderer(table
                .getColumnClass(columnNumber));
        }

        table.getColumnModel().getColumn(columnNumber).setCellRenderer(this);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row,
                                                   int column) {

        Component comp = null;

        TableCellRenderer actualRend; 
        if( value == null) {
            actualRend = defaultRenderer;
        } else {
            // The renderer is chosen from the original class, before the value may be replaced by
            // a String below.
            actualRend = table.getDefaultRenderer(value.getClass());
        }
        
        // Check to see the type of the actual data and try to set alignment
        boolean isText = value instanceof String || value instanceof AdcString;  
        
        // Format non-boolean data values with the row's display format
        if( value instanceof AdcDataType && !(value instanceof AdcBoolean) ) {
            
            // Turns the view row into the row of the underlying model, because display formats are
            // stored by that row.
            int actualRow = TableModelWrapperUtils.getActualRowAt(table
                .getModel(), row);
            AdcDataType.DisplayFormat visibleFormat = ((BaseDataTable)table).getTableModelImpl()
                .getDisplayFormatAt(actualRow);
            
            // The out-of-range marker is always shown in its own default format
            if( value == AdcArrayTag.indexOutOfRangeText )
                visibleFormat = AdcArrayTag.indexOutOfRangeText.getDefaultFormat();
            
            // From here on the renderer receives a String, not the AdcDataType.
            value = ((AdcDataType)value).toFormattedString(visibleFormat);
        }
        
        comp = actualRend.getTableCellRendererComponent(table, value,
            isSelected, hasFocus, row, column);
        
        if (comp instanceof JLabel) {
            JLabel label = (JLabel)comp;
            label.setHorizontalAlignment((isText)
                ? JLabel.LEFT
                : JLabel.RIGHT);
            // Renderer components are reused for many cells, so an icon left by an earlier cell is
            // cleared.
            label.setIcon(null);
        }
        
        return comp;
    }

}

/*
 * Makes the child component of an expanded row of the tag database table: a table of the row's
 * element tags (array elements, bits or structure members) from the child model the row gives,
 * indented under the row at its full height. Tag values are edited as text.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.stream.Stream;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.table.TableModel;

import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;
import com.renlalio.common.model.tag.AdcDataType;

public class TableComponentFactory implements HierarchicalTableComponentFactory {

    private final TagDbTable owner;

    /** The owner and each child table edit tag values (the initial values) with a ValueEditor. */
    public TableComponentFactory(TagDbTable owner) {
        this.owner = owner;
        owner.setDefaultEditor(AdcDataType.class, new ValueEditor());
    }

    @Override
    public Component createChildComponent(HierarchicalTable table, Object value, int row) {
        if (!(value instanceof TableModel)) {
            return new JPanel();
        }
        // The child shows all of its rows, and a member array or structure opens in turn; its row
        // follows it as it grows, and the wheel scrolls the tag database.
        HierarchicalTable child = new HierarchicalTable((TableModel) value) {
            @Override
            public Dimension getPreferredScrollableViewportSize() {
                return getPreferredSize();
            }
        };
        child.setComponentFactory(this);
        child.setFont(owner.getFont());
        child.setDefaultEditor(AdcDataType.class, new ValueEditor());
        child.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                table.revalidate();
            }
        });
        JScrollPane scrollPane = new JScrollPane(child, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        Stream.of(scrollPane.getMouseWheelListeners()).forEach(scrollPane::removeMouseWheelListener);
        return new TreeLikeHierarchicalPanel(scrollPane);
    }

    @Override
    public void destroyChildComponent(HierarchicalTable table, Component component, int row) {
    }

    /**
     * Edits a tag value as text: a copy of the cell's value takes the text typed and goes to the
     * model; text the value's type refuses keeps the editor open with a red border.
     */
    @SuppressWarnings("serial")
    static class ValueEditor extends DefaultCellEditor {

        private AdcDataType edited;

        ValueEditor() {
            super(new JTextField());
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            edited = (AdcDataType) ((AdcDataType) value).clone();
            // The text is read as the cell shows it, in decimal; the tag gives the value its own format.
            edited.setDefaultFormat(AdcDataType.DisplayFormat.Decimal);
            ((JComponent) getComponent()).setBorder(new LineBorder(Color.black));
            return super.getTableCellEditorComponent(table, edited.getValue(), isSelected, row, column);
        }

        @Override
        public boolean stopCellEditing() {
            try {
                edited.setValue(super.getCellEditorValue());
            } catch (IllegalArgumentException e) {
                ((JComponent) getComponent()).setBorder(new LineBorder(Color.red));
                return false;
            }
            return super.stopCellEditing();
        }

        @Override
        public Object getCellEditorValue() {
            return edited;
        }
    }
}

/*
 * Makes the child component of an expanded row of the tag database table: a table of the row's
 * element tags (array elements or structure members) from the child model the row gives.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;

public class TableComponentFactory implements HierarchicalTableComponentFactory {

    private final TagDbTable owner;

    public TableComponentFactory(TagDbTable owner) {
        this.owner = owner;
    }

    @Override
    public Component createChildComponent(HierarchicalTable table, Object value, int row) {
        if (!(value instanceof TableModel)) {
            return new JPanel();
        }
        JTable child = new JTable((TableModel) value);
        child.setFont(owner.getFont());
        return new JScrollPane(child);
    }

    @Override
    public void destroyChildComponent(HierarchicalTable table, Component component, int row) {
    }
}

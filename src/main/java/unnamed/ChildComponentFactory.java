/*
 * Builds the component shown when a row of a NestedTable expands. The row's value must be a
 * NestedTableModel. It becomes a new NestedTable with its own factory, which is wrapped in a
 * scroll pane without vertical scrolling and then in a tree-style panel. Child resizes push their
 * size up so the owning table lays out again.
 */
package unnamed;

import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Arrays;

import javax.swing.JScrollPane;

class ChildComponentFactory
        implements HierarchicalTableComponentFactory {

    /**
     * The table that owns this factory. It is revalidated whenever a child table resizes.
     */
    final HierarchicalTablePanel.NestedTable nestedTable;

    ChildComponentFactory(final HierarchicalTablePanel.NestedTable table) {
        nestedTable = table;
    }

    @Override
    public Component createChildComponent(HierarchicalTable table,
                                          Object obj, int row) {
        final HierarchicalTablePanel.NestedTable nested =
                new HierarchicalTablePanel.NestedTable(
                        (HierarchicalTablePanel.NestedTableModel) obj);
        nested.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent ce) {
                // Sizing the child's parent to the child's preferred size shows all of its rows
                // without scrolling. Revalidating the owning table lets the expanded row grow to
                // fit.
                nested.getParent().setPreferredSize(nested.getPreferredSize());
                nestedTable.revalidate();
            }
        });
        JScrollPane scrollDropper = new JScrollPane(nested);
        scrollDropper.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        // Let wheel scrolling reach the enclosing table
        Arrays.stream(scrollDropper.getMouseWheelListeners()).forEach(
                m -> scrollDropper.removeMouseWheelListener(m));
        TreeLikeHierarchicalPanel containerWrapper =
                new TreeLikeHierarchicalPanel(scrollDropper);
        // The wrapper's background matches the child table's margin color.
        containerWrapper.setBackground(nested.getMarginBackground());
        containerWrapper.setOpaque(true);
        return containerWrapper;
    }

    @Override
    public void destroyChildComponent(HierarchicalTable table,
                                      Component component, int row) { }
}

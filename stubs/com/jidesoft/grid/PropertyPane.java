/*
 * Stand-in for the commercial JIDE Grids PropertyPane: a property table under a tool bar with
 * expand-all and collapse-all buttons.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class PropertyPane extends JPanel {
    private final PropertyTable table;

    public PropertyPane(PropertyTable table) {
        super(new BorderLayout());
        this.table = table;
        JComponent toolBar = createToolBarComponent();
        JButton expand = new JButton("+");
        expand.setToolTipText("Expand all");
        expand.addActionListener(e -> setAllExpanded(true));
        JButton collapse = new JButton("-");
        collapse.setToolTipText("Collapse all");
        collapse.addActionListener(e -> setAllExpanded(false));
        toolBar.add(expand);
        toolBar.add(collapse);
        add(toolBar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    protected JComponent createToolBarComponent() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        return toolBar;
    }

    private void setAllExpanded(boolean expanded) {
        PropertyTableModel<?> model = table.getPropertyTableModel();
        if (model != null) {
            model.getOriginalProperties(true).forEach(p -> p.setExpanded(expanded));
        }
    }
}

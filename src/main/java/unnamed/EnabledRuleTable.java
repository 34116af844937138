/*
 * Table whose cells can be shown disabled by a rule: a cell the enabled rule refuses is drawn
 * with the disabled look (greyed text).
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class EnabledRuleTable extends JTable {

    /** Decides whether the cell at (row, column) is enabled. */
    @FunctionalInterface
    public interface EnabledRule {
        boolean isEnabled(int row, int column);
    }

    private EnabledRule enabledRule;

    /** Sets the rule; null shows every cell enabled. */
    public void setEnabledRule(EnabledRule enabledRule) {
        this.enabledRule = enabledRule;
        repaint();
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        component.setEnabled(isEnabled()
                && (enabledRule == null || enabledRule.isEnabled(row, convertColumnIndexToModel(column))));
        return component;
    }
}

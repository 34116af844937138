/*
 * Form panel of label and value columns: each addRow puts a label on the left and its value
 * component on the right. With more than one pair per line, the pairs fill a line from left to
 * right before the next line starts.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class SplitPanel extends JPanel {

    private final int pairsPerLine;
    private int count;

    public SplitPanel() {
        this(1);
    }

    /** @param pairsPerLine how many label and value pairs share one line */
    public SplitPanel(int pairsPerLine) {
        super(new GridBagLayout());
        this.pairsPerLine = Math.max(1, pairsPerLine);
    }

    /** Adds label and its value component as the next pair. */
    public void addRow(Component label, Component value) {
        int line = count / pairsPerLine;
        int column = (count % pairsPerLine) * 2;
        add(label, new GridBagConstraints(column, line, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        add(value, new GridBagConstraints(column + 1, line, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 5), 0, 0));
        count++;
        revalidate();
    }
}

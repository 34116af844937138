/*
 * Cell editor of an HMI object property that holds a value range: editing opens a popup where the range is set.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class RangeMediatedPopupEditor extends PopupButtonCellEditor {

    /** Stands between the lower and the upper limit in the value text, e.g. "10..90". */
    public static final String SEPARATOR = "..";

    /** Asks for the two limits; OK ends the edit with them, Cancel leaves the value as it was. */
    @Override
    protected void edit(Component owner) {
        String[] limits = String.valueOf(value).split(java.util.regex.Pattern.quote(SEPARATOR));
        JSpinner lower = new JSpinner(new SpinnerNumberModel(parse(limits, 0), Integer.MIN_VALUE, Integer.MAX_VALUE, 1));
        JSpinner upper = new JSpinner(new SpinnerNumberModel(parse(limits, 1), Integer.MIN_VALUE, Integer.MAX_VALUE, 1));
        JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
        panel.add(new JLabel("Lower limit"));
        panel.add(lower);
        panel.add(new JLabel("Upper limit"));
        panel.add(upper);
        if (JOptionPane.showConfirmDialog(owner, panel, "Range", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            cancelCellEditing();
            return;
        }
        value = lower.getValue() + SEPARATOR + upper.getValue();
        stopCellEditing();
    }

    private static int parse(String[] limits, int index) {
        try {
            return Integer.parseInt(limits[index].trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}

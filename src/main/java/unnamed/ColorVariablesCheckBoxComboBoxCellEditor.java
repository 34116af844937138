/*
 * Property table cell editor for the colour variables of an HMI object: edits the String[] of
 * selected variables as a checked list.
 */
package unnamed;

import com.jidesoft.grid.CheckBoxListComboBoxCellEditor;

@SuppressWarnings("serial")
public class ColorVariablesCheckBoxComboBoxCellEditor extends CheckBoxListComboBoxCellEditor {

    public ColorVariablesCheckBoxComboBoxCellEditor() {
        super();
    }
}

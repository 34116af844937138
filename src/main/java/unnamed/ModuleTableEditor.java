/*
 * Editable module mapping table of the convert-configuration dialog.
 */
package unnamed;

import javax.swing.JTable;

public class ModuleTableEditor extends JTable {

}

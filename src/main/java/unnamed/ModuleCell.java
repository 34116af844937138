/*
 * Table cell component showing one module of the module table.
 */
package unnamed;

import javax.swing.JPanel;

public abstract class ModuleCell extends JPanel {

}

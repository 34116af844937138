/*
 * Data-view panel of the I/O modules: loads the modules, expands and collapses them.
 */
package unnamed;

import javax.swing.JComponent;

public class ModuleManager extends JComponent {

}

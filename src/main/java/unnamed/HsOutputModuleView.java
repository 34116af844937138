/*
 * Tab of a high-speed output module.
 */
package unnamed;

import javax.swing.JPanel;

public class HsOutputModuleView extends JPanel implements ModuleTestView {

}

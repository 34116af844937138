/*
 * Tab of a high-speed input module.
 */
package unnamed;

import javax.swing.JPanel;

public class HsInputModuleView extends JPanel implements ModuleTestView {

}

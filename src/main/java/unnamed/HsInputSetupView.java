/*
 * Setup tab of a high-speed input channel.
 */
package unnamed;

import javax.swing.JPanel;

public class HsInputSetupView extends JPanel implements ModuleTestView {

}

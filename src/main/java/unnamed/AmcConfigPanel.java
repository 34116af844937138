/*
 * Editor of the tags of an AMC module.
 */
package unnamed;

import javax.swing.JPanel;

public class AmcConfigPanel extends JPanel {

}

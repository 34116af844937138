/*
 * System panel that lists the groups of a controller system.
 */
package unnamed;

import javax.swing.JComponent;

public class BaseGroupPanel extends JComponent {

}

/*
 * Settings panel of a GS drive.
 */
package unnamed;

import javax.swing.JPanel;

public class GsDrivePanel extends JPanel {

}

/*
 * Context menu of the module table.
 */
package unnamed;

import javax.swing.JPopupMenu;

public class ModuleContextMenu extends JPopupMenu {

}

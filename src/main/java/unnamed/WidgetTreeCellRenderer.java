/*
 * Tree cell renderer for the widget tree. It lets the default renderer set text and colours, then
 * picks the icon by node type: a WidgetIcon for grouped gadgets, a blank icon for other leaves
 * that are not Editors, and no icon for everything else. Gadget rows get a tooltip with the
 * gadget's comment, or its definition when there is no comment, shown in a white-on-blue tip
 * titled "ID:".
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.WidgetIcon;
import com.renlalio.common.model.hmi.Editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/*
 * Custom renderer for the JTree
 */
@SuppressWarnings("serial")
public class WidgetTreeCellRenderer extends DefaultTreeCellRenderer {
  
  /**
   * Loaded once per renderer and shared by every leaf row.
   */
  private ImageIcon blankIcon = new ImageIcon(ResourceLoader.getResource("apps/images/htmleditor/icons/blank.png"));
  private WidgetIcon statusIcon = null;
  
  public WidgetTreeCellRenderer() {
    ToolTipManager.sharedInstance().registerComponent(this);                         
  }
  
  @Override
  public JToolTip createToolTip() {
    JToolTip tip = super.createToolTip();
    tip.setBorder(BorderFactory.createTitledBorder("ID:"));
    tip.setForeground(Color.WHITE);
    tip.setBackground(Color.BLUE);
    return tip;
  }

  @Override
  public java.awt.Component getTreeCellRendererComponent(JTree tree,
                                                                        Object value,
                                                                        boolean sel,
                                                                        boolean expanded,
                                                                        boolean leaf,
                                                                        int row,
                                                                        boolean hasFocus) 
  {
    // Called first so the superclass sets text, colours and its default icon, which the branches
    // below then replace.
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

    // Assumes every tree node is a DefaultMutableTreeNode.
    Object userObj =  ((DefaultMutableTreeNode)value).getUserObject();

    // Use the status icon instead of leaf icon for grouped widgets
    if (userObj instanceof HmiGadget && ((HmiGadget)userObj).getGadgetData().hasGroupIdAssigned()) {
      HmiGadget gadget = (HmiGadget)((DefaultMutableTreeNode)value).getUserObject();
      // A new WidgetIcon is built from the gadget on every render.
      statusIcon = new WidgetIcon(gadget);
      this.setIcon(statusIcon);
    } else if (leaf && !(userObj instanceof Editor)) {
      this.setIcon(blankIcon);
    } else {
      // One component renders every row, so the font is set explicitly for Editor and gadget rows
      // rather than carried over from the previous row.
      if (userObj instanceof Editor) {
        // An Editor named "Round Clock" is drawn blue and bold; other Editors are drawn plain.
        if ("Round Clock".equals(((Editor)userObj).getName())) {
          this.setForeground(Color.BLUE);
          this.setFont(new Font(this.getFont().getFamily(), Font.BOLD, this.getFont().getSize()));
        } else {
          this.setFont(new Font(this.getFont().getFamily(), Font.PLAIN, this.getFont().getSize()));
        }
      }
      this.setIcon(null);
    }

    if (userObj instanceof HmiGadget) {
      HmiGadget gadget = (HmiGadget)((DefaultMutableTreeNode)value).getUserObject();
      // A gadget's comment takes precedence over its definition as the tooltip.
      if (gadget.hasComment()) {
        this.setToolTipText(gadget.getGadgetData().getComment());
      } else {
        this.setToolTipText(gadget.getGadgetData().getDefinition());
      }
      this.setFont(new Font(this.getFont().getFamily(), Font.PLAIN, this.getFont().getSize()));
    } else {
      this.setToolTipText(null);
    }
    // Clears the open and closed folder icons the superclass picks for non-leaf rows.
    this.setClosedIcon(null);
    this.setOpenIcon(null);
    return this;
  }
}

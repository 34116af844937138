/*
 * Action labelled "Paste" with an icon and a Ctrl+V accelerator, used in the HMI editor's popup
 * menus after Copy and Cut, that hands the event to Swing's standard TransferHandler paste
 * action. The popup's position is kept as the point the user asked to paste at.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

public class HmiPasteAction extends ActionBase {

  private final Point location;

  public HmiPasteAction() {
    this(null);
  }

  /** @param location where the popup opened, or null */
  public HmiPasteAction(Point location) {
    super("Paste", new ImageIcon(ResourceLoader.getResource("apps/images/paste.png")));
    this.location = location;
    this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
  }

  /** Where the popup opened, or null. */
  public Point getLocation() {
    return location == null ? null : new Point(location);
  }

  @Override
  public void performAction(ActionEvent e) {
    this.actionPerformed(e);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ActionEvent proxy = new ActionEvent(resolveSource(e.getSource()), e.getID(), e.getActionCommand());
    TransferHandler.getPasteAction().actionPerformed(proxy);
  }
}

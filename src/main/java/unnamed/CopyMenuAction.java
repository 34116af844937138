/*
 * Action labelled "Copy..." with a copy icon that runs Swing's standard copy through
 * TransferHandler.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.TransferHandler;

public class CopyMenuAction extends ActionBase {

  @Override
  public void performAction(ActionEvent e) {
    this.actionPerformed(e);
  }

  public CopyMenuAction() {
    super("Copy...", new ImageIcon(ResourceLoader.getResource("apps/images/copy.png")));
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    // TransferHandler's copy action works on the event's source component, so the event is rebuilt
    // around the source returned by resolveSource, keeping its id and command.
    ActionEvent proxy = new ActionEvent(resolveSource(e.getSource()), e.getID(), e.getActionCommand());
    TransferHandler.getCopyAction().actionPerformed(proxy);
  }

}

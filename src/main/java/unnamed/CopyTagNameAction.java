/*
 * Copies the selected instruction's operand to the system clipboard as tag-name data.
 * performAction wraps the operand through toTransferable with the TAGNAME flavor kind and hands it
 * to the clipboard; the lazily created instance takes its label and copy icon from resources.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * An action to copy the tag name of the currently selected instruction
 *
 */
public class CopyTagNameAction extends ActionBase {

  /** singleton pattern */
  public static synchronized CopyTagNameAction getInstance() {
    return instance==null ? instance = new CopyTagNameAction() : instance;
  }

  /** constructor */
  protected CopyTagNameAction() {
    super(ResourceLoader.getString("apps/uilabels/AdcActions", "COPY_TN"),
          new ImageIcon(ResourceLoader.getResource("apps/images/copy.png")));
  }

  @Override
  public void performAction(ActionEvent e) {
    // The target must be an AdcInstruction; any other target fails with a ClassCastException
    // before the clipboard is touched.
    TransferableData data = toTransferable(((AdcInstruction)target).getOperand());

    final Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
    final TransferableData t = data;
    try {
        // A null owner means no notice is sent when other content later replaces this one; an
        // IllegalStateException raised because the clipboard is busy is passed on unchanged.
        cb.setContents(t, null);
    }
    catch( IllegalStateException ex ) {
        throw ex;
    }

  }

  /*-----------------------------------------------------------------------------
   ----------- transfer handler data source implementation ---------------------
   -----------------------------------------------------------------------------*/
  /** Wraps the operand as transferable tag name data
   *
   * @param dataSrc the data source to be used
   * @return a transferable data object
   */
  public TransferableData toTransferable(final AdcDataOperand dataSrc) {
    return new TransferableData(dataSrc, TransferFlavor.FlavorKind.TAGNAME);
  }

  /*-----------------------------------------------------------------------------
   --------------------------  Private Variables -------------------------------
   -----------------------------------------------------------------------------*/

  /** singleton instance */
  private static CopyTagNameAction instance = null;
}

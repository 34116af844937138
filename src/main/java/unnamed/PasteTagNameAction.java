/*
 * Pastes a tag name from the system clipboard into the editor of the TagSelectorField that is the
 * action's target, through a lazily created shared instance. An operand in the tag name flavor is
 * preferred and reduced to its tag name; otherwise plain string content is pasted as it is.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class PasteTagNameAction extends ActionBase {
    private static PasteTagNameAction instance = null;

    public static synchronized PasteTagNameAction getInstance() {
        if (instance == null)
            instance = new PasteTagNameAction();
        return instance;
    }

    //-----------------------------------------------------------------------------------------------------------------

    protected PasteTagNameAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "PASTE_TN"),
              new ImageIcon(ResourceLoader.getResource("apps/images/paste.png")));
    }

    @Override
    public void performAction(ActionEvent e) {
        // Relies on target being a TagSelectorField; any other target raises ClassCastException
        // here.
        TagSelectorField tagSel = (TagSelectorField)target;

        Transferable content = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        // The tag name flavor is tested first, so clipboard data that offers both flavors pastes
        // the operand's tag name rather than its string form.
        if ((content != null) && TransferFlavor.FlavorKind.TAGNAME.isSupported(content)) {
            try {
                AdcDataOperand op = (AdcDataOperand)TransferFlavor.FlavorKind.TAGNAME.getData(content);
                tagSel.getTextField().getEditor().setItem(op.getTagName());
            } catch (Exception exc) {
                // A failed read is only logged, and the editor keeps its previous text.
                ErrorLogger.log(exc);
            }
        } else if (TransferFlavor.FlavorKind.STRING.isSupported(content)) {
            String tagName = (String)TransferFlavor.FlavorKind.STRING.getData(content);
            tagSel.getTextField().getEditor().setItem(tagName);
        }
    }
}

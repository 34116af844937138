/*
 * Action that opens the tag cross-reference window, with Ctrl+Q as accelerator and labels from the
 * TagCrossRef resources; one instance is created on first request.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * This action provides access to the Tag Cross-Reference window.
 */
public class TagCrossRefAction extends ActionBase {
    
    private static TagCrossRefAction instance = null;
    
    public static synchronized TagCrossRefAction getInstance() {
        return instance == null ? instance = new TagCrossRefAction( ) : instance;
    }
    
    
    // class is a singleton
    private TagCrossRefAction() {
        super(
                ResourceLoader.getString("apps/uilabels/TagCrossRef", "TAGCROSSREF_DESC_LONG"),
                new ImageIcon( ResourceLoader.getResource("apps/images/Xref.png") ));
        
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_DOWN_MASK));
        // The short label goes under the custom SHORTNAME key, while the long label serves as both
        // name and tooltip.
        putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/TagCrossRef", "TAGCROSSREF_DESC_SHORT"));
        putValue(SHORT_DESCRIPTION, ResourceLoader.getString("apps/uilabels/TagCrossRef", "TAGCROSSREF_DESC_LONG"));
    }
    
    @Override
    public void performAction( ActionEvent ae ) {
        // Builds the window on first use, then shows it.
        TagCrossRefWindow.getInstance().showFrame();
    }
    
}

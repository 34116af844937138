/*
 * Action that opens the rung comments tool window; one shared instance is built on first request,
 * with Ctrl+K as its accelerator.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class RungCommentsAction extends ActionBase {
    
    
    private static RungCommentsAction instance = null;
    
    public static synchronized RungCommentsAction getInstance() {
        if( instance == null )
            instance = new RungCommentsAction();
        return instance;
    }
    
    
    protected RungCommentsAction() {
        // The same localized label is reused for the name, the SHORTNAME value and the tooltip.
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "RUNG_COMMENTS_MI"),
                new ImageIcon(ResourceLoader.getResource("apps/images/form_green_edit.png")));
        
        this.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_K, KeyEvent.CTRL_DOWN_MASK));
        this.putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "RUNG_COMMENTS_MI"));
        this.putValue(AbstractAction.SHORT_DESCRIPTION, ResourceLoader.getString("apps/uilabels/AdcActions", "RUNG_COMMENTS_MI"));
    }
    
    @Override
    public void performAction(ActionEvent e) {
        
        // Creates the window on first use, then shows it.
        RungCommentsWindow.getInstance().showFrame();
    }
}

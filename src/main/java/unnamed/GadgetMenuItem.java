/*
 * Defines a menu entry that adds a gadget of a fixed type to the active page. The item's label is
 * the type name. Its action places a new gadget at the canvas margin, selects it and moves focus
 * to the page view.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import unnamed.GadgetPalette.GadgetType;

public class GadgetMenuItem extends CollapsiblePalette.MenuItemBase
{    
    /**
     * The action must be an AddGadgetAction, because its gadget type is read through a cast to set
     * the label.
     */
    public GadgetMenuItem(Action action, WidgetTransferHandler transferHandler)
    {
        super(action, transferHandler);
        this.setText(((AddGadgetAction) action).gadgetType.getName());
    }
    
    public GadgetType getGadgetType()
    {
        return ((AddGadgetAction) this.getAction()).gadgetType;
    }
    
    public static class AddGadgetAction extends AbstractAction
    {
        private GadgetType gadgetType;
        
        public AddGadgetAction(GadgetType gadgetType)
        {
            this.gadgetType = gadgetType;
        }
        
        @Override
        public void actionPerformed(ActionEvent event)
        {
        	HTMLEditorContent pageContent = HtmlEditorWindow.getInstance().getContent();
        	int margin = HTMLEditorContent.CANVAS_MARGIN;
        	Point location = new Point(margin, margin);
        	
            HmiGadget gadget= pageContent.addGadget(location, gadgetType, true, null);
            
            // addGadget may return null, in which case nothing is selected or focused.
            if (gadget != null)
            {
                gadget.select();
                pageContent.getActivePage().getViewport().getView().requestFocusInWindow();
            }
        }
    }
}

/*
 * Action labelled "Align Right" that calls alignSelectedRight on the HtmlEditorWindow singleton.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.event.ActionEvent;

public class AlignRightAction extends ActionBase
{
   public AlignRightAction()
   {
      super("Align Right");
   }
   
   /**
    * execute forwards the event to actionPerformed, so both entry points behave identically.
    */
   @Override
   public void performAction(ActionEvent e)
   {
      this.actionPerformed(e);
   }
   
   @Override
   public void actionPerformed(ActionEvent e)
   {
      HtmlEditorWindow.getInstance().alignSelectedRight();
   }
}

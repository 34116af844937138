/*
 * Action labelled "Align Middle" that calls alignSelectedMiddle on the HtmlEditorWindow singleton.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.event.ActionEvent;

public class AlignMiddleAction extends ActionBase
{
   public AlignMiddleAction()
   {
      super("Align Middle");
   }
   
   /**
    * execute forwards the event to actionPerformed, so either entry point does the same work.
    */
   @Override
   public void performAction(ActionEvent e)
   {
      this.actionPerformed(e);
   }
   
   @Override
   public void actionPerformed(ActionEvent e)
   {
      HtmlEditorWindow.getInstance().alignSelectedMiddle();
   }
}

/*
 * Action labelled "Align Bottom" that calls alignSelectedBottom on the HtmlEditorWindow singleton.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.event.ActionEvent;

public class AlignBottomAction extends ActionBase
{
   public AlignBottomAction()
   {
      super("Align Bottom");
   }
   
   /**
    * execute forwards the event to actionPerformed, so both entry points behave the same.
    */
   @Override
   public void performAction(ActionEvent e)
   {
      this.actionPerformed(e);
   }
   
   @Override
   public void actionPerformed(ActionEvent e)
   {
      HtmlEditorWindow.getInstance().alignSelectedBottom();
   }
}

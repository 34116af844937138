/*
 * Action labelled "Align Left" that calls alignSelectedLeft on the HtmlEditorWindow singleton.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.event.ActionEvent;

public class AlignLeftAction extends ActionBase
{
   public AlignLeftAction()
   {
      super("Align Left");
   }
   
   /**
    * execute forwards the event to actionPerformed, so both entry points do the same work.
    */
   @Override
   public void performAction(ActionEvent e)
   {
      this.actionPerformed(e);
   }
   
   @Override
   public void actionPerformed(ActionEvent e)
   {
      HtmlEditorWindow.getInstance().alignSelectedLeft();
   }
}

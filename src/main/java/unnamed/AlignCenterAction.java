/*
 * Action labelled "Align Center" that calls alignSelectedCenter on the HtmlEditorWindow singleton.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.event.ActionEvent;

public class AlignCenterAction extends ActionBase
{
   public AlignCenterAction()
   {
      super("Align Center");
   }
   
   /**
    * execute simply forwards the event to actionPerformed, giving both entry points one behaviour.
    */
   @Override
   public void performAction(ActionEvent e)
   {
      this.actionPerformed(e);
   }
   
   @Override
   public void actionPerformed(ActionEvent e)
   {
      HtmlEditorWindow.getInstance().alignSelectedCenter();
   }
}

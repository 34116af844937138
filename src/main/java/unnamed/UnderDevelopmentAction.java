/*
 * Keeps one placeholder action per display name. Each placeholder reports that its feature is
 * under development when triggered.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class UnderDevelopmentAction extends ActionBase {
   private static HashMap<String, UnderDevelopmentAction> instances = new HashMap<>();

   /**
    * Synchronized so that concurrent callers with the same name get the same cached instance. The
    * map only grows and entries are never removed.
    */
   public static synchronized UnderDevelopmentAction getOrCreate(String name) {
      UnderDevelopmentAction action = instances.get(name);
      if (action == null) {
         action = new UnderDevelopmentAction(name);
         instances.put(name, action);
      }
      return action;
   }

   protected UnderDevelopmentAction(String name) {
      super(name, new ImageIcon(ResourceLoader.getResource("apps/images/TB_Edit006.png")));
      // The bracketed name is used both as the short name and as the tooltip; for example,
      // "Export" becomes "[Export]".
      String shortName = "[" + name + "]";
      putValue("SHORTNAME", shortName);
      putValue(Action.SHORT_DESCRIPTION, shortName);
   }

   @Override
   public void performAction(ActionEvent actionEvent) {
      // With a null parent, the message is not tied to any window. It reads, for example,
      // "[Export] is under development."
      JOptionPane.showMessageDialog(null, (String) getValue("SHORTNAME") + " is under development.",
              "Under Development", JOptionPane.INFORMATION_MESSAGE);
   }
}

/*
 * Shows the single high-speed module testing window, which hosts one shared tab set. onShow
 * rebuilds the module tabs and then refreshes their enabled and active state. onHide and onClose
 * stop every tab's activity.
 */
package unnamed;

import javax.swing.ImageIcon;

public class HsTestingFrame extends ToolFrame {
   /**
    * Lazily created by getInstance and never replaced, so every caller shares one window.
    */
   private static ToolFrame instance = null;

   /**
    * Static and created only once, so the window always shows the same tab set.
    */
   private static HsTestingTabs view = null;

   /**
    * Synchronized so two threads cannot both create a window.
    */
   public static synchronized ToolFrame getInstance() {
      if (instance == null)
         instance = new HsTestingFrame();
      return instance;
   }

   private HsTestingFrame() {
      super("HS Testing", "High Speed Module Testing", "HSMod");
      setFrameIcon(new ImageIcon(ResourceLoader.getResource("apps/images/hs_testing.png")));
      // Built before layoutContent adds it to the content pane.
      if (view == null) {
         view = new HsTestingTabs();
      }
      view.setVisible(true);
   }

   public String getDescription() {
      return "High Speed Module Testing";
   }

   /**
    * Reloads the tab component.
    */
   private void reload() {
      loadModules();
   }

   protected void closeTab() {
      view.deleteSelectedTab();
   }

   /**
    * Rebuilds the tab component so that it comprises components for all HS
    * and AMC modules.
    */
   public void loadModules() {
      view.loadModules();
   }

   // Interface Methods
   // -----------------------------------------------------------------------
   public static ActionBase getAction() {
      return HsTestingAction.getInstance();
   }

   @Override
   protected void init() {
      getContentPane().add(view);
   }

   @Override
   protected void onHide() {
      view.deactivateAll();
   }

   @Override
   protected void onShow() {
      // Modules are loaded before refreshAll, so a newly added module's tab can be activated in
      // the same step.
      reload();
      view.refreshAll();
   }

   @Override
   protected void onClose() {
      view.deactivateAll();
   }
}

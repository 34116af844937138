/*
 * Singleton menu or toolbar action that opens the high-speed testing window. It watches module
 * events and, when a CPU is added, enables itself only if that CPU supports HS output modules,
 * hiding the window when it does not.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.hsio.AdcHsOutputModule;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class HsTestingAction extends ActionBase implements ViewListener {

   private static HsTestingAction instance = null;

   public static synchronized HsTestingAction getInstance() {
      // The assignment inside the conditional both stores and returns the new instance on the
      // first call.
      return (instance == null) ? instance = new HsTestingAction() : instance;
   }

   protected HsTestingAction() {
      super(
         "HS Testing",
         new ImageIcon(ResourceLoader.getResource("apps/images/hs_testing.png")));
      putValue("SHORTNAME", "HS Module Testing");
      putValue(Action.SHORT_DESCRIPTION, "HS Testing");
      // Registered in the constructor, so the singleton hears module events from the moment it is
      // created.
      EventBus.addListener(ProjectEvents.ModuleEvent.class, this);
   }

   @Override
   public void performAction(ActionEvent anActionEvent) {
      // Creates the window on first use, then shows it.
      HsTestingFrame.getInstance().showFrame();

   }

   // -----------------------------------------------------------------------
   // Implements ViewListener
   // -----------------------------------------------------------------------

   /**
    * Hides the HSTesting page when the controller does not support it.
    */
   @Override
   public void viewChanged(ProjectEvents.StateEvent<?> e) {
      if (e instanceof ProjectEvents.ModuleEvent) {
         Enum<?> state = (Enum<?>) e.getState();
         // Only CPU_ADDED events change the enabled state; every other module event is ignored.
         if (state == ProjectEvents.ModuleEvent.ModuleAction.CPU_ADDED) {

            AdcCpuModule module = (AdcCpuModule) ((ProjectEvents.ModuleEvent) e).getModule();
            // The decision depends only on support for AdcHsOutputModule, so AMC support alone
            // does not enable the action.
            boolean supported = module
                  .supportsModuleClass(AdcHsOutputModule.class);

            // enable or disable the action
            setEnabled(supported);

            // hide
            if (!supported)
               HsTestingFrame.getInstance().hideFrame();
         }
      }
   }
}

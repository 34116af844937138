/*
 * Tabbed pane holding one test panel for each high-speed output or AMC module of the current PLC.
 * The static views list is kept in the same order as the tabs, so a tab index is also an index
 * into views. Project, module, base-group and controller events add, rename, re-key or remove
 * panels and switch them online or offline. Online and login property changes enable or disable
 * all panels, and at most one panel is active: the selected one, when monitoring is allowed.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcHighSpeedIoModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.HsNamedModuleDictionaryIfc;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.plc.hsio.AdcHsOutputModule;
import com.renlalio.common.model.security.AdcAllowedModes;
import com.jidesoft.swing.JideTabbedPane;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HsTestingTabs extends JideTabbedPane implements ViewListener {

   protected static final String noteTitle = ResourceLoader
         .getString("apps/uilabels/AdcModuleView", "NOTE_TITLE"); //$NON-NLS-1$
   protected static final String noteStopModeTitle = ResourceLoader
         .getString("apps/uilabels/AdcModuleView", "NOTE_STOPMODE_TITLE"); //$NON-NLS-1$

   /**
    * Static, so every tab set shares this list; addOrRestoreTab and removeTab change it together
    * with the tabs to keep their indices aligned.
    */
   private static Vector<ModuleTestPanel> views = new Vector<ModuleTestPanel>();

   /**
    * Used only by refreshAll, so overlapping refreshes run one at a time.
    */
   private Object lock = new Object();

   public HsTestingTabs() {
      super(SwingConstants.TOP);
      // Also given to each new panel through addMenuAction.
      testerAction = HelpBrowser.createHelpAction("High_Speed_Module_Tester");
      HelpBrowser.bindHelpKey(this, testerAction);
      setTabEditingAllowed(false);
      setShowCloseButton(false);
      setShowCloseButtonOnTab(false);
      setRightClickSelect(true);
      setCloseAction(CloseActions.getDefaultAction());

      // view changes
      EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
      EventBus.addListener(ProjectEvents.ModuleEvent.class, this);
      EventBus.addListener(ProjectEvents.BaseGroupEvent.class, this);
      EventBus.addListener(ProjectEvents.BaseGroupChangeEvent.class, this);
      EventBus.addListener(ProjectEvents.ControllerEvent.class, this);
      EventBus.addListener(ProjectEvents.ModuleChangeEvent.class, this);

      // Online state toggle
      OnlineState.AddPropertyChangeListener(new PropertyChangeListener() {
         @Override
         public void propertyChange(PropertyChangeEvent e) {
            // Only the Online property matters, and only while the pane is visible on screen.
            if (isShowing() && "Online".equals(e.getPropertyName())) {
               if ((Boolean) e.getNewValue()) {
                  // The account list is ensured first, whatever the permission; tabs are enabled
                  // only when that succeeded and monitor permission is held.
                  boolean ok = UserLoginManager.getInstance()
                     .ensureUserAccountList();
                  if (UserLoginManager.getInstance().hasMonitorPermission()) {
                     if (ok) {
                        setAllTabsEnabled(true);
                        refreshAll();
                     }
                  }
               } else {
                  // Going offline disables every panel and stops all of them.
                  setAllTabsEnabled(false);
                  deactivateAll();
               }
            }
         }
      });

      // Login
      UserLoginManager.getInstance().addPropertyChangeListener("monitorPerm",
            new PropertyChangeListener() {
               @Override
               public void propertyChange(PropertyChangeEvent evt) {
                  // Anything other than a granted permission while showing and allowed, including
                  // a change while hidden, disables and stops all panels.
                  if (isShowing() && ((Boolean) evt.getNewValue() == true)
                        && isMonitorAllowed()) {
                     setAllTabsEnabled(true);
                     activateCurrentTab();

                  } else {
                     setAllTabsEnabled(false);
                     deactivateAll();
                  }

               }
            });

      // Tab change listener
      addChangeListener(new ChangeListener() {
         @Override
         public void stateChanged(ChangeEvent e) {
            // Fires on every selection change; it can activate only when a tab is selected, panels
            // exist and monitoring is allowed.
            if (getSelectedIndex() != -1 && views.size() > 0
                  && isMonitorAllowed()) {
               activateCurrentTab();
            }
         }
      });

   }

   // -----------------------------------------------------------------------
   // Locals
   // -----------------------------------------------------------------------

   private Action testerAction;

   /**
    * Rebuilds the tab component so that it comprises components for all HS
    * and AMC modules.
    */
   protected void loadModules() {
      // With no PLC no tabs are added, but refreshAll still runs below.
      AdcPlc admPlc = PlcManager.getPlc();
      if (admPlc != null) {
         // A raw List so the AMC modules can be added to the same list.
         List modules = admPlc.getHsoModules().stream()
               .filter(m -> m instanceof AdcHighSpeedIoModule)
               .map(m -> (AdcHighSpeedIoModule) m)
               .collect(Collectors.toList());

         // AMC modules are listed only while the AMC feature is enabled.
         if (FeatureRegistry.Feature.AMC.isEnabled()) {
            List amcModules = admPlc.getAmcModules().stream()
                  .filter(m -> m instanceof AdcAmcModule).map(m -> m)
                  .collect(Collectors.toList());
            modules.addAll(amcModules);
         }

         if (modules.size() > 0) {
            // Sorts by module name, and each element must implement HsNamedModuleDictionaryIfc or
            // the cast throws ClassCastException.
            Collections.sort(modules, new Comparator() {
               public int compareModules(HsNamedModuleDictionaryIfc m1,
                     HsNamedModuleDictionaryIfc m2) {
                  return m1.getModuleName().compareTo(m2.getModuleName());
               }

               @Override
               public int compare(Object m1, Object m2) {
                  return compareModules((HsNamedModuleDictionaryIfc) m1,
                        (HsNamedModuleDictionaryIfc) m2);
               }
            });
            // Modules that already have a panel are not duplicated in views.
            for (HsNamedModuleDictionaryIfc m : (List<HsNamedModuleDictionaryIfc>) modules) {
               addModuleTab((AdcModule) m);
            }
         }
      }
      // Refresh all the tabs
      refreshAll();
   }

   /**
    * Synchronized so concurrent adds cannot append a tab and a views entry out of order.
    */
   private synchronized void addOrRestoreTab(AdcModule m, boolean restore) {
      ModuleTestPanel tab;
      if (!hasModuleTab(m)) {
         String moduleName = "";
         // Only AdcHsOutputModule and AdcAmcModule get a panel; any other module adds nothing.
         if (m instanceof AdcHsOutputModule) {
            moduleName = ((AdcHighSpeedIoModule) m).getModuleName();
         } else if (m instanceof AdcAmcModule) {
            moduleName = ((AdcAmcModule) m).getModuleName();
         }

         if (m != null) {
            tab = null;
            if (m instanceof AdcHsOutputModule) {
               tab = new HsModuleTestPanel((AdcHighSpeedIoModule) m);
            } else if (m instanceof AdcAmcModule) {
               tab = new AmcModuleTestPanel((AdcAmcModule) m);
            }
            // The tab is appended to the pane and the panel to the end of views, so both get the
            // same index.
            if (tab != null) {
               tab.addMenuAction(testerAction);
               addTab(moduleName, tab.getView());
               views.add(tab);
            }
         }
         return;
      }
      // When a panel already exists, a restore does nothing, while an add puts that panel's view
      // back into the pane under its name without adding to views.
      if(!restore){
         tab = getTab(indexOfModule(m));
         addTab(tab.getModuleName(),tab.getView());
      }
   }

   /**
    * Creates a new tab for the specified module, and adds it to the tabbed
    * pane.
    */
   private void addModuleTab(AdcModule m) {
      addOrRestoreTab(m, false);
   }

   private void restoreModuleTab(AdcModule m){
      addOrRestoreTab(m, true);
   }

   private boolean containsModule(AdcModule m){

      boolean containsModule = false;

      // Modules are compared by reference, not with equals, as in hasModuleTab and indexOfModule.
      for (ModuleTestPanel tabView : views) {

         AdcModule cpuModule = tabView.getModule();

         if(cpuModule==m){
            containsModule=true;
            break;
         }

      }

      return containsModule;

   }

   private void updateModuleTab(AdcModule m) {
      for (ModuleTestPanel tabView : views) {
         AdcModule testCpuModule = tabView.getModule();
         if (testCpuModule == m) {
            // The index of the first panel bound to this module also serves as its tab index.
            int index = indexOfModule(testCpuModule);
            if (index != -1) {
               String moduleName = "";
               if (m instanceof AdcHsOutputModule) {
                  moduleName = ((AdcHighSpeedIoModule) m).getModuleName();
                  tabView.applyChannelNames(((AdcHighSpeedIoModule) m)
                        .getNamedChannels());
               } else if (m instanceof AdcAmcModule) {
                  moduleName = ((AdcAmcModule) m).getModuleName();
                  tabView.applyAxisNames(((AdcAmcModule) m).getNamedAxes());
               }
               // The title stays empty when the module is neither an HS output nor an AMC module.
               setTitleAt(index, moduleName);
               // The key is rebuilt from the module's current location in the PLC, which picks up
               // any move.
               tabView.updateModuleKey(PlcManager.getPlc()
                  .getHsModuleLocation((HsNamedModuleDictionaryIfc) m));
            }
         }
      }
   }

   /**
    * Removes the list entry and the tab at the same index together, so the two stay aligned.
    */
   private synchronized void removeTab(ModuleTestPanel tab, int index) {
      views.remove(tab);
      removeTabAt(index);
   }

   private void removeModuleTab(AdcModule m) {
      // Null modules and modules of other types are ignored, as are modules with no tab.
      if (m == null || (!(m instanceof AdcHighSpeedIoModule) && !(m instanceof AdcAmcModule)))
         return;

      int index = indexOfModule(m);
      if (index >= 0) {
         ModuleTestPanel tab = getTab(index);
         removeTab(tab, index);
      }
   }

   protected void deleteSelectedTab() {
      if (JOptionPane.showConfirmDialog(SwingUiHelper.getMainFrame(),
         "Do you wish to delete this tab?",
         "Delete High Speed Testing Tab", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
         // The panel is looked up before the tab is removed, while the indices still match.
         ModuleTestPanel tab = getTab(getSelectedIndex());
         views.remove(tab);
         remove(getSelectedComponent());
      }
   }

   /**
    * Enables the panel component, not the tab header.
    */
   protected void setTabEnabled(int index, boolean enabled) {
      ModuleTestPanel tab = getTab(index);
      tab.setEnabled(enabled);
   }

   private void setAllTabsEnabled(boolean enabled) {
      int n = views.size();
      for (int i = 0; i < n; i++) {
         setTabEnabled(i, enabled);
      }
   }

   private void activateTab(int index) {
      // Deactivates every panel first so at most one polls, then activates the selected panel if
      // the panel at index is enabled.
      if (getTabs().size() >= index) {

         // just disable the polling when switches tabs
         deactivateAll();

         if (getTab(index).isEnabled()) {
            activateSelected();
         }

      }

   }

   /**
    * Nothing is activated without monitor permission or when there are no panels.
    */
   protected void activateCurrentTab() {
      if (UserLoginManager.getInstance().hasMonitorPermission()) {
         if (views.size() > 0) {
            if (getSelectedIndex() != -1) {
               activateTab(getSelectedIndex());
            } else if (getTabs().size() >= 0) {
               activateTab(0);
            }
         }
      }
   }

   protected void deactivateAll() {
      for (ModuleTestPanel tab : views)
         tab.deactivate();
   }

   /**
    * Throws ArrayIndexOutOfBoundsException when no panel has this index, for example -1.
    */
   private ModuleTestPanel getTab(int index) {
      return views.get(index);
   }

   /**
    * Returns -1 when no panel is bound to this module instance.
    */
   private int indexOfModule(AdcModule m) {
      int index = 0;
      int retIndex = -1;
      for (ModuleTestPanel tabView : views) {
         AdcModule cpuModule = tabView.getModule();
         if (cpuModule == m) {
            retIndex = index;
            break;
         }
         index++;
      }
      return retIndex;
   }

   private boolean hasModuleTab(AdcModule m) {
      boolean hasModule = false;
      for (ModuleTestPanel tabView : views) {
         AdcModule cpuModule = tabView.getModule();
         if (cpuModule == m) {
            hasModule = true;
            break;
         }
      }
      return hasModule;
   }

   protected List<ModuleTestPanel> getTabs() {
      return views;
   }

   /**
    * Refreshes all views.
    *
    * @return true on success, false otherwise
    */
   protected boolean refreshAll() {
      boolean ret = true;
      // With permission, the current tab is activated and then all panels are enabled; without it,
      // all panels are stopped and then disabled. The result is the permission check itself.
      synchronized (lock) {
         ret = isMonitorAllowed();
         if (ret) {
            activateCurrentTab();
            setAllTabsEnabled(true);
         } else {
            deactivateAll();
            setAllTabsEnabled(false);
         }

      }
      return ret;
   }

   /**
    * Activate the current tab.
    */
   protected void activateSelected() {
      getTab(getSelectedIndex()).activate();
   }

   /**
    * Clears out all tabs
    */
   private void clearTabs() {
      // Panels are deactivated before the pane is emptied.
      deactivateAll();
      this.removeAll();
      // A new list replaces the old one, so panels removed here are no longer reachable through
      // views.
      views = new Vector<ModuleTestPanel>();
      System.gc();
   }

   private boolean isMonitorAllowed() {
      boolean ret = true;
      if (ProjectManager.getProject() == null)
         ret = false;
      if (PlcManager.getProjectLink() == null)
         ret = false;
      // Every check runs with no early return, so the error dialog below can appear even when an
      // earlier check already failed.
      if (UserLoginManager.getInstance().requiresLogin()
            && !UserLoginManager.getInstance().hasMonitorPermission()) {
         ret = false;
      }
      // Each call that reaches this case shows a modal dialog, and that includes the refreshes and
      // tab changes that call this method.
      if (AdcAllowedModes.IsMonitorAllowed() == 2) {
         Dialogs.showError(SwingUiHelper.getMainFrame(),
            ResourceLoader.getString("apps/uilabels/AdcActions",
               "MONITOR_NOT_ALLOWED_ERR"),
            ResourceLoader.getString("apps/uilabels/AdcActions", "ERROR"));
         ret = false;
      }
      return ret;
   }

   /**
    * Sets the appropriate note text in the title
    *
    * @param online
    */
   private void setTitleState(boolean online) {
      final HsTestingFrame frame = (HsTestingFrame) HsTestingFrame
         .getInstance();
      if (frame != null) {
         String title = frame.getDescription();
         // The note is added only when there are panels; online picks noteTitle, otherwise
         // noteStopModeTitle.
         if (views != null && !views.isEmpty()) {
            title += " - " + ((online) ? noteTitle : noteStopModeTitle);
         }
         frame.setTitle(title);
      }
   }

   /**
    * Updates the title to reflect the proper online state
    */
   private void updateTitle() {
      // The title shows online only when the connection is online and the PLC state equals 1.
      if (OnlineState.isOnline()
            && (PlcManager.getState() == 1))
         setTitleState(true);
      else
         setTitleState(false);
   }

   /**
    * Tell all views that it is now online.
    */
   private void onOnline() {
      // Each panel decides for itself whether simulator mode keeps it offline; the title still
      // shows online.
      for (ModuleTestPanel tab : views)
         tab.onOnline();
      setTitleState(true);
   }

   /**
    * Tell all views that it is now offline. This may be due to an offline
    * change or a change in controller state.
    */
   private void onOffline() {
      for (ModuleTestPanel tab : views)
         tab.onOffline();
      setTitleState(false);
   }

   @Override
   public void viewChanged(ProjectEvents.StateEvent<?> e) {
      Enum<?> s = (Enum<?>) e.getState();
      if (e instanceof ProjectEvents.DocumentEvent2) {
         // Opening a project loads modules only when no tabs exist, so the same tabs are not added
         // twice.
         if (s == ProjectEvents.DocumentEvent2.DocumentAction.OPENED) {
            // when a project is opened, load the tabs, but only if the tabs
            // have not been loaded yet
            if (getTabCount() == 0)
               loadModules();
         } else if (s == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED) {
            clearTabs();
         }
         updateTitle();
      } else if (e instanceof ProjectEvents.ModuleEvent) {
         ProjectEvents.ModuleEvent me = (ProjectEvents.ModuleEvent) e;
         AdcModule m = me.getModule();
         AdcModuleKey.Location l = me.getLocation();
         AdcModuleKey.Location lo = me.getOriginalLocation();
         // A replace with no new location is treated as a removal.
         if (s == ProjectEvents.ModuleEvent.ModuleAction.DELETED ||
            (s == ProjectEvents.ModuleEvent.ModuleAction.REPLACED && l == null)) {
            removeModuleTab(m);
         } else if (s == ProjectEvents.ModuleEvent.ModuleAction.EDITED) {
            // Only HS modules are handled from ModuleEvent; AMC changes arrive as
            // ModuleChangeEvent below.
            if (m instanceof AdcHighSpeedIoModule) {
               updateModuleTab(m);
            }
         } else if ((s == ProjectEvents.ModuleEvent.ModuleAction.ADDED
               || (s == ProjectEvents.ModuleEvent.ModuleAction.REPLACED && lo == null))) {
            // A replace with no original location is treated as an add: a known module is updated,
            // otherwise a panel is created.
            if(m instanceof AdcHighSpeedIoModule){
               if(containsModule(m)){
                  updateModuleTab(m);
               }
               else{
                  restoreModuleTab(m);
               }
            }
         } else if (s == ProjectEvents.ModuleEvent.ModuleAction.REPLACED) {
            // A replace with both locations rebinds the panel whose key matches the original
            // location to the module now at the new base and slot of the event's group.
            AdcModule adminModule = me.getGroup()
               .getAdminModule(l.getBase(), l.getSlot());
            Iterator<ModuleTestPanel> iter = views.iterator();
            while (iter.hasNext()) {
               ModuleTestPanel hsView = iter.next();
               AdcModuleKey mk = hsView.getModuleKey();
               AdcModuleKey.Location mkl = mk.getLocation();
               if (mkl.equals(lo)) {
                  // The panel is bound to the module found there, and only the first
                  // matching panel is changed.
                  hsView.setModule(adminModule,
                     me.getLocation());
                  int index = indexOfComponent(hsView.getView());
                  setTitleAt(index, adminModule instanceof HsNamedModuleDictionaryIfc
                     ? ((HsNamedModuleDictionaryIfc) adminModule).getModuleName() : "");
                  break;
               }
            }
         }
         updateTitle();
      } else if (e instanceof ProjectEvents.ModuleChangeEvent) {
         AdcModule mc = ((ProjectEvents.ModuleChangeEvent) e).getModule();
         // Same handling as for ModuleEvent, but here an added AMC module is either updated or
         // given a panel.
         if (s == ProjectEvents.ModuleChangeEvent.ModuleChangeKind.DELETED) {
            removeModuleTab(mc);
         } else if (s == ProjectEvents.ModuleChangeEvent.ModuleChangeKind.EDITED) {
            updateModuleTab(mc);
         }
         else if (s == ProjectEvents.ModuleChangeEvent.ModuleChangeKind.ADDED) {
            if(mc instanceof AdcAmcModule){
               if(containsModule(mc)){
                  updateModuleTab(mc);
               }
               else{
                  restoreModuleTab(mc);
               }
            }
         }
         updateTitle();
      } else if (e instanceof ProjectEvents.BaseGroupChangeEvent || e instanceof ProjectEvents.BaseGroupEvent) {
         // Every BaseGroupEvent, and only EDITED base-group changes, re-sync all panels, which
         // refreshes their names, titles and keys.
         if (e instanceof ProjectEvents.BaseGroupEvent ||
            s == ProjectEvents.BaseGroupChangeEvent.BaseGroupChangeKind.EDITED) {
            for (ModuleTestPanel tab : views) {
               updateModuleTab(tab.getModule());
            }
         }
      } else if (e instanceof ProjectEvents.ControllerEvent) {
         ProjectEvents.ControllerEvent.ControllerState cs = (ProjectEvents.ControllerEvent.ControllerState) s;
         switch (cs) {
         // A stopped controller puts the panels online, so test data is shown.
         case STOPPED:
            onOnline();
            break;
         // On initialization the panels follow the connection's current online state.
         case INITIALIZED:
            if (OnlineState.isOnline()) {
               onOnline();
            } else {
               onOffline();
            }
            break;
         // A running controller, and any other state, puts every panel offline, so test data is
         // dropped.
         case RUNNING:
            onOffline();

            break;
         default:
            onOffline();
            break;
         }

      }

   }

}

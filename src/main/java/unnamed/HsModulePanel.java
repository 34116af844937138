/*
 * Builds a tabbed editor for one HS module, with a main tab and two setup tabs whose view classes
 * depend on whether the module is an input or an output module. Each tab holds a ModuleTestView,
 * usually inside a scroll pane, and every bulk operation unwraps the tabs the same way and calls
 * that view. Construction builds the tabs, loads the module values into them, then saves them
 * back. When the user leaves a tab that has tables, all editors are committed, the items are
 * verified and the values are written back to the module. validateTabs, getChannelNames and
 * collectValues give callers checked names, channel labels and one combined value map.
 */
package unnamed;

import com.renlalio.common.model.plc.hsio.AdcHsInputModule;
import com.renlalio.common.model.plc.hsio.AdcHsModule;
import com.renlalio.common.model.plc.hsio.AdcHsOutputModule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for both HS input and HS output modules.
 * Creates tabs and tab content (panels).
 */
@SuppressWarnings("serial")
public class HsModulePanel extends JPanel
{

   protected AdcHsModule module;
   protected JTabbedPane tabs;
   /**
    * Holds the setup views of both module kinds; HsOutputSetupView objects are stored here too,
    * which the element type allows.
    */
   protected ArrayList<HsInputSetupView> setupPanels;
   protected int currentTab;
   /**
    * Pixels scrolled per arrow-click or wheel step in each tab's scroll pane.
    */
   private final int SCROLL_UNIT = 22; // vertical scroll increment

   /**
    * Constructor.
    * @param module
    */
   public HsModulePanel(AdcHsModule module)
   {
      this.module = module;
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      // Tabs must exist before loadValues and saveValues walk them. Saving right after loading
      // writes the values the views just loaded back into the module.
      buildTabs();
      loadValues();
      saveValues();
   }

   /**
    * Build panels and tabs.
    */
   protected void buildTabs()
   {
      setLayout(new BorderLayout());

      tabs = new JTabbedPane(SwingConstants.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
      currentTab = 0;

      setupPanels = new ArrayList<HsInputSetupView>();

      // A module that is neither an input nor an output module gets no tabs, so every later loop
      // over the tabs does nothing.
      if (module instanceof AdcHsInputModule)
      {
         // Basic module tab...
         HsInputModuleView modulePanel = new HsInputModuleView(this, module, 0);
         JScrollPane moduleScroll = new JScrollPane(modulePanel);
         moduleScroll.getVerticalScrollBar().setUnitIncrement(SCROLL_UNIT);
         tabs.add(moduleScroll, ResourceLoader.getString("apps/uilabels/AdcModuleView", "HS_MODULE_TAB"));

         // First setup tab...
         HsInputSetupView setupPanel1 = new HsInputSetupView(this, module, 1);
         setupPanels.add(setupPanel1);
         JScrollPane scrolledSetupPanel1 = new JScrollPane(setupPanel1);
         moduleScroll = scrolledSetupPanel1;
         moduleScroll.getVerticalScrollBar().setUnitIncrement(SCROLL_UNIT);
         moduleScroll.setPreferredSize(new Dimension(600, 575));
         tabs.add(moduleScroll, ResourceLoader.getString("apps/uilabels/AdcModuleView", "HS_INPUT_SETUP_TAB_1"));

         // Second setup tab...
         HsInputSetupView setupPanel2 = new HsInputSetupView(this, module, 2);
         setupPanels.add(setupPanel2);
         JScrollPane scrolledSetupPanel2 = new JScrollPane(setupPanel2);
         moduleScroll = scrolledSetupPanel2;
         moduleScroll.getVerticalScrollBar().setUnitIncrement(SCROLL_UNIT);
         moduleScroll.setPreferredSize(new Dimension(600, 575));
         tabs.add(moduleScroll, ResourceLoader.getString("apps/uilabels/AdcModuleView", "HS_INPUT_SETUP_TAB_2"));
      }
      else if (module instanceof AdcHsOutputModule)
      {
         // Basic module tab...
         HsOutputModuleView modulePanel = new HsOutputModuleView(this, module, 0);
         JScrollPane moduleScroll = new JScrollPane(modulePanel);
         moduleScroll.getVerticalScrollBar().setUnitIncrement(SCROLL_UNIT);
         tabs.add(moduleScroll, ResourceLoader.getString("apps/uilabels/AdcModuleView", "HS_MODULE_TAB"));

         // First setup tab...
         HsOutputSetupView setupPanel1 = new HsOutputSetupView(this, module, 1);
         setupPanels.add(setupPanel1);
         JScrollPane scrolledSetupPanel1 = new JScrollPane(setupPanel1);
         moduleScroll = scrolledSetupPanel1;
         moduleScroll.getVerticalScrollBar().setUnitIncrement(SCROLL_UNIT);
         moduleScroll.setPreferredSize(new Dimension(575, 575));
         tabs.add(moduleScroll, ResourceLoader.getString("apps/uilabels/AdcModuleView", "HS_OUTPUT_SETUP_TAB_1"));

         // Second setup tab...
         HsOutputSetupView setupPanel2 = new HsOutputSetupView(this, module, 2);
         setupPanels.add(setupPanel2);
         JScrollPane scrolledSetupPanel2 = new JScrollPane(setupPanel2);
         moduleScroll = scrolledSetupPanel2;
         moduleScroll.getVerticalScrollBar().setUnitIncrement(SCROLL_UNIT);
         moduleScroll.setPreferredSize(new Dimension(575, 575));
         tabs.add(moduleScroll, ResourceLoader.getString("apps/uilabels/AdcModuleView", "HS_OUTPUT_SETUP_TAB_2"));
      }

      // Records which tab is shown so the change listener can find the tab being left.
      lastTab = tabs.getSelectedIndex();
      tabs.addChangeListener(new ChangeListener()
      {
         @Override
         public void stateChanged(ChangeEvent e)
         {
            Object obj = e.getSource();
            if (obj instanceof JTabbedPane)
            {
               JTabbedPane tabbedPane = (JTabbedPane)obj;
               // The component is read at the old index before lastTab is updated, so onTabChanged
               // gets the view the user just left, not the one now shown.
               Component component = tabbedPane.getComponent(lastTab);
               lastTab = tabbedPane.getSelectedIndex();

               ModuleTestView tests;
               if (component instanceof JScrollPane)
               {
                  tests = (ModuleTestView)(((JScrollPane)component).getViewport().getView());
               }
               else
               {
                  tests = (ModuleTestView)component;
               }
               onTabChanged(tests);
            }
         }
      });

      add(tabs, BorderLayout.CENTER);
   }

   /**
    * Stop editing, verify the values and write back to the module.
    */
   private void onTabChanged(ModuleTestView view)
   {
      // A view with no tables, or a null view, skips verification and saving.
      if ((view != null) && (view.getTables().size() > 0))
      {
         // Editors across all tabs are committed first, so that the collected items and the saved
         // values include text still being typed.
         stopAllEditing();
         List<ConfigItem> items = collectItems();

         // make sure all values are properly formatted
         ModuleVerifier verifier = new ModuleVerifier(SwingUtilities.getWindowAncestor(this), items, null);
         verifier.verify();

         // write back to the module
         saveValues();
      }
   }

   /**
    * Index of the tab shown before the latest change; buildTabs sets it from the initial
    * selection.
    */
   private int lastTab = 0;

   /**
    * Force all table editors to commit their value.
    */
   public void stopAllEditing()
   {
      // for all tabs
      int numTabs = tabs.getTabCount();
      for (int tab = 0; tab < numTabs; ++tab)
      {
         // for all tables in the tab
         Component component = tabs.getComponentAt(tab);
         ModuleTestView tests;
         if (component instanceof JScrollPane)
         {
            tests = (ModuleTestView)(((JScrollPane)component).getViewport().getView());
         }
         else
         {
            tests = (ModuleTestView)component;
         }
         // Only tables that are actually editing are stopped; null tables are skipped.
         for (JTable table : tests.getTables())
         {
            if (table != null && table.isEditing())
            {
               table.getCellEditor().stopCellEditing();
            }
         }
      }
   }

   /**
    * Collect all the configuration items from all the tabs in this panel.
    * @return The list of collected items. This may be empty if no tables were available.
    */
   public List<ConfigItem> collectItems()
   {
      // Each tab's items are appended in tab order, so the list is empty only when no tab returns
      // any items.
      List<ConfigItem> configItems = new ArrayList<ConfigItem>();
      // for all tabs
      int numTabs = tabs.getTabCount();
      // collect items from all the tabs
      for (int tab = 0; tab < numTabs; ++tab)
      {
         Component component = tabs.getComponentAt(tab);
         ModuleTestView tests;
         if (component instanceof JScrollPane)
         {
            tests = (ModuleTestView)(((JScrollPane)component).getViewport().getView());
         }
         else
         {
            tests = (ModuleTestView)component;
         }
         List<ConfigItem> items = tests.collectItems();
         configItems.addAll(items);
      }
      return configItems;
   }

   /**
    * Loads the module values into the tabs.
    */
   protected void loadValues()
   {
      int numTabs = tabs.getTabCount();
      for (int tab = 0; tab < numTabs; ++tab)
      {
         Component component = tabs.getComponentAt(tab);
         ModuleTestView tests;
         if (component instanceof JScrollPane)
         {
            JScrollPane scroller = (JScrollPane)tabs.getComponentAt(tab);
            tests = (ModuleTestView)(scroller.getViewport().getView());
         }
         else
         {
            tests = (ModuleTestView)component;
         }
         // Each view loads from the module it reports itself, not directly from this panel's
         // module field.
         tests.loadFrom(tests.getModule());
      }
   }

   /**
    * Writes the values of the tabs back to their module.
    */
   protected void saveValues()
   {
      int numTabs = tabs.getTabCount();
      for (int tab = 0; tab < numTabs; ++tab)
      {
         Component component = tabs.getComponentAt(tab);
         ModuleTestView tests;
         if (component instanceof JScrollPane)
         {
            JScrollPane scroller = (JScrollPane)tabs.getComponentAt(tab);
            tests = (ModuleTestView)(scroller.getViewport().getView());
         }
         else
         {
            tests = (ModuleTestView)component;
         }
         // Each view writes into its own module, the same one it loaded from.
         tests.saveTo(tests.getModule());
      }
   }

   /**
    * Validates entries in all tables
    * return boolean true=success; false=failed validation
    */
   public boolean validateTabs()
   {
      int numTabs = tabs.getTabCount();
      // Names already accepted in earlier tabs, used to catch the same name used twice within this
      // panel.
      Vector<String> itemNames = new Vector<String>();
      for (int tab = 0; tab < numTabs; ++tab)
      {
         Component component = tabs.getComponentAt(tab);
         ModuleTestView tests;
         if (component instanceof JScrollPane)
         {
            JScrollPane scroller = (JScrollPane)tabs.getComponentAt(tab);
            tests = (ModuleTestView)(scroller.getViewport().getView());
         }
         else
         {
            tests = (ModuleTestView)component;
         }

         // If this view edits a name, check that the name
         // is not already in use
         if (tests instanceof UniqueNameView)
         {
            String itemName = ((UniqueNameView)tests).getUniqueName();
            // An empty name is not checked for uniqueness.
            if (itemName.length() > 0)
            {
               boolean isUnique = true;
               // Example: if tab 1 accepts a name and tab 2 uses the same name, it is found here,
               // isUnique becomes false and validation stops at tab 2.
               for (String new_name : itemNames)
               {
                  // if item already in list ensure unique within module
                  if ((new_name.length() > 0) && new_name.equals(itemName))
                  {
                     isUnique = false;
                     break;
                  }
               }
               if (isUnique)
               {
                  itemNames.add(itemName);
                  // A name that is new within the panel must also not be in use anywhere in the
                  // project.
                  isUnique = !ProjectManager.getInstance().isNameInUse(itemName);
               }
               // On a duplicate the view shows the problem itself and the tab selection is left
               // unchanged.
               if (!isUnique)
               {
                  ((UniqueNameView)tests).showDuplicate();
                  return false;
               }
            }
         }

         // call test view to validate
         if (!tests.validateEntries())
         {
            // Entry failures select the failing tab so the user sees the bad values; tabs after it
            // are not checked.
            tabs.setSelectedIndex(tab);
            return false;
         }
      }
      return true;
   }

   /**
    * Gets the channel names from the input module view.
    * @return The channel names, or null if there is no input module view.
    */
   public Map<Integer, String> getChannelNames()
   {
      Map<Integer, String> channelNames = null;
      int numTabs = tabs.getTabCount();
      for (int tab = 0; tab < numTabs; ++tab)
      {
         Component component = tabs.getComponentAt(tab);
         ModuleTestView tests;
         if (component instanceof JScrollPane)
         {
            JScrollPane scroller = (JScrollPane)tabs.getComponentAt(tab);
            tests = (ModuleTestView)(scroller.getViewport().getView());
         }
         else
         {
            tests = (ModuleTestView)component;
         }
         // take the channel names from the first input module view
         if (tests instanceof HsInputModuleView)
         {
            // Only the first HsInputModuleView found is used; if no tab holds one, null is
            // returned.
            channelNames = ((HsInputModuleView)tests).getChannelNames();
            break;
         }
      }
      return channelNames;
   }

   /**
    * Collects the values of all tabs.
    * @return The collected values keyed by item name.
    */
   public HashMap<String, Object> collectValues()
   {
      HashMap<String, Object> parameterMap = new HashMap<String, Object>();
      int numTabs = tabs.getTabCount();
      for (int tab = 0; tab < numTabs; ++tab)
      {
         Component component = tabs.getComponentAt(tab);
         ModuleTestView tests;
         if (component instanceof JScrollPane)
         {
            JScrollPane scroller = (JScrollPane)tabs.getComponentAt(tab);
            tests = (ModuleTestView)(scroller.getViewport().getView());
         }
         else
         {
            tests = (ModuleTestView)component;
         }
         // The same map is passed through every tab, so a key written by a later tab replaces the
         // value from an earlier one.
         parameterMap = tests.collectInto(parameterMap, tests.getModule());
      }
      return parameterMap;
   }
}

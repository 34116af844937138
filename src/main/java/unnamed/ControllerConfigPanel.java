/*
 * Builds the hardware-configuration panel: a command bar above a tabbed pane whose first tab is a
 * card panel holding a header view and a CPU-specific overview, followed by editor tabs gated by
 * feature flags. The constructor lays out the components, then init() installs the overview for
 * the current PLC's CPU, prepares every tab and refreshes enablement. Online-state, PLC-manager
 * and view-event notifications reach propertyChange and viewChanged, which either rebuild through
 * init() or recompute enablement through updateButtonStates() and refreshTabsEnabled().
 * actionPanels is the shared state that drives button text hiding, enablement and discovery
 * titles, and destroy() undoes the listener registrations made by the constructor.
 */
package unnamed;

import com.renlalio.common.model.HotSwappable;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcEthernetPort.ConfigurationMode;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleDefine.PlcModelDef;
import com.renlalio.common.model.plc.AdcModuleDefine.PxModelDef;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.ControllerSystem;
import com.renlalio.common.model.plc.px.PxGroup;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes;
import com.jidesoft.swing.JideButton;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import unnamed.FeatureRegistry.Feature;
import unnamed.ProjectEvents.ConfigEvent;
import unnamed.ProjectEvents.DocumentEvent2;
import unnamed.ProjectEvents.JobResultEvent;
import unnamed.ProjectEvents.StateEvent;

public class ControllerConfigPanel extends JPanel implements ViewListener, PropertyChangeListener {

   /**
    * Pairs of a class and a factory for the overview view; init() hands this list to
    * ViewFactories.createFor together with the CPU module's runtime class, and the static block
    * registers a single HotSwappable entry.
    */
   private static final List<Map.Entry<Class<?>, Supplier<ControllerSelector>>> moduleViewFactories = new ArrayList<>();

   static {
      moduleViewFactories.add(new AbstractMap.SimpleEntry<>(HotSwappable.class, PlcConfigPanel::new));
   }

   @SuppressWarnings("unchecked")
   public ControllerConfigPanel() {
      // buildLayout must run first, because init() reads cardPanel, tabbedPane,
      // readSystemConfigButton and actionPanels, which buildLayout creates or fills.
      buildLayout();
      init();

      setPreferredSize( new Dimension(200, 100) );
      // Every registration here has a matching removal in destroy().
      OnlineState.AddPropertyChangeListener(this);
      PlcManager.addListener(this);
      EventBus.addListener(ProjectEvents.JobResultEvent.class, this);
      EventBus.addListener(DocumentEvent2.class, this);
      EventBus.addListener(ConfigEvent.class, this);
   }

   private void init() {
      // init() runs again after a completed job or an IO_CONFIG event, so the previous overview is
      // destroyed and removed from both actionPanels and the card panel before a new one is made;
      // without this, old overviews would pile up in both. On the first run findComponent returns
      // null and teardown is skipped.
      ControllerSelector oldView = findComponent(ControllerSelector.class);
      if(oldView != null) {
         oldView.destroy();
         actionPanels.remove(oldView);
         cardPanel.remove((Component) oldView);
      }

      AdcPlc plc = PlcManager.getPlc();
      @SuppressWarnings("unchecked")
      ControllerSelector view = ViewFactories.createFor(moduleViewFactories, plc.getCpuModule().getClass());
      actionPanels.add(view);
      // The overview is bound to the card panel, the BaseHeaderPanel already in it and the
      // PLC-system accessor, then added under the card name "Overview", the same name that
      // viewChanged and showGroupEditor show.
      view.showSystemDialog(cardPanel, findComponent(BaseHeaderPanel.class), AdcPlc::getPlcSystem);
      cardPanel.add((JComponent) view, "Overview");
      // forEachTabComponent also descends into card-layout panels, so CpuFeatureCheck views inside
      // the CPU tab are prepared with the PLC as well.
      forEachTabComponent(tabbedPane, (index, tab) -> tab.prepare(plc));
      CardLayout layout = (CardLayout) cardPanel.getLayout();
      layout.show(cardPanel, "Overview");
      refreshTabsEnabled(plc);

      // The new overview's buttons have to copy the read button's current hide-text setting,
      // because propertyChange only mirrors later changes.
      boolean hideText = readSystemConfigButton.getHideActionText();
      for(DiscoveryPrompt panel : actionPanels) {
         for(AbstractButton button : panel.getButtons()) {
            button.setHideActionText(hideText);
         }
      }

      // Each port in user-defined configuration mode is announced as a USER_DEFINED_PORT
      // ConfigEvent; this panel listens for ConfigEvent itself, so viewChanged answers by
      // refreshing tab enablement.
      AdcCpuModule cpuModule = plc.getCpuModule();
      if(cpuModule != null) {
         for(AdcEthernetPort port : cpuModule.getEthernetPorts()) {
            if(port.getConfigModeEnum() == ConfigurationMode.USER_DEFINED_CONFIG_SETTINGS) {
               EventBus.post( new ProjectEvents.ConfigEvent(port, ConfigEvent.ConfigType.USER_DEFINED_PORT) );
            }
         }
      }

      updateButtonStates();
   }

   /**
    * Tabs are released first, then every listener added in the constructor is removed.
    */
   public void destroy() {
      forEachTabComponent(tabbedPane, (index, tab) -> tab.destroy());
      OnlineState.RemovePropertyChangeListener(this);
      PlcManager.removeListener(this);
      EventBus.removeListener(ProjectEvents.JobResultEvent.class, this);
      EventBus.removeListener(DocumentEvent2.class, this);
      EventBus.removeListener(ConfigEvent.class, this);
   }

   /**
    * One shared enabled flag governs the read button and each panel's primary button. It is true
    * only when a project link exists, simulator mode is off, a CPU model object could be built
    * from the link, and the PLC is in neither run nor debug state. The tooltip names the first
    * failing check in that same order, so a simulated link reports simulator mode even while the
    * PLC is running.
    */
   private void updateButtonStates() {
      AdcPlc plc = PlcManager.getPlc();
      AdcProjectLink pl = PlcManager.getProjectLink();
      boolean hasConnection = pl != null;
      boolean isSimulated = hasConnection && pl.isSimulatorMode();
      // This is a fresh model object built from the linked CPU's definition and used only for
      // compatibility checks; it is not the project's own CPU module.
      final AdcCpuModule cpuModel =
            hasConnection ? (AdcCpuModule) AdcModuleDefine.getModelDef(pl.getCpuModel()).createModelObject() : null;
      // PLC state 0 is run mode, 2 is debug mode
      int plcState = PlcManager.getPlcStateOrInit();
      boolean isDebug = plcState == 2;
      // Only states 0 and 2 get a name, and a named state blocks enabling; any other state leaves
      // the buttons eligible.
      String stateName =
            (plcState == 0) ? "run" :
            isDebug ? "debug" : null;

      boolean enabled = !isSimulated && hasConnection && (cpuModel != null) && (stateName == null);
      String tooltip =
            isSimulated ? "<br>Disabled in simulator mode" :
            !hasConnection ? "<br>Disabled for no CPU connection" :
            (cpuModel == null) ? "<br>Disabled for invalid online CPU" :
            (stateName != null) ? "<br>Disabled due to CPU in " + stateName + " mode" :
            "";

      readSystemConfigButton.setEnabled(enabled);
      Object name = readSystemConfigButton.getAction().getValue("Name");
      // The tooltips are HTML so that the reason sits on a line below the action name.
      String buttonTip = "<html>" + name + tooltip;
      readSystemConfigButton.setToolTipText(buttonTip);

      // A panel with no primary button is skipped completely, secondary buttons included.
      for(DiscoveryPrompt panel : actionPanels) {
         AbstractButton primaryButton = panel.getPrimaryButton();
         if(primaryButton != null) {
            boolean isCompatible = panel.isUsableWith(plc, cpuModel);
            primaryButton.setEnabled(enabled && isCompatible);
            name = primaryButton.getAction().getValue("Name");
            // When the shared checks pass but the panel rejects this CPU model, the compatibility
            // reason is shown; otherwise the shared reason is reused.
            String compatTip = (!isCompatible && enabled) ? "<br>Disabled for unsupporting CPU" : tooltip;
            primaryButton.setToolTipText( "<html>" + name + compatTip );

            // Secondary buttons depend on isUsable with the project PLC rather than on the online
            // link. They are disabled in debug state and whenever their own action is disabled,
            // and in debug state they reuse the shared tooltip.
            boolean isUsable = panel.isUsable(plc);
            for(AbstractButton button : panel.getButtons()) {
               if(button == primaryButton) {
                  continue;
               }
               Action action = button.getAction();
               button.setEnabled(isUsable && !isDebug && ((action == null) || action.isEnabled()));
               name = (action == null) ? button.getText() : action.getValue("Name");
               String toolTip = !isUsable ? "<br>Disabled due to unsupporting CPU" : isDebug ? tooltip : "";
               button.setToolTipText( "<html>" + name + toolTip );
            }
         }
      }
   }

   @Override
   public void propertyChange(PropertyChangeEvent pce) {
      Object source = pce.getSource();
      String property = pce.getPropertyName();

      // A change in online state only needs enablement recomputed.
      if(property.equals("Online")) {
         updateButtonStates();
      }
      else if(property.equals("State")) {
         updateButtonStates();
         // The new value is compared with the Integer 2 through equals, which matches the debug
         // numbering in updateButtonStates; it is dereferenced, so it must not be null.
         boolean isDebugState = pce.getNewValue().equals(2);
         String tooltip = ( isDebugState ? "<br>Disabled in debug mode" : "" );
         // The state-control and convert buttons depend only on debug state, not on the connection
         // checks; peek applies the enabled flag before forEach sets each tooltip.
         Stream.of(stateControlButton, actionButton).
         peek(button -> button.setEnabled(!isDebugState)).
         forEach(button -> {
            Object name = button.getAction().getValue("Name");
            button.setToolTipText( "<html>" + name + tooltip );
         });
       }
      else if(property.equals( "hideActionText" )) {
         // The read button's hide-text setting is copied to every panel button.
         if(source == readSystemConfigButton) {
            boolean hideText = (Boolean) pce.getNewValue();
            for(DiscoveryPrompt panel : actionPanels) {
               for(AbstractButton button: panel.getButtons()) {
                  button.setHideActionText(hideText);
               }
            }
         }
         else if(source == actionButton) {
            // Hiding or showing the text changes the convert button's preferred size, so its
            // minimum size is reset to match, as buildLayout does at creation.
            Dimension size = actionButton.getUI().getPreferredSize(actionButton);
            actionButton.setMinimumSize( size );
         }
      }
   }

   @Override
   public void viewChanged(StateEvent<?> event) {
      Enum<?> state = (Enum<?>) event.getState();

      // A document change only needs a repaint.
      if(event instanceof DocumentEvent2) {
         repaint();
      }
      else if(event instanceof JobResultEvent) {
         // A completed job rebuilds the whole panel through init(), while a failed job only
         // re-evaluates the buttons.
         if(state == JobResultEvent.JobResult.COMPLETED) {
            init();
         }
         else if(state == JobResultEvent.JobResult.FAILED) {
            updateButtonStates();
         }
      }
      else if(state == ConfigEvent.ConfigType.IO_CONFIG) {
         init();
         CardLayout layout = (CardLayout) cardPanel.getLayout();
         layout.show(cardPanel, "Overview");
      }
      else if( (state == ConfigEvent.ConfigType.LEGACY_PORT) ||
            (state == ConfigEvent.ConfigType.USER_DEFINED_PORT) ) {
         refreshTabsEnabled( PlcManager.getPlc() );
      }
   }

   /**
    * Px groups select the tab titled PxModelDef.logo, which addEditorTab adds for ControllerSystemPanel
    * only when the PX feature is enabled. Other groups select tab 0, the CPU card panel, and
    * switch it to the overview card. oldBase is lowered by one before the range check (3 becomes
    * 2), while newIndex and newBase pass through unchanged.
    */
   public boolean showGroupEditor(AdcBaseGroup group, int newIndex, int oldBase, int newBase) {
      boolean isModule = group instanceof PxGroup;
      int tabIndex = isModule ? tabbedPane.indexOfTab( PxModelDef.logo ) : 0;

      if (!isModule) {
         CardLayout layout = (CardLayout) cardPanel.getLayout();
         layout.show(cardPanel, "Overview");
      }
      tabbedPane.setSelectedIndex(tabIndex);

      ControllerSelector panel = isModule ?
            (ControllerSelector) tabbedPane.getComponentAt(tabIndex) : findComponent(ControllerSelector.class);
      return panel.isValidRange(newIndex, oldBase-1, newBase);
   }

   public void refreshTabsEnabled(AdcPlc plc) {
      // Each tab is enabled according to whether its CpuFeatureCheck reports itself usable with
      // plc, and the buttons are refreshed afterwards.
      forEachTabComponent(tabbedPane, (index, tab) -> tabbedPane.setEnabledAt(index, tab.isUsable(plc)) );
      updateButtonStates();
   }

   /**
    * The method recurses into JPanels that use a CardLayout. The index given to the consumer is
    * the component's position inside the container being scanned at that depth.
    */
   private void forEachTabComponent(Container parent, BiConsumer<Integer,CpuFeatureCheck> consumer) {
      int componentCount = parent.getComponentCount();
      for(int index = 0; index < componentCount; index++) {
         Component component = parent.getComponent(index);
         if (component instanceof CpuFeatureCheck) {
            consumer.accept(index, (CpuFeatureCheck) component);
         }
         else if ((component instanceof JPanel) &&
               (((JPanel)component).getLayout() instanceof CardLayout)) {
            forEachTabComponent((Container)component, consumer);
         }
      }
   }

   @SuppressWarnings("unchecked")
   private <T> T findComponent(Class<T> type) {
      // Only direct children of the card panel are searched; the first child whose class is
      // assignable to type is returned, or null when none matches.
      return Stream.of(cardPanel.getComponents()).
            filter( comp -> type.isAssignableFrom(comp.getClass()) ).
            map(comp -> type.cast(comp)).
            findFirst().orElse(null);
   }

   private void buildLayout() {
      setLayout(new GridBagLayout());

      Action action = new AbstractAction("Read System Configuration", new ImageIcon(getClass().getResource("/apps/images/upload.png"))) {
         public void actionPerformed(ActionEvent ae) {
            AdcProjectLink link = PlcManager.getProjectLink();

            // Discovery starts only after the user confirms a prompt listing every action panel's
            // title for the current link, and after checkSystemMatch lets it continue.
            if(DiscoveryPrompt.confirmDiscovery(ControllerConfigPanel.this,
                  actionPanels.stream().map(panel->panel.getLinkTitle(link)).toArray(String[]::new))) {
               PlcModelDef cpuModelDef = (PlcModelDef) AdcModuleDefine.getModelDef( link.getCpuModel() );
               boolean isContinue = new ConvertConfigAction(cpuModelDef).checkSystemMatch(ControllerConfigPanel.this);
               if(isContinue) {
                  AdcCpuModule cpuModel = (AdcCpuModule) cpuModelDef.createModelObject();
                  // The read scope depends on the CPU's capabilities: without remote support it
                  // reads PLC only, with remote but no Px support it reads MAIN, otherwise ALL.
                  SystemTypes.SystemGroup groupType =
                        !cpuModel.supportsRemote() ? SystemTypes.SystemGroup.PLC :
                        !cpuModel.supportsPx() ? SystemTypes.SystemGroup.MAIN : SystemTypes.SystemGroup.ALL;
                  // The read runs on its own thread, away from the Swing event thread.
                  Thread thread = new Thread (new IoConfigReader(SwingUiHelper.windowOf(ControllerConfigPanel.this), link, groupType),
                        "DiscoverAllThread");
                  thread.start();
               }
            }
         }
      };

      readSystemConfigButton = new ToolbarButton(action);
      // Listening to hideActionText lets propertyChange copy it to every panel button.
      readSystemConfigButton.addPropertyChangeListener("hideActionText", this);

      actionButton = new JideButton(new ConvertConfigAction());
      Dimension size = actionButton.getUI().getPreferredSize(actionButton);
      // The minimum size is pinned to the preferred size at creation, and propertyChange repeats
      // this when its text visibility changes.
      actionButton.setMinimumSize( size );
      actionButton.addPropertyChangeListener("hideActionText", this);

      ToolbarButton helpButton = new ToolbarButton();
      HelpBrowser.bindHelpButton(this, helpButton, "HW_CONFIG",
            new ImageIcon(getClass().getResource("/apps/images/common/help.png")));
      helpButton.setToolTipText("Help");
      ToggleButton ioTagsToggle = new ToggleButton(DefaultIoTagsAction.getInstance());

      ColoredCommandBar cmdBar = new ColoredCommandBar("Hardware Config");
      cmdBar.setStretch(true);
      cmdBar.add(readSystemConfigButton);
      cmdBar.add(Box.createHorizontalStrut(5));
      cmdBar.add(ioTagsToggle);
      cmdBar.add(Box.createHorizontalStrut(5));
      stateControlButton = new ToolbarButton(new NewConfigAction());
      cmdBar.add(stateControlButton);
      cmdBar.add(Box.createHorizontalStrut(5));
      cmdBar.add(actionButton);
      cmdBar.add(Box.createHorizontalStrut(5));
      cmdBar.add(helpButton);
      cmdBar.addExpansion();
      cmdBar.addMenuButton();

      // Command-bar buttons are made non-focusable, so clicking them leaves keyboard focus where
      // it was.
      for(Component comp : cmdBar.getComponents()) {
         if(comp instanceof AbstractButton) {
            comp.setFocusable( false );
         }
      }

      add(cmdBar, new GridBagConstraints(0,0, 1,1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0), 0,0));

      tabbedPane = new JTabbedPane(JTabbedPane.TOP);
      final int PAD = 5;
      add(tabbedPane, new GridBagConstraints(0,1, 1,1, 1.0,1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(PAD,PAD,PAD,PAD),0,0));

      // The CPU tab is a card panel: "BaseView" holds the BaseHeaderPanel, and init() adds the
      // "Overview" card; findComponent and forEachTabComponent both look inside it.
      cardPanel = new JPanel(new CardLayout (0,0));
      final JPanel panel = new BaseHeaderPanel(cardPanel);
      cardPanel.add(panel, "BaseView");
      cardPanel.addComponentListener(new ComponentListener() {

         @Override
         public void componentHidden(ComponentEvent arg0) {
            // Nothing to do here.
         }

         @Override
         public void componentMoved(ComponentEvent arg0) {
            // Nothing to do here.
         }

         @Override
         public void componentResized(ComponentEvent arg0) {
            // Nothing to do here.
         }

         @Override
         public void componentShown(ComponentEvent arg0) {
            // anyMatch stops at the first child, in card order, whose focus request returns true.
            Stream.of(cardPanel.getComponents()).anyMatch(comp -> comp.requestFocusInWindow());
         }
      });
      tabbedPane.addTab("CPU", cardPanel);

      // Tabs follow the CPU tab in this order, and tabs whose feature is disabled are left out, so
      // tab indexes shift; code should look tabs up by title, as showGroupEditor does.
      addEditorTab(GsDriveConfigPane::new, null, "GS Drives", null);
      addEditorTab(ControllerSystemPanel::new, Feature.PX, PxModelDef.logo, AdcPlc::getPxSystem);
      addEditorTab(HmiConfigPane::new, Feature.PROVISION, "HMI Displays", null);
      addEditorTab(EipDeviceSupport::new, null, "EtherNet/IP", null);
      addEditorTab(MqttDeviceSettings::new, Feature.MQTT, "MQTT", null);
      addEditorTab(CpeDeviceSupport::new, null, "CPoE", null);
      addEditorTab(PeerSyncSettings::new, null, "ProNET", null);
      addEditorTab(ModuleConfigPanel::new, Feature.AMC, "PS-AMC", null);
      addEditorTab(InternetServiceSettings::new, Feature.MAIL, "Mail Accounts", null);
   }

   /**
    * Initialized at declaration so it already exists when buildLayout fills it from the
    * constructor. It holds every DiscoveryPrompt editor tab plus the overview added by init().
    */
   private List<DiscoveryPrompt> actionPanels = new ArrayList<>();
   private ToolbarButton readSystemConfigButton;
   private ToolbarButton stateControlButton;
   private JideButton actionButton;
   private JPanel cardPanel;
   private JTabbedPane tabbedPane;

   /**
    * A tab is created only when feature is null or enabled. A ControllerSelector tab is bound to
    * this panel with no header and the given system accessor, and a DiscoveryPrompt tab joins
    * actionPanels. The supplier must produce a Component, because the tab is cast before it is
    * added.
    */
   private void addEditorTab(Supplier<CpuFeatureCheck> supplier, Feature feature, String tabName, Function<AdcPlc,ControllerSystem> function) {
      if( (feature == null) || feature.isEnabled() ) {
         CpuFeatureCheck tab = supplier.get();
         if(tab instanceof ControllerSelector) {
            ((ControllerSelector)tab).showSystemDialog(this, null, function);
         }
         if(tab instanceof DiscoveryPrompt) {
            actionPanels.add( (DiscoveryPrompt) tab );
         }
         tabbedPane.addTab(tabName, (Component) tab);
      }
   }
}

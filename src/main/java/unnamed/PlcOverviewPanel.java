/*
 * Shows a PLC overview as a tabbed set of table views plus a help button. The tabs are general,
 * GS, an optional PX tab, EIP, network and an optional AMC tab. They are built only while a
 * project is open: either at construction or when a document OPENED event arrives. They are torn
 * down on CLOSED. Each project event refreshes only the tab it concerns. Selected states also
 * re-evaluate which tabs are enabled, based on the current CPU module's capabilities. cleanUp must
 * be called to undo the listener registrations made by the constructor.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.px.PxGroup;
import com.renlalio.common.model.plc.px.PxSystem;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class PlcOverviewPanel extends JPanel implements ViewListener {

    /**
     * All tab fields are null while no project is open. pxTab and amcTab also stay null whenever
     * their feature is disabled.
     */
    private GeneralTab generalTab;
    private GsTab gsTab;
    private EipTab eipTab;
    private NetworkTab networkTab;
    private PxTab pxTab;
    private AmcTab amcTab;
    private JideTabbedPane tabbedPane;

    public PlcOverviewPanel() {
        super(new GridBagLayout());
        // With no project open, building waits for a document OPENED event.
        if (ProjectManager.getProject() != null) {
            buildTabs();
        }
        // Ten event types are registered here. cleanUp removes the same ten, so any type added
        // here must also be removed there.
        EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
        EventBus.addListener(ProjectEvents.ModuleEvent.class, this);
        EventBus.addListener(ProjectEvents.BaseGroupEvent.class, this);
        EventBus.addListener(ProjectEvents.BaseGroupChangeEvent.class, this);
        EventBus.addListener(ProjectEvents.NetworkChangeEvent.class, this);
        EventBus.addListener(ProjectEvents.GroupChangeEvent.class, this);
        EventBus.addListener(ProjectEvents.SymbolChangeEvent.class, this);
        EventBus.addListener(ProjectEvents.JobResultEvent.class, this);
        EventBus.addListener(ProjectEvents.ConfigEvent.class, this);
        EventBus.addListener(ProjectEvents.ModuleChangeEvent.class, this);
    }

    /**
     * Mirrors the constructor's registrations one for one, then empties the panel. The tab fields
     * are left set.
     */
    protected void cleanUp() {
        EventBus.removeListener(ProjectEvents.DocumentEvent2.class, this);
        EventBus.removeListener(ProjectEvents.NetworkChangeEvent.class, this);
        EventBus.removeListener(ProjectEvents.ModuleEvent.class, this);
        EventBus.removeListener(ProjectEvents.BaseGroupEvent.class, this);
        EventBus.removeListener(ProjectEvents.BaseGroupChangeEvent.class,
                this);
        EventBus.removeListener(ProjectEvents.GroupChangeEvent.class, this);
        EventBus.removeListener(ProjectEvents.SymbolChangeEvent.class, this);
        EventBus.removeListener(ProjectEvents.JobResultEvent.class, this);
        EventBus.removeListener(ProjectEvents.ConfigEvent.class, this);
        EventBus.removeListener(ProjectEvents.ModuleChangeEvent.class, this);
        removeAll();
    }

    private void buildTabs() {
        // Building happens only when the panel is empty. This way, constructing with an open
        // project and then receiving OPENED does not add a second set of tabs.
        if (getComponentCount() == 0) {
            JButton helpButton =
                    new JButton(HelpBrowser.createHelpAction("IO_OVERVIEW"));
            tabbedPane = new JideTabbedPane(JTabbedPane.TOP);
            tabbedPane.setTabEditingAllowed(false);
            tabbedPane.setShowCloseButton(false);
            tabbedPane.setShowCloseButtonOnTab(false);
            tabbedPane.setRightClickSelect(true);
            generalTab = new GeneralTab();
            // Every tab is refreshed before it is added. The refresh only queues its task on the
            // event dispatch thread.
            generalTab.refresh();
            tabbedPane.addTab(generalTab.getTitle(), generalTab);
            gsTab = new GsTab();
            gsTab.refresh();
            tabbedPane.addTab(gsTab.getTitle(), gsTab);
            // The PX tab exists only when the feature is on. updateTabEnablement checks the same
            // flag before touching pxTab, so the two checks must stay in step.
            if (FeatureRegistry.Feature.PX.isEnabled()) {
                pxTab = new PxTab();
                pxTab.refresh();
                tabbedPane.addTab(pxTab.getTitle(), pxTab);
            }
            eipTab = new EipTab();
            eipTab.refresh();
            tabbedPane.addTab(eipTab.getTitle(), eipTab);
            networkTab = new NetworkTab();
            networkTab.refresh();
            tabbedPane.addTab(networkTab.getTitle(), networkTab);
            if (FeatureRegistry.Feature.AMC.isEnabled()) {
                amcTab = new AmcTab();
                amcTab.refresh();
                tabbedPane.addTab(amcTab.getTitle(), amcTab);
            }
            // Enablement is set once all tabs exist, because it looks each tab up by title.
            updateTabEnablement();
            // The tabbed pane sits in row 0 and takes all extra space (weights 1.0, fill BOTH).
            // The help button sits in row 1, right-aligned at natural size, with 5 pixels above
            // and 10 pixels below and to the right.
            add(tabbedPane, new GridBagConstraints(0, 0, 1, 1,
                    1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
            add(helpButton, new GridBagConstraints(0, 1, 1, 1,
                    0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(5, 0, 10, 10), 0, 0));
            // The panel may already be showing when this runs, for example after OPENED, so the
            // layout is recomputed and repainted.
            revalidate();
            repaint();
        }
    }

    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> event) {
        Enum<?> state = (Enum<?>) event.getState();
        if (event instanceof ProjectEvents.DocumentEvent2) {
            if (state == ProjectEvents.DocumentEvent2.DocumentAction.OPENED) {
                buildTabs();
            } else if (state == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED) {
                // Nulling every tab field makes the later null checks skip refreshes. It also lets
                // a following OPENED rebuild from scratch, since the panel is then empty.
                removeAll();
                generalTab = null;
                gsTab = null;
                eipTab = null;
                networkTab = null;
                pxTab = null;
                amcTab = null;
                tabbedPane = null;
                repaint();
            }
        } else if (event instanceof ProjectEvents.BaseGroupEvent ||
                event instanceof ProjectEvents.BaseGroupChangeEvent ||
                event instanceof ProjectEvents.ModuleEvent ||
                event instanceof ProjectEvents.ConfigEvent) {
            // The event data is either the subject itself or an array whose first element is the
            // subject. For example, an Object[] holding a PxGroup routes to the PX tab.
            Object data = event.getData();
            if (data instanceof Object[]) {
                data = ((Object[]) data)[0];
            }
            HierarchicalTablePanel targetTab;
            // PX groups and systems go to the PX tab. If that feature is off, pxTab is null and
            // nothing refreshes. All other data refreshes the general tab.
            if ((data instanceof PxGroup) || (data instanceof PxSystem)) {
                targetTab = pxTab;
            } else {
                targetTab = generalTab;
            }
            if (targetTab != null) {
                targetTab.refresh();
            }
        } else if (event instanceof ProjectEvents.NetworkChangeEvent) {
            // The routing is fixed: a network change refreshes the GS tab, a group change
            // refreshes the EIP tab, and a symbol change refreshes the network tab. JobResultEvent
            // and ModuleChangeEvent refresh no tab.
            if (gsTab != null) {
                gsTab.refresh();
            }
        } else if (event instanceof ProjectEvents.GroupChangeEvent) {
            if (eipTab != null) {
                eipTab.refresh();
            }
        } else if (event instanceof ProjectEvents.SymbolChangeEvent) {
            if (networkTab != null) {
                networkTab.refresh();
            }
        }
        // This check looks only at the state, so it runs after any of the branches above. For
        // example, a ModuleEvent with CPU_ADDED refreshes the general tab and then re-evaluates
        // enablement.
        if (state == ProjectEvents.JobResultEvent.JobResult.COMPLETED ||
                state == ProjectEvents.ConfigEvent.ConfigType.IO_CONFIG ||
                state == ProjectEvents.ModuleEvent.ModuleAction.CPU_ADDED ||
                state == ProjectEvents.ConfigEvent.ConfigType.LEGACY_PORT ||
                state == ProjectEvents.ConfigEvent.ConfigType.USER_DEFINED_PORT) {
            updateTabEnablement();
        }
    }

    private void updateTabEnablement() {
        // A non-null generalTab stands for "tabs are built", because all tabs are created together
        // in buildTabs.
        if (generalTab != null) {
            final AdcPlc plc = PlcManager.getPlc();
            if (plc != null) {
                AdcCpuModule cpuModule = plc.getCpuModule();
                if (cpuModule != null) {
                    // Tabs are found by title. Titles must therefore be distinct, or only the
                    // first tab with a shared title would be toggled.
                    int index = tabbedPane.indexOfTab(gsTab.getTitle());
                    tabbedPane.setEnabledAt(index, cpuModule.supportsGs());
                    index = tabbedPane.indexOfTab(eipTab.getTitle());
                    final boolean supportsEip = cpuModule.supportsEip();
                    tabbedPane.setEnabledAt(index, supportsEip);
                    index = tabbedPane.indexOfTab(networkTab.getTitle());
                    // The network tab follows EIP support, not a capability of its own.
                    tabbedPane.setEnabledAt(index, supportsEip);
                    if (FeatureRegistry.Feature.PX.isEnabled()) {
                        index = tabbedPane.indexOfTab(pxTab.getTitle());
                        tabbedPane.setEnabledAt(index, cpuModule.supportsPx());
                    }
                    if (FeatureRegistry.Feature.AMC.isEnabled()) {
                        index = tabbedPane.indexOfTab(amcTab.getTitle());
                        tabbedPane.setEnabledAt(index, cpuModule.supportsAmc());
                    }
                }
            }
        }
    }
}

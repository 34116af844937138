/*
 * Builds a split pane for configuring AMC modules: the left side holds a read button above a
 * scrolling AmcModuleView, and the right side holds a DeviceTree. The read button starts a
 * DiscoverPlcTask for the AMC system group on a new thread, using this panel's root window and the
 * current project link. prepare hands a PLC to the view and fills the tree from that PLC's CPU
 * model definition. destroy releases the view's event registration.
 */
package unnamed;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes.SystemGroup;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * How to configure AMC modules
 */
class ModuleConfigPanel extends JSplitPane implements DiscoveryPrompt {
    private AmcModuleView moduleView;
    private ModuleLibraryTree moduleList;
    private ToolbarButton readButton;

    ModuleConfigPanel() {
        moduleView = new AmcModuleView();

        //build the panel the size of the contents
        setBorder(new EmptyBorder(0, 0, 0, 0));
        // A resize weight of 1.0 gives all extra width to the left module view, so the tree keeps
        // its width when the split pane grows.
        setResizeWeight(1.0);

        JScrollPane scroller = new JScrollPane();
        scroller.setBorder(new EmptyBorder(0, 0, 0, 0));
        // No PLC is set yet, so the view reports zero rows: width is iconWidth + 450 and height is
        // the cloud icon height, and each then gets 30 more here.
        final Dimension viewSize = moduleView.getPreferredSize();
        //the view size is exactly the right size - add a little space around the perimeter
        viewSize.width += 30;
        viewSize.height += 30;
        scroller.setPreferredSize(viewSize);
        scroller.setViewportView(moduleView);

        readButton = new ToolbarButton(new AbstractAction("Read AMC Module Configuration",
                new ImageIcon(getClass().getResource("/apps/images/upload.png"))) {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Discovery runs on its own thread rather than the event thread. The root is cast
                // to Window, so the panel must sit inside a window when the button is clicked.
                final Thread thread = new Thread(new IoConfigReader((Window) SwingUtilities.getRoot(ModuleConfigPanel.this),
                        PlcManager.getProjectLink(), SystemGroup.AMC), "DiscoverAMCThread");
                thread.start();
            }
        });
        // Not focusable, so clicking it leaves keyboard focus where it was.
        readButton.setFocusable(false);

        JPanel moduleViewPanel = new JPanel(new GridBagLayout());
        moduleViewPanel.add(readButton, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        // Weights of 1,1 with BOTH fill give the scroller all remaining space, while the button in
        // row 0 keeps its natural size.
        moduleViewPanel.add(scroller, new GridBagConstraints(0, 1, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        setLeftComponent(moduleViewPanel);

        JScrollPane treeScroller = new JScrollPane();
        setRightComponent(treeScroller);
        treeScroller.setBorder(new EmptyBorder(0, 0, 0, 0));
        // The same 160x400 size is both preferred and minimum, so the divider cannot squeeze the
        // tree below it.
        Dimension minimumSize = new Dimension(160, 400);
        treeScroller.setPreferredSize(minimumSize);
        treeScroller.setMinimumSize(minimumSize);
        moduleList = new ModuleLibraryTree(true);
        treeScroller.setViewportView(moduleList);
    }

    @Override
    public AbstractButton getPrimaryButton() {
        return readButton;
    }

    @Override
    public List<? extends AbstractButton> getButtons() {
        return Arrays.asList(readButton);
    }

    @Override
    public void prepare(AdcPlc plc) {
        moduleView.setPlc(plc);
        // The tree gets the view plus the CPU's model definition, filtered to AMC module
        // definitions and AMC module types; plc and its CPU module must be non-null.
        moduleList.populate(moduleView, plc.getCpuModule().getModelDef(),
                AdcModuleDefine.AmcModuleDef.class, AdcAmcModule.class);
    }

    @Override
    public void destroy() {
        moduleView.destroy();
    }

    @Override
    public boolean supportsModule(AdcCpuModule cpuModule) {
        // This prompt applies only to CPUs that support remote modules.
        return cpuModule.supportsRemote();
    }

    @Override
    public boolean hasNoDevices(AdcPlc plc) {
        return plc.getAmcModules().isEmpty();
    }

    @Override
    public String getLinkTitle(AdcProjectLink link) {
        return link.getProjectVersion() < new AdcVersionId(3, 3, 0, 1).getIntValue() ? "AMC Modules" : null;
    }
}

/*
 * Builds the GS drive configuration screen as a split pane, with a read button above a scrolled
 * GsDriveList on the left and a DeviceTree in a fixed-width scroller on the right. Its button is
 * exposed through the DiscoveryPrompt methods. prepare binds both views to a PLC, and destroy
 * releases the drive panel. Clicking read asks the user to confirm, then starts a DiscoverPlcTask
 * for the GS system group on its own thread, with the pane's window passed as the task's root.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes;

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

class GsDriveConfigPane extends JSplitPane implements DiscoveryPrompt
{
	private GsDriveList moduleView;
	private ModuleLibraryTree moduleDetailView;
	private ToolbarButton readButton;

	GsDriveConfigPane()
	{
		moduleView = new GsDriveList();

		setBorder(new EmptyBorder(0,0,0,0));
		// A resize weight of 1 gives all extra space to the left module view, so the right detail
		// tree keeps its width when the window grows.
		setResizeWeight(1);

		JScrollPane scroller = new JScrollPane();
		scroller.setBorder(new EmptyBorder(0,0,0,0));
		// The viewport is sized from the panel's preferred size plus 30 pixels each way, so a
		// 400x300 panel gives a 430x330 scroller.
		Dimension d = moduleView.getPreferredSize();
		d.width += 30;
		d.height += 30;
		scroller.setPreferredSize(d);
		scroller.setViewportView(moduleView);

		readButton = new ToolbarButton(new AbstractAction("Read GS Drive Configuration", new ImageIcon(getClass().getResource("/apps/images/upload.png"))) {
			public void actionPerformed(ActionEvent ev)
			{
				AdcProjectLink link = PlcManager.getProjectLink();
				
				// getLinkTitle returns a title only for projects older than the GS drive discovery
				// version, so confirmDiscovery receives null for newer projects.
				if (DiscoveryPrompt.confirmDiscovery(GsDriveConfigPane.this, getLinkTitle(link)))
				{
					// The root window is looked up when the button is clicked, and discovery runs
					// on a separate named thread instead of the event dispatch thread.
					Window root = (Window) SwingUtilities.getRoot(GsDriveConfigPane.this);
					new Thread(new IoConfigReader(root, link, SystemTypes.SystemGroup.GS), "DiscoverGsThread").start();
				}
			}
		});
		readButton.setFocusable(false);
		
		JPanel p = new JPanel(new GridBagLayout());
		p.add(readButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,0), 0,0));
		p.add(scroller, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
		setLeftComponent(p);
		
		scroller = new JScrollPane();
		this.setRightComponent(scroller);
		scroller.setBorder(new EmptyBorder(0,0,0,0));
		// The right scroller uses the same 160x400 for preferred and minimum size, so the split
		// divider cannot narrow the tree below 160 pixels.
		d = new Dimension(160, 400);
		scroller.setPreferredSize(d);
		scroller.setMinimumSize(d);
		
		moduleDetailView = new ModuleLibraryTree(true);
		scroller.setViewportView(moduleDetailView);
	}
	
	@Override
	public AbstractButton getPrimaryButton()
	{
		return readButton;
	}

	@Override
	public List<? extends AbstractButton> getButtons()
	{
		return Arrays.asList(readButton);
	}
	
	@Override
	public void prepare(AdcPlc plc)
	{
		moduleView.setPlc(plc);
		// setPlc runs first, so the panel already holds this PLC when the tree is populated
		// against it. The tree is limited to GS model definitions and AdcGsDriveModule.
		moduleDetailView.populate(moduleView, plc.getCpuModule().getModelDef(), AdcModuleDefine.GSModelDef.class, AdcGsDriveModule.class);
	}

	@Override
	public void destroy()
	{
		moduleView.destroy();
	}

	@Override
	public boolean supportsModule(AdcCpuModule cpu)
	{
		return cpu.supportsGs();
	}

	@Override
	public boolean hasNoDevices(AdcPlc plc)
	{
		// Counts drives from getEdrives, so a PLC with an empty list reports that it has no
		// devices.
		return plc.getEdrives().isEmpty();
	}

	@Override
	public String getLinkTitle(AdcProjectLink link)
	{
		// The label is returned only when the project version is below GS_DRIVE_DISCOVERY. Newer
		// or equal versions get null.
		return (link.getProjectVersion() < AppVersion.GS_DRIVE_DISCOVERY.getIntValue()) ? "GS4/GS20 drives" : null;
	}
}

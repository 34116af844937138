/*
 * Builds the HMI display configuration screen as a split pane, with a read button above a scrolled
 * HmiModuleList on the left and a DeviceTree limited to HMI model definitions on the right.
 * prepare binds the list and the tree to a PLC. destroy releases the list, which also removes its
 * ProgramChangeEvent listener. Clicking read asks the user to confirm, then opens an
 * HmiDiscoveryPanel.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.hmi.HmiModule;
import com.renlalio.common.model.project.AdcProjectLink;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

class HmiConfigPane extends JSplitPane implements DiscoveryPrompt
{
	private HmiModuleList hmiTable;
	private ModuleLibraryTree moduleDetailView;
	private ToolbarButton readButton;

	HmiConfigPane()
	{
		hmiTable = new HmiModuleList();

		setBorder(new EmptyBorder(0,0,0,0));
		setResizeWeight(1);

		JScrollPane scroller = new JScrollPane();
		scroller.setBorder(new EmptyBorder(0,0,0,0));
		// The viewport is sized from the list's preferred size plus 30 pixels each way, so a
		// 600x200 list gives a 630x230 scroller.
		Dimension d = hmiTable.getPreferredSize();
		d.width += 30;
		d.height += 30;
		scroller.setPreferredSize(d);
		scroller.setViewportView(hmiTable);

		readButton = new ToolbarButton(new AbstractAction("Read HMI Display Configuration", new ImageIcon(getClass().getResource("/apps/images/upload.png"))) {
			public void actionPerformed(ActionEvent ev)
			{
				AdcProjectLink link = PlcManager.getProjectLink();
				
				// getLinkTitle is not defined in this class, so the title comes from the
				// DiscoveryPrompt default. The panel opens only if the user confirms.
				if (DiscoveryPrompt.confirmDiscovery(HmiConfigPane.this, getLinkTitle(link)))
					new HmiDiscoveryPanel().setVisible(true);
			}
		});
		readButton.setFocusable(false);
		
		JPanel p = new JPanel(new GridBagLayout());
		p.add(readButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,0), 0,0));
		p.add(scroller, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
		setLeftComponent(p);
		
		moduleDetailView = new ModuleLibraryTree(false);
		scroller = new JScrollPane(moduleDetailView);
		this.setRightComponent(scroller);
		scroller.setBorder(new EmptyBorder(0,0,0,0));
		// The same 160x400 is used for preferred and minimum size, so the divider cannot narrow
		// the detail tree below 160 pixels.
		d = new Dimension(160, 400);
		scroller.setPreferredSize(d);
		scroller.setMinimumSize(d);
	}
	
	@Override
	public AbstractButton getPrimaryButton()
	{
		// No primary button is reported, but the read button is still listed by getButtons.
		return null;
	}

	@Override
	public List<? extends AbstractButton> getButtons()
	{
		return Arrays.asList(readButton);
	}

	@Override
	public void prepare(AdcPlc plc)
	{
		hmiTable.setPlc(plc);
		// setPlc runs first, so the list already holds this PLC when the tree is populated against
		// it. The tree is limited to HmiModelDef and HmiModule.
		moduleDetailView.populate(hmiTable, plc.getCpuModule().getModelDef(), AdcModuleDefine.HmiModelDef.class, HmiModule.class);
	}

	@Override
	public void destroy()
	{
		hmiTable.destroy();
	}

	@Override
	public boolean supportsModule(AdcCpuModule cpu)
	{
		return cpu.supportsHmi();
	}

	@Override
	public boolean hasNoDevices(AdcPlc plc)
	{
		// A PLC whose HMI module list is empty reports that it has no devices.
		return plc.getHmiModules().isEmpty();
	}
}

/*
 * Builds a split pane whose left side holds a toolbar and a scrollable remote-group grid and whose
 * right side holds a device tree. showSystemDialog must run first to create these components.
 * prepare then loads a PLC into the grid and the tree, and the selector queries are passed on to
 * the grid panel.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.ControllerSystem;
import com.renlalio.common.model.plc.RemotePlcComponent;
import com.renlalio.common.model.system.SystemTypes;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;

class PlcConfigPanel extends JSplitPane implements ControllerSelector
{
	private ToolbarButton readCpuButton;

	private ToolbarButton firstToolButton;

	private ToolbarButton secondToolButton;

	private RemoteGroupPanel remoteGroupPanel;

	private ModuleLibraryTree detailPanel;

	@Override
	public void showSystemDialog(final Container cardContainer, final Component parent, final Function<AdcPlc, ControllerSystem> func)
	{
		setBorder(new EmptyBorder(0,0,0,0));
		setResizeWeight(1.0);

		// Reads the CPU configuration only when the project's CPU model matches this system, and
		// runs discovery on its own thread so the event thread stays free.
		readCpuButton = new ToolbarButton(new AbstractAction("Read CPU Configuration", new ImageIcon(getClass().getResource("/apps/images/upload.png")))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				AdcModuleDefine.PlcModelDef def = (AdcModuleDefine.PlcModelDef)AdcModuleDefine.getModelDef(PlcManager.getProjectLink().getCpuModel());
				ConvertConfigAction converter = new ConvertConfigAction(def);
				if (converter.checkSystemMatch(PlcConfigPanel.this))
				{
					Thread thread = new Thread(new IoConfigReader((Window)SwingUtilities.getRoot(PlcConfigPanel.this), PlcManager.getProjectLink(), SystemTypes.SystemGroup.PLC), "DiscoverPlcThread");
					thread.start();
				}
			}
		});
		// Toolbar buttons cannot take focus, so keyboard navigation stays with the group grid.
		readCpuButton.setFocusable(false);

		JScrollPane groupPane = new JScrollPane();
		groupPane.setBorder(new EmptyBorder(0, 0, 0, 0));

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(readCpuButton, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,5,0),0,0));

		firstToolButton = new ToolbarButton(HotSwapAction.getEnableAction());
		firstToolButton.setFocusable(false);
		secondToolButton = new ToolbarButton(HotSwapAction.getDisableAction());
		secondToolButton.setFocusable(false);
		panel.add(firstToolButton, new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,5,0),0,0));
		panel.add(secondToolButton, new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,5,0),0,0));

		// The scroll pane spans all three button columns and takes all extra space.
		panel.add(groupPane, new GridBagConstraints(0,1,3,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		setLeftComponent(panel);

		remoteGroupPanel = new RemoteGroupPanel(cardContainer, (BaseHeaderPanel)parent);
		groupPane.setViewportView(remoteGroupPanel);
		JViewport viewport = groupPane.getViewport();
		viewport.setTransferHandler(remoteGroupPanel.getTransferHandler());
		// A click on empty viewport space clears the grid's selection, as clicks on the grid
		// itself do.
		viewport.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				remoteGroupPanel.clearSelection();
			}
		});
		JScrollPane rightScrollPane = new JScrollPane();
		setRightComponent(rightScrollPane);
		rightScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		// A preferred and minimum size of 160x400 stops the divider from squeezing the tree. A
		// resize weight of 1.0 gives all extra width to the left side.
		Dimension rightPanelSize = new Dimension(160, 400);
		rightScrollPane.setPreferredSize(rightPanelSize);
		rightScrollPane.setMinimumSize(rightPanelSize);
		detailPanel = new ModuleLibraryTree(false);
		rightScrollPane.setViewportView(detailPanel);

		addComponentListener(new ComponentListener()
		{
			public void componentResized(ComponentEvent e)
			{
			}

			public void componentMoved(ComponentEvent e)
			{
			}

			// When the pane is shown, focus goes to the selected group through the override below.
			public void componentShown(ComponentEvent e)
			{
				PlcConfigPanel.this.requestFocusInWindow();
			}

			public void componentHidden(ComponentEvent e)
			{
			}
		});
	}

	@Override
	public boolean requestFocusInWindow()
	{
		return remoteGroupPanel.requestFocusInWindow();
	}

	/**
	 * setPlc must precede init. The tree lists RemotePlcComponent entries for the CPU's model, so
	 * the PLC must already have a CPU.
	 */
	@Override
	public void prepare(AdcPlc plc)
	{
		remoteGroupPanel.setPlc(plc);
		remoteGroupPanel.init();
		detailPanel.populate(remoteGroupPanel, plc.getCpuModule().getModelDef(), null, RemotePlcComponent.class);
	}

	@Override
	public void destroy()
	{
		remoteGroupPanel.destroy();
	}

	@Override
	public TransferHandler getTransferHandler()
	{
		return remoteGroupPanel.getTransferHandler();
	}

	/**
	 * The range bounds are passed on as click coordinates; the result is true only when that slot
	 * is free, in which case the group also becomes selected.
	 */
	@Override
	public boolean isValidRange(int num, int minRange, int maxRange)
	{
		return remoteGroupPanel.clickAt(num, minRange, maxRange);
	}

	@Override
	public AbstractButton getPrimaryButton()
	{
		return readCpuButton;
	}

	@Override
	public List<? extends AbstractButton> getButtons()
	{
		// The read button comes first, then the enable and disable actions, matching the toolbar
		// order.
		return Arrays.asList(new ToolbarButton[]{readCpuButton, firstToolButton, secondToolButton});
	}

	@Override
	public boolean supportsModule(AdcCpuModule cpu)
	{
		// Every CPU is accepted, and the pane never reports an empty device list.
		return true;
	}

	@Override
	public boolean hasNoDevices(AdcPlc plc)
	{
		return false;
	}
}

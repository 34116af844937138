/*
 * Lays out one view per base group of a PLC in a four-column grid ordered by group number,
 * followed by a drop tile for adding remote groups, and tracks which group is selected for
 * keyboard and mouse navigation. setPlc must come before init, which rebuilds every view from the
 * PLC's controller system. groupPanels backs both the layout order and the navigation arithmetic,
 * where a list index i sits at column i % 4 and row i / 4. Events from ViewEvents trigger a
 * rebuild, a repaint or a new drop-tile visibility. Dropping a chassis or hub module on the tile
 * runs addRemoteGroup, which checks the mode and limits, prompts for a number and a slave, then
 * performs up to three undoable edits.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleDefine.ModelDef;
import com.renlalio.common.model.plc.AdcModuleDefine.PlcModelDef;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcRemoteSlaveModule;
import com.renlalio.common.model.plc.ControllerSystem;

import unnamed.ProjectEvents.BaseGroupChangeEvent;
import unnamed.ProjectEvents.ConfigEvent;
import unnamed.ProjectEvents.ConfigEvent.ConfigType;
import unnamed.ProjectEvents.ModuleEvent;
import unnamed.ProjectEvents.ModuleEvent.ModuleAction;
import unnamed.ProjectEvents.StateEvent;

import java.awt.AWTEvent;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Container for PLC groups with functionality of scrolling
 */
class RemoteGroupPanel extends GroupViewBase
{
	/**
	 * Set by setPlc and dereferenced by init, addRemoteGroup and the drop tile's painting, so it
	 * must be set before init runs.
	 */
	private AdcPlc plc;

	private BaseHeaderPanel context;

	/**
	 * A TreeMap keyed by group number, so iteration is ascending and matches the grid order that
	 * init builds; navigation turns the key list index into row and column.
	 */
	private Map<Integer, GroupPanel> groupPanels = new TreeMap<Integer, GroupPanel>();

	/**
	 * Holds a group number, which is a key of groupPanels and not a list index; -1 means no group
	 * is selected.
	 */
	private int selectedGroup = -1;

	private Container cardContainer;

	private DropArea dropArea = new DropArea();

	/**
	 * Registers for three event types here; destroy removes the same three registrations.
	 */
	RemoteGroupPanel(Container cardContainer, BaseHeaderPanel context)
	{
		setLayout(new GridBagLayout());
		this.cardContainer = cardContainer;
		this.context = context;

		// A click on empty space between the tiles drops any group selection.
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				clearSelection();
			}
		});

		EventBus.addListener(BaseGroupChangeEvent.class, this);
		EventBus.addListener(ModuleEvent.class, this);
		EventBus.addListener(ConfigEvent.class, this);
	}

	void setPlc(AdcPlc plc)
	{
		this.plc = plc;
	}

	AdcPlc getPlc()
	{
		return plc;
	}

	ControllerSystem getControllerSystem()
	{
		return plc.getPlcSystem();
	}

	/**
	 * Discards all old views, then lays out groups in ascending number order. For example, five
	 * groups fill cells (0,0) to (3,0) and (0,1), the drop tile takes (1,1) and the glue takes
	 * (4,2).
	 */
	void init()
	{
		clear();
		selectedGroup = -1;

		// Groups are ordered by group number; because the comparator returns 0 for equal numbers,
		// the TreeSet keeps only the first group with a given number.
		TreeSet<AdcBaseGroup> sortedGroups = new TreeSet<AdcBaseGroup>(new Comparator()
		{
			@Override
			public int compare(Object o1, Object o2)
			{
				return compareByNumber((AdcBaseGroup)o1, (AdcBaseGroup)o2);
			}

			int compareByNumber(AdcBaseGroup g1, AdcBaseGroup g2)
			{
				return g1.getGroupNumber() - g2.getGroupNumber();
			}
		});
		sortedGroups.addAll(plc.getPlcSystem());
		int count = 0;
		for (AdcBaseGroup group : sortedGroups)
		{
			int x = count % 4;
			int y = count / 4;
			BaseGroupView panel = new BaseGroupView(cardContainer, context, group);
			groupPanels.put(group.getGroupNumber(), panel);
			// Each view keeps its preferred size, is anchored top-left and has a 12-pixel gap
			// above and to its left.
			add(panel, new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
			count ++;
		}
		// The drop tile takes the first free cell after the last group.
		int x = count % 4;
		int y = count / 4;
		add(dropArea, new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
		AdcCpuModule cpu = plc.getCpuModule();
		// Visibility changes only when a CPU exists. With a maximum of 3 remote groups, the tile
		// shows for up to 3 groups in the system and hides at 4.
		if (cpu != null)
		{
			dropArea.setVisible(cpu.supportsRemote() && sortedGroups.size() <= ((AdcCpuModule.RemoteInterface)cpu).getMaxNumRemoteGroups());
		}

		// The glue sits in column 4, one row below the last row, and has all the weight, so extra
		// space goes to it and the grid stays packed at the top left.
		Component glue = Box.createGlue();
		add(glue, new GridBagConstraints(4, y + 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(12, 12, 0, 12), 0, 0));

		revalidate();
	}

	/**
	 * Also destroys the shared header context and the drop tile, then destroys every group view
	 * before unregistering the listeners.
	 */
	public void destroy()
	{
		super.destroy();
		context.destroy();
		dropArea.destroy();
		clear();

		EventBus.removeListener(BaseGroupChangeEvent.class, this);
		EventBus.removeListener(ModuleEvent.class, this);
		EventBus.removeListener(ConfigEvent.class, this);
	}

	/**
	 * Each view is destroyed before the map and the child list drop their references to it.
	 */
	private void clear()
	{
		for (GroupPanel panel : groupPanels.values())
		{
			panel.destroy();
		}
		groupPanels.clear();
		removeAll();
	}

	/**
	 * Hands focus to the selected group's view; with no selection it returns false and focus does
	 * not move.
	 */
	@Override
	public boolean requestFocusInWindow()
	{
		if (selectedGroup >= 0)
		{
			return ((Component)groupPanels.get(selectedGroup)).requestFocusInWindow();
		}
		return false;
	}

	/**
	 * Selects the group only when its view reports a free slot at (x, y), and returns whether it
	 * did; groupNumber must be a key of groupPanels.
	 */
	boolean clickAt(int groupNumber, int x, int y)
	{
		if (groupPanels.get(groupNumber).isSlotFree(x, y))
		{
			selectGroup(groupNumber);
			return true;
		}
		return false;
	}

	/**
	 * The previous view is refreshed only when the selection really changes, so picking the same
	 * group again only repaints it and refocuses it.
	 */
	void selectGroup(int groupNumber)
	{
		if (selectedGroup != groupNumber)
		{
			if (selectedGroup >= 0)
			{
				groupPanels.get(selectedGroup).refresh();
			}
			selectedGroup = groupNumber;
		}
		repaint();
		((Component)groupPanels.get(groupNumber)).requestFocusInWindow();
	}

	/**
	 * Unlike selectGroup, this always refreshes the previous view and clears the target view's own
	 * selection; the keyboard navigation methods below call it.
	 */
	void setSelectedGroup(int num)
	{
		if (selectedGroup >= 0)
		{
			groupPanels.get(selectedGroup).refresh();
		}
		GroupPanel panel = groupPanels.get(num);
		panel.clearSelection();
		selectedGroup = num;
		repaint();
		((Component)panel).requestFocusInWindow();
	}

	/**
	 * Moves only when the current index is not in the first column; for example, index 5 is column
	 * 1, so it moves to index 4.
	 */
	@Override
	void moveLeft()
	{
		List<Integer> keys = new ArrayList<Integer>(groupPanels.keySet());
		int index = keys.indexOf(selectedGroup);
		if (index % 4 > 0)
		{
			setSelectedGroup(keys.get(index-1));
		}
	}

	/**
	 * Stops at the last column and at the last group; index 3 is column 3 and does not move, and
	 * index 4 moves only if a fifth group follows it.
	 */
	@Override
	void moveRight()
	{
		List<Integer> keys = new ArrayList<Integer>(groupPanels.keySet());
		int index = keys.indexOf(selectedGroup);
		if (index % 4 < 3 && index < keys.size()-1)
		{
			setSelectedGroup(keys.get(index+1));
		}
	}

	/**
	 * Going up one row means four entries earlier in key order; index 6 moves to index 2, while
	 * any index below 4 stays put.
	 */
	@Override
	void moveUp()
	{
		List<Integer> keys = new ArrayList<Integer>(groupPanels.keySet());
		int index = keys.indexOf(selectedGroup) - 4;
		if (index >= 0)
		{
			setSelectedGroup(keys.get(index));
		}
	}

	/**
	 * Index 2 moves to index 6 only when at least seven groups exist.
	 */
	@Override
	void moveDown()
	{
		List<Integer> keys = new ArrayList<Integer>(groupPanels.keySet());
		int index = keys.indexOf(selectedGroup) + 4;
		if (index < keys.size())
		{
			setSelectedGroup(keys.get(index));
		}
	}

	/**
	 * Walks up the current column one row at a time and stops at the first view whose bottom lies
	 * more than a viewport height above the visible bottom; with no such view, it ends on the top
	 * row. Example: visible y=100 and height=300 give bottom=400, and a view at y=0 with height 90
	 * gives 310 > 300, so that view is chosen.
	 */
	@Override
	void pageUp()
	{
		Rectangle rect = getVisibleRect();
		int bottom = rect.y + rect.height;
		List<Integer> keys = new ArrayList<Integer>(groupPanels.keySet());
		int index = keys.indexOf(selectedGroup);
		if (index < 0)
		{
			return;
		}
		int num = selectedGroup;
		for (int i=index; i>=0; i-=4)
		{
			num = keys.get(i);
			Rectangle rPanel = ((Component)groupPanels.get(num)).getBounds();
			if ((bottom - rPanel.y - rPanel.height) > rect.height)
			{
				break;
			}
		}
		setSelectedGroup(num);
	}

	/**
	 * Walks down the current column and stops at the first view whose top lies more than a
	 * viewport height below the visible top. Example: visible y=100 and height=300 stop at a view
	 * at y=420, since 320 > 300; otherwise it ends on the column's last row.
	 */
	@Override
	void pageDown()
	{
		Rectangle rect = getVisibleRect();
		List<Integer> keys = new ArrayList<Integer>(groupPanels.keySet());
		int index = keys.indexOf(selectedGroup);
		if (index < 0)
		{
			return;
		}
		int num = selectedGroup;
		int count = groupPanels.size();
		for (int i=index; i<count; i+=4)
		{
			num = keys.get(i);
			Rectangle rPanel = ((Component)groupPanels.get(num)).getBounds();
			if ((rPanel.y - rect.y) > rect.height)
			{
				break;
			}
		}
		setSelectedGroup(num);
	}

	/**
	 * Passes group number 0, not list position 0.
	 */
	@Override
	void selectFirst()
	{
		setSelectedGroup(0);
	}

	/**
	 * Values come in ascending key order, so the last view holds the highest group number, read
	 * back from its base group.
	 */
	@Override
	void selectLast()
	{
		List<GroupPanel> panels = new ArrayList<GroupPanel>(groupPanels.values());
		setSelectedGroup(panels.get(panels.size()-1).getBaseGroup().getGroupNumber());
	}

	/**
	 * Refreshes every view, not only the selected one, so no view keeps its own selection shown.
	 */
	void clearSelection()
	{
		for (GroupPanel panel : groupPanels.values())
		{
			panel.refresh();
		}
		selectedGroup = -1;
		repaint();
	}

	/**
	 * Each rejection shows an error and returns false before any change. Once the prompt is
	 * accepted it returns true, even when the first module cannot be added.
	 */
	private boolean addRemoteGroup(AdcBaseChassis remote, AdcRemoteSlaveModule slave)
	{
		// state 2 is debug mode
		if (PlcManager.getPlcStateOrInit() == 2)
		{
			JOptionPane.showMessageDialog(SwingUtilities.getRoot(this), "Cannot add a group in debug mode.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The limit counts all groups but one. With a maximum of 2, a system that already holds 3
		// groups is refused because 3 - 1 >= 2; a maximum of 0 gives the "any" wording.
		AdcCpuModule cpu = plc.getCpuModule();
		int maxRemoteGroups = cpu.supportsRemote() ? ((AdcCpuModule.RemoteInterface)cpu).getMaxNumRemoteGroups() : 0;
		if (plc.getPlcSystem().size() - 1 >= maxRemoteGroups)
		{
			JOptionPane.showMessageDialog(SwingUtilities.getRoot(this), "Cannot have " + (maxRemoteGroups > 0 ? ("more than " + maxRemoteGroups) : "any") + " remote groups", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (!cpu.supportsModel(remote.getClass()))
		{
			JOptionPane.showMessageDialog(SwingUtilities.getRoot(this), "Cannot add a " + remote.getModelDef().getPartNumber() + " remote group for CPU " + cpu.getPartNumber(), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The prompt supplies both the new group number and the slave model used for the first
		// module.
		RemoteGroupChoice choice = promptRemoteGroup("Add Remote Group", remote, slave);
		if (choice == null)
		{
			return false;
		}

		// add group and set element
		AsyncUndoableEdit edit = new BaseGroupAddEdit(plc, choice.groupNumber);
		if (edit.performEdit())
		{
			UndoHistory.postEdit(edit);
		}
		AdcBaseGroup group = plc.getBaseGroup(choice.groupNumber);
		edit = new ChassisAddEdit(group, 1, remote);
		if (edit.performEdit())
		{
			UndoHistory.postEdit(edit);
		}

		// add first module in remote box
		try
		{
			// Builds a module from the slave model the user chose and adds it at index 0 of the
			// new chassis.
			AdcModule module = (AdcModule)choice.modelDef.createModelObject();
			edit = new ModuleAddEdit(plc, group, remote, 0, module);
			if (edit.performEdit())
			{
				UndoHistory.postEdit(edit);
			}
		} catch (Exception ex)
		{
			// the group stays added even if the first module cannot be created
		}
		return true;
	}

	/**
	 * Does nothing when no group is selected or the tag-reference check returns false. Otherwise
	 * the edit is performed and, like addRemoteGroup, posted only when it succeeds.
	 */
	void removeGroup(int groupNumber)
	{
		if (selectedGroup >= 0)
		{
			if (TagReferences.checkGroupReferences(this, Arrays.asList(plc.getBaseGroup(selectedGroup)), ProjectManager.getProject()))
			{
				AsyncUndoableEdit edit = new BaseGroupDeleteEdit(plc, groupNumber);
				if (edit.performEdit())
				{
					UndoHistory.postEdit(edit);
				}
			}
		}
	}

	/**
	 * Prompt the user for a remote group number and remote slave
	 * @param title dialog title
	 * @param base chassis of the remote group, or null to ask for the group number only
	 * @param slave remote slave to offer, or null to offer all slaves matching the chassis
	 * @return RemoteGroupChoice model def and group number
	 */
	RemoteGroupChoice promptRemoteGroup(String title, AdcBaseChassis base, AdcRemoteSlaveModule slave)
	{
		// Numbers already taken are the remote group numbers plus, with the AMC feature on, the
		// AMC module node numbers; the free numbers from 1 to 99 are offered.
		List<Integer> groupNumbers = plc.getRemoteBaseGroupNumbers();
		if (FeatureRegistry.Feature.AMC.isEnabled())
		{
			groupNumbers.addAll(plc.getAmcModuleNodes());
		}
		Vector<Integer> validNumbers = new Vector<Integer>();
		for (Integer i=1; i<=99; ++i)
		{
			if (!groupNumbers.contains(i))
			{
				validNumbers.add(i);
			}
		}
		// When all 99 numbers are taken, the dialog is skipped and null tells the caller to stop.
		if (validNumbers.isEmpty())
		{
			JOptionPane.showMessageDialog(SwingUtilities.getRoot(this), "No more numbers available for assignment", "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		Box topSpacer = Box.createVerticalBox();

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(Box.createHorizontalStrut(18));
		JLabel label = new JLabel("Remote Group Number");
		panel.add(label);
		JComboBox groupChooser = new JComboBox(validNumbers);
		panel.add(groupChooser);
		topSpacer.add(panel);

		JComboBox moduleChooser = null;
		if (base != null)
		{
			panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel.add(Box.createHorizontalStrut(18));
			label = new JLabel("Remote Slave");
			panel.add(label);
			// Offers only slave models declared in the same enum type as the chassis model; the
			// casts require both model definitions to be enum constants.
			Class partNumberClass = ((Enum)base.getModelDef()).getDeclaringClass();
			Vector<RemoteGroupChoice> choiceList = new Vector<RemoteGroupChoice>();
			if (slave != null)
			{
				choiceList.add(new RemoteGroupChoice(slave.getModelDef()));
			}
			else
			{
				for (ModelDef md : AdcModuleDefine.getModelDefList(AdcRemoteSlaveModule.class))
				{
					if (((Enum)md).getDeclaringClass() == partNumberClass)
					{
						choiceList.add(new RemoteGroupChoice(md));
					}
				}
			}
			moduleChooser = new JComboBox(choiceList);
			panel.add(moduleChooser);
			topSpacer.add(panel);
		}
		// The dialog is modal, so the method returns only after OK or Cancel.
		int ret = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this), topSpacer, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

		if (ret == JOptionPane.OK_OPTION)
		{
			// Without a chassis, a bare choice with no model is returned. Otherwise the chosen
			// combo entry itself receives the group number.
			RemoteGroupChoice connection = (moduleChooser != null) ? (RemoteGroupChoice)moduleChooser.getSelectedItem() : new RemoteGroupChoice();
			connection.groupNumber = (Integer)groupChooser.getSelectedItem();
			return connection;
		}
		return null;
	}

	/**
	 * Holds the outcome of the prompt. groupNumber stays -1 until OK is pressed. toString reads
	 * modelDef to label the combo box entries, so only choices built with a model are put into a
	 * combo box.
	 */
	class RemoteGroupChoice
	{
		int groupNumber = -1;

		ModelDef modelDef;

		private RemoteGroupChoice()
		{
		}

		private RemoteGroupChoice(ModelDef modelDef)
		{
			this.modelDef = modelDef;
		}

		@Override
		public String toString()
		{
			return modelDef.getPartNumber();
		}
	}

	/**
	 * Returns the drop tile's handler while a valid drag is over it, or else the selected group
	 * view's handler; with neither, the map lookup of -1 yields null.
	 */
	@Override
	public TransferHandler getTransferHandler()
	{
		JComponent active = dropArea.isSelected() ? dropArea : (JComponent)groupPanels.get(selectedGroup);
		return active != null ? active.getTransferHandler() : null;
	}

	/**
	 * Shows the tile while there are fewer remote groups than the CPU maximum, or whenever the CPU
	 * has no user-defined remote port. For example, with a maximum of 2, two remote groups and a
	 * user-defined port, the tile is hidden.
	 */
	private void updateDropAreaVisibility()
	{
		int groupCount = plc.getRemoteBaseGroups().size();
		AdcCpuModule cpu = plc.getCpuModule();
		int maxRemoteGroups = cpu.supportsRemote() ? ((AdcCpuModule.RemoteInterface)cpu).getMaxNumRemoteGroups() : 0;
		dropArea.setVisible(groupCount < maxRemoteGroups || !cpu.hasUserDefinedRemotePort());
		revalidate();
		repaint();
	}

	/**
	 * A change to a controller-type group switches the card container to "Overview" and rebuilds
	 * the grid. A property change only repaints, and a CPU addition or a remote-port change only
	 * updates the drop tile.
	 */
	@Override
	public void viewChanged(StateEvent<?> e)
	{
		Enum type = (Enum) e.getState();
		if (e instanceof BaseGroupChangeEvent)
		{
			Object obj = e.getData();
			if (obj instanceof AdcBaseGroup && ((AdcBaseGroup)obj).isControllerType())
			{
				((CardLayout)cardContainer.getLayout()).show(cardContainer, "Overview");
				init();
				repaint();
			}
		}
		else if (type == ConfigType.PROPERTY)
		{
			repaint();
		}
		else if (type == ModuleAction.CPU_ADDED || type == ConfigType.LEGACY_PORT || type == ConfigType.USER_DEFINED_PORT)
		{
			updateDropAreaVisibility();
		}
	}

	@Override
	public boolean hasActiveDropArea()
	{
		return super.hasActiveDropArea() || dropArea != null && dropArea.hasActiveDropArea();
	}

	/**
	 * A fixed-size tile with a title strip and a box. Its selected flag means a drag it can accept
	 * is over the box, and it draws that state with the base class's selection colour.
	 */
	private class DropArea extends GroupViewBase
	{
		private boolean selected;

		private DropArea()
		{
			// Turns on mouse events for this component even though no mouse listener is added.
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
			setTransferHandler(new DropHandler());
		}

		/**
		 * True only strictly inside the lowest 76 pixels. At the preferred height of 76 +
		 * fontHeight + 1, that is the box below the title strip.
		 */
		private boolean isOverDropArea(Point p)
		{
			Dimension dim = getSize();
			return p.x > 0 && p.x < dim.width && p.y > (dim.height - 76) && p.y < dim.height;
		}

		/**
		 * Selecting the tile clears the group selection, so only one transfer target is active,
		 * and scrolls the whole tile into view.
		 */
		private void setSelected(boolean b)
		{
			if (selected != b)
			{
				selected = b;
				if (selected)
				{
					RemoteGroupPanel.this.clearSelection();
					scrollRectToVisible(new Rectangle(getSize()));
				}
				repaint();
			}
		}

		private boolean isSelected()
		{
			return selected;
		}

		/**
		 * Uses the widest group view plus 6 pixels; before a graphics context exists, the font
		 * height counts as 0.
		 */
		@Override
		public Dimension getPreferredSize()
		{
			Graphics g = getGraphics();
			int fontHeight = g == null ? 0 : g.getFontMetrics().getHeight();
			if (g != null)
			{
				g.dispose();
			}
			return new Dimension(BaseGroupView.maxBaseWidth + 6, 76 + fontHeight + 1);
		}

		/**
		 * Draws a highlight-coloured title strip one font-height tall with a black outline. Below
		 * it, the box is white or gets a translucent selection fill, and the second text is drawn
		 * half the tile height below the title baseline.
		 */
		@Override
		public void paintComponent(Graphics g)
		{
			Graphics2D g2 = (Graphics2D)g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			g.setColor(GroupPanel.highlightColor);
			FontMetrics fm = g.getFontMetrics();
			int width = getWidth()-1;
			int height = getHeight();
			int fontHeight = fm.getHeight();
			int top = fontHeight;

			g.fillRect(0, 0, width, top);
			g.setColor(Color.black);
			g.drawRect(0, 0, width, top);
			top ++;

			ControllerSystem system = plc.getPlcSystem();
			String title = system.getDropAreaTitle();
			int textWidth = fm.stringWidth(title);
			// The title is centred within the preferred width plus 6 pixels, not within the
			// current width.
			int iconWidth = getPreferredSize().width + 6;
			int textX = (iconWidth - textWidth)/2;
			int textY = fm.getLeading() + fm.getAscent();
			g.drawString(title, textX, textY);
			int boxHeight = height - top - 1;
			if (selected)
			{
				Graphics2D g2d = (Graphics2D)g;
				Composite c = g2d.getComposite();
				g2d.setColor(selectionColor);
				g2d.setComposite(selectionComposite);
				g2d.fillRect(1, top+1, width-1, boxHeight-1);
				g2d.setComposite(c);
			}
			else
			{
				g.setColor(Color.white);
				g.fillRect(0, top, width, boxHeight);
			}
			g.setColor(GroupPanel.disabledColor);
			g.drawRect(0, top, width, boxHeight);

			String text = system.getDropAreaText();
			int x = (width - fm.stringWidth(text))/2;
			g.drawString(text, x, textY + height/2);
		}

		/**
		 * Import-only handler: it creates nothing to export, does nothing when an export ends and
		 * offers only COPY.
		 */
		private class DropHandler extends DragDropTransferHandler
		{
			private DropHandler()
			{
				super(DropArea.this);
			}

			protected void onExportDone(JComponent source, Transferable t, PointDropLocation p, ActionState state)
			{
			}

			protected Transferable createTransferableAt(JComponent component, PointDropLocation dropLoc)
			{
				return null;
			}

			/**
			 * Accepts a drop only over the box, or when no point is given, and only when the
			 * transfer carries the PID and ORIGINAL flavours plus either a chassis or a module of
			 * hub form type. The highlight follows the result only when a location is given.
			 */
			public boolean canImport(JComponent comp, Transferable t, PointDropLocation dropLocation)
			{
				Point p = dropLocation == null ? null : dropLocation.getDropPoint();
				boolean acceptable = ((p == null || isOverDropArea(p))
						&& TransferFlavor.FlavorKind.PID.isSupported(t)
						&& ((TransferFlavor.FlavorKind.BASE.isSupported(t))
								|| (TransferFlavor.FlavorKind.MODULE.isSupported(t)
								&& TransferFlavor.enumFromFlavor(PlcModelDef.FormType.class, t) == PlcModelDef.FormType.HUB))
							&& TransferFlavor.FlavorKind.ORIGINAL.isSupported(t));
				if (dropLocation != null)
				{
					setSelected(acceptable);
				}
				return acceptable;
			}

			/**
			 * A transferred chassis is used as it is; otherwise the payload is taken as a remote
			 * slave, and its model builds the chassis. Any exception yields false, and the
			 * highlight is always cleared.
			 */
			public boolean importData(JComponent c, Transferable t, PointDropLocation dropLocation, PointDropLocation localExportLocation, ActionState actionState)
			{
				try
				{
					AdcRemoteSlaveModule slave = null;
					AdcBaseChassis chassis = (AdcBaseChassis)TransferFlavor.FlavorKind.BASE.getData(t);
					if (chassis == null)
					{
						slave = (AdcRemoteSlaveModule)TransferFlavor.FlavorKind.MODULE.getData(t);
						chassis = ((AdcModuleDefine.StackableModelDef)slave.getModelDef()).createBase();
					}
					return addRemoteGroup(chassis, slave);
				}
				catch (Exception ex)
				{
					// a failed drop is reported as not imported
				}
				finally
				{
					setSelected(false);
				}
				return false;
			}

			protected void onDragExit()
			{
				setSelected(false);
			}

			public int getSourceActions(JComponent c)
			{
				return COPY;
			}

			public Icon getVisualRepresentation(Transferable t)
			{
				return null;
			}

			/**
			 * Wraps the Swing drop point; a null drop passes through as null, which canImport
			 * accepts as being over the box.
			 */
			protected PointDropLocation getDnDLocation(JComponent comp, DropLocation drop)
			{
				return drop == null ? null : new PointDropLocation(drop.getDropPoint());
			}
		}
	}
}

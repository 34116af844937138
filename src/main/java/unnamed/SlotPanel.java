/*
 * Draws one slotted chassis as a row of slots (power supply, CPU position, then numbered module
 * slots) and turns mouse, keyboard and drag-and-drop input into selection changes and undoable
 * edits on the PLC model. Everything runs through a selection number: getSlotAt maps a point to
 * it, selectSlot stores it with its pixel bounds, and open, showContextMenu, the delete action and
 * the transfer handler read it back, subtracting one to get the chassis admin index. computeSize
 * must run before painting or hit-testing, because it sets fontHeight, which every vertical offset
 * uses; addNotify and viewChanged call it. Module and config events trigger repaints and size
 * updates until destroy unregisters them.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcExpansionModule;
import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.SlottedBaseChassis;
import com.renlalio.common.model.project.AdcProject;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * This class provides the visual display of the slots in a standard chassis/base.
 * It allows users and drag-and-drop to select and move slots, and right-clicking
 * exposes a popup menu.
 */
class SlotPanel extends GroupViewBase implements ChassisView
{	
	private GroupPanel controller;
	private AdcBaseChassis chassis;
	private SlottedBaseChassis.SlottedGraphicInfo graphicInfo;
	/**
	 * Sized from the hot-swap icon; both dimensions come from its width, so the band above each
	 * slot is treated as square.
	 */
	private Dimension hotSwapSize;
	/**
	 * Line height of the name font; stays 0 until computeSize runs.
	 */
	private int fontHeight;
	/**
	 * -1 means nothing selected, 0 the power supply, 1 the CPU position and n >= 2 a module slot;
	 * the chassis admin index is always this value minus one.
	 */
	private int selectedSlot = -1;   //selected
	/**
	 * Selection rectangle in component coordinates, inset one pixel inside the slot; null when
	 * nothing is selected.
	 */
	private Rectangle selectedBounds;
	/**
	 * Holds the selected bounds while a module is dragged out, so paintOverlay can mark the
	 * source; onTransferDone clears it.
	 */
	private Rectangle dragBounds;

	@Override
	public void bindGroup(GroupPanel controller, AdcBaseGroup group, AdcBaseChassis chassis)
	{
		this.controller = controller;
		this.chassis = chassis;
		// The chassis must supply SlottedGraphicInfo, or this cast throws ClassCastException.
		graphicInfo = (SlottedBaseChassis.SlottedGraphicInfo)chassis.getGraphicInfo();
		hotSwapSize = new Dimension(graphicInfo.getHotSwapIcon().getIconWidth(),
			graphicInfo.getHotSwapIcon().getIconHeight());
		setFocusable(true);
		setRequestFocusEnabled(true);
		setVisible(false);
		
		SlotMouseHandler mouseHandler = new SlotMouseHandler();
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
		setTransferHandler(new SlotTransferHandler());

		addComponentListener(new ComponentListener()
		{
			@Override
			public void componentResized(ComponentEvent e){}
			@Override
			public void componentMoved(ComponentEvent e){}
			@Override
			public void componentShown(ComponentEvent e)
			{
				// Taking focus when shown lets the keyboard selection methods act without a click
				// first.
				SlotPanel.this.requestFocusInWindow();
			}
			@Override
			public void componentHidden(ComponentEvent e){}
		});
		
		// Paired with the removals in destroy; viewChanged receives these events.
		EventBus.addListener(ProjectEvents.ModuleEvent.class, this);
		EventBus.addListener(ProjectEvents.ConfigEvent.class, this);
	}
	
	@Override
	void moveLeft()
	{
		// Stepping back stops at 0, the power supply, and does nothing without a selection.
		if(selectedSlot > 0)
		{
			selectSlot(selectedSlot - 1);
			repaint();
		}
	}

	@Override
	void moveRight()
	{
		// The upper limit is a selection number, so with 8 slots selection 7 moves to 8 (admin
		// index 7) and 8 stays put.
		if(selectedSlot >= 0 && selectedSlot < chassis.getNumSlots())
		{
			selectSlot(selectedSlot + 1);
			repaint();
		}
	}

	@Override
	void selectFirst()
	{
		if(selectedSlot >= 0)
		{
			selectSlot(0);
			repaint();
		}
	}

	@Override
	void selectLast()
	{
		if(selectedSlot >= 0)
		{
			// Selection numbers run one above admin indexes, so numSlots selects the last admin
			// slot.
			selectSlot(chassis.getNumSlots());
			repaint();
		}
	}

	/**Displays the modal configuration dialog for whatever is currently selected. */
	private boolean open()
	{
		BaseDialog dialog = null;
		int groupNumber = controller.getBaseGroup().getGroupNumber();
		// A selection above 0 opens the module dialog for admin slot selectedSlot - 1, and an
		// empty slot yields no dialog and false; selection 0 opens the chassis dialog.
		if(selectedSlot > 0)
		{
			//module
			int baseNumber = chassis.getBaseNumber();
			int slot = selectedSlot - 1;
			AdcModule adminModule = chassis.getAdminModule(slot);
			if(adminModule != null)
			{
				AdcPlc plc = controller.getPlc();
				dialog = new ModuleEditorDialog(this, adminModule, plc,
					plc.getPlcSystem(), groupNumber, baseNumber, slot);
			}
		}
		else if(selectedSlot == 0)
			dialog = new ChassisConfigDialog(this, chassis, groupNumber, false);
	
		if(dialog != null)
		{
			dialog.setVisible(true);
			return dialog.isAccepted();
		}
		return false;
	}
	
	@Override
	ActionBase createDeleteAction()
	{
		return new DeleteModuleAction();
	}
	
	@Override
	ActionBase createOpenAction()
	{
		return new ActionBase()
		{
			@Override
			public void performAction(ActionEvent e)
			{
				open();
			}
		};
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		// Runs after super.addNotify so getGraphics can return a context; this also sets
		// fontHeight before the first paint.
		Graphics g = getGraphics();
		Dimension dimension = computeSize(g, 1);
		g.dispose();
		setPreferredSize(dimension);
		setMinimumSize(dimension);
	}

	@Override
	public void destroy()
	{
		super.destroy();
		EventBus.removeListener(ProjectEvents.ModuleEvent.class, this);
		EventBus.removeListener(ProjectEvents.ConfigEvent.class, this);
	}

	@Override
	public AdcBaseChassis getChassis()
	{
		return chassis;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
		paint(g2d, true);
	}
	
	@Override
	public void paint(Graphics2D graphics, boolean paintSelection)
	{
		// Works on a copy so the translations below stay out of graphics, which paintOverlay later
		// uses in component coordinates.
		Graphics2D g = (Graphics2D)graphics.create();
		Icon icon = chassis.getIcon();
		AdcBaseGroup group = controller.getBaseGroup();
		AdcModule module = (group != null ? group.getHeadModule() : null);

		// Places the chassis icon so the module row starts at hotSwapSize.height + fontHeight,
		// leaving a band above for hot-swap icons and slot numbers; the next translate moves the
		// origin to the top of that row.
		g.translate(0, (hotSwapSize.height + fontHeight) - graphicInfo.getYModuleOffset());
		icon.paintIcon(this, g, 0, 0);
		g.translate(0, graphicInfo.getYModuleOffset());
		
		int baseLeftPad = graphicInfo.getBaseLeftPad();
		Icon psIcon = chassis.getVisualPowerSupply().getIcon();		
		psIcon.paintIcon(this, g, baseLeftPad, 0);
		// The origin now sits at the left edge of the CPU position; each paintSlot call moves it
		// right by that slot's width.
		g.translate(baseLeftPad + graphicInfo.getPsIconWidth(), 0);
		g.setFont(graphicInfo.getNameFont());
		
		// When the head module's auto-verify option is 1, per-slot hot-swap icons are suppressed
		// and one bracket is drawn over the row instead.
		boolean scan = (module != null && module.getAutoVerifyOption()
			== 1 ? true : false);
		paintSlot(g, 0, graphicInfo.getCpuIconWidth(),
			graphicInfo.getModuleIconHeight(), !scan);
		for(int i = 1; i < chassis.getNumSlots(); i++)
			paintSlot(g, i, graphicInfo.getModuleIconWidth(),
				graphicInfo.getModuleIconHeight(), !scan);
				
		if(scan)
		{
			//supervisor
			g.setColor(highlightColor);
			g.setStroke(highlightStroke);
			// The origin is now at the right end of the last slot; the bracket runs left from
			// there, its top line halfway into the hot-swap band and its legs ending just above
			// the slot numbers, with half the stroke width keeping the wide lines inside those
			// ends.
			int ofs = (int)highlightStroke.getLineWidth() / 2;
			int hBottom = ofs - icon.getIconWidth() + baseLeftPad;
			int hTop = -fontHeight - hotSwapSize.height / 2;
			g.drawLine(hBottom, hTop, -ofs, hTop);
			g.drawLine(hBottom, hTop, hBottom, -fontHeight);
			g.drawLine(-ofs, hTop, -ofs, -fontHeight);
		}
		
		g.dispose();
		// Uses the untranslated graphics, matching the component coordinates of selectedBounds and
		// dragBounds.
		paintSelection(graphics, selectedBounds, dragBounds, paintSelection);
	}
	
	private void paintSlot(Graphics g, int slotNum, int width, int height,
		boolean showEnabled)
	{
		FontMetrics metrics = g.getFontMetrics();
		// Admin index 0 (CPU position) gets no number; others are centred in the band above the
		// row, e.g. width 30 and label width 6 give x = 12.
		if(slotNum > 0)
		{
			String slotNumStr = String.valueOf(slotNum);
			g.drawString(slotNumStr, (width - metrics.stringWidth(slotNumStr)) / 2,
				-fontHeight + metrics.getAscent());
		}
		AdcModule adminModule = chassis.getAdminModule(slotNum);
		if(adminModule != null)
		{
			adminModule.getIcon().paintIcon(this, g, 0, 0);
			// The hot-swap icon needs all three: no chassis-wide bracket, a hot-swappable module
			// and its own auto-verify option at 1.
			if(showEnabled && adminModule.isHotSwappable() &&
				adminModule.getAutoVerifyOption() == 1)
			{
				int xOfs =  (width - hotSwapSize.width) / 2;
				graphicInfo.getHotSwapIcon().paintIcon(this,
					g, xOfs, -fontHeight - hotSwapSize.height);
			}
			int h = metrics.getHeight();
			String partNum = adminModule.getPartNumber();
			// Odd slots draw their part number one line lower than even ones so labels of
			// neighbouring slots do not overlap; computeSize reserves two text lines below the row
			// for this.
			g.drawString(partNum, (width - metrics.stringWidth(partNum)) / 2,
				height + h * (slotNum % 2) + metrics.getAscent() + 2);
		}
		// Advancing the origin is what positions the next slot; paint depends on every call doing
		// it.
		g.translate(width, 0);
	}

	/**Pops up a context menu for whatever is currently selected.
	 *<br>Precondition: a slot should be selected, or nothing (empty area).
	 *If both selected and <code>pt</code> is not inside the bounds of the
	 *selected slot, or is empty, then nothing happens.
	 *<br>Postcondition: If a module is selected, a popup may show. */
	public void showContextMenu(Point pt)
	{
		// Admin index of the selection; -1 when the power supply is selected.
		int slot = selectedSlot - 1;
		if(selectedBounds == null || !selectedBounds.contains(pt) ||
			(slot >= 0 && chassis.getAdminModule(slot) == null))
			return;
		
		JPopupMenu popup = new JPopupMenu();
		popup.add(createViewAction(ViewAction.open));
		AdcBaseGroup group = controller.getBaseGroup();
		// The power supply area offers the chassis-wide hot-swap pair instead of a per-module one.
		if(slot < 0)
		{
			popup.add(new HotSwapAction(chassis, group, true));
			popup.add(new HotSwapAction(chassis, group, false));
		}
		else
			popup.add(new HotSwapAction(chassis.getAdminModule(slot), group));
		// Delete is offered only from admin index 1, matching DeleteModuleAction.isEnabled.
		if(slot >= 1)
			popup.add(DeleteAction.getInstance());	
		
		popup.show(this, pt.x, pt.y);
	}

	private int firstEmptySlot()
	{
		// Returns a selection number (admin index + 1), or -1 when every slot is filled; e.g.
		// indexes 0 and 1 filled and 2 empty give 3.
		int numSlots = chassis.getNumSlots();
		for(int i = 0; i < numSlots; i++)
			if(chassis.getAdminModule(i) == null)
				return i + 1;
		return -1;
	}
	
	@Override
	public AdcModule getModuleAt(Point pt)
	{
		// Converts the selection number from getSlotAt to an admin index.
		return chassis.getAdminModule(getSlotAt(pt) - 1);
	}
	
	@Override
	public Dimension computeSize(Graphics g, double scale)
	{
		Icon icon = chassis.getIcon();
		// Side effect: fontHeight is set here and read by paint, getSlotAt and selectSlot.
		fontHeight = g.getFontMetrics(graphicInfo.getNameFont()).getHeight();
		int width = (int)Math.ceil(icon.getIconWidth() * scale);
		int yOff = Math.max(graphicInfo.getYModuleOffset(),
			hotSwapSize.height + fontHeight);
		// The bottom band is at least two text lines, room for the staggered part numbers.
		int yBot = Math.max(icon.getIconHeight() - graphicInfo.getYModuleOffset()
			- graphicInfo.getModuleIconHeight(), 2 * fontHeight);
		// Example: yModuleOffset 20, hot-swap 16 and font 14 give yOff 30; with module height 80
		// and yBot 28 the height is 138 at scale 1.
		int height = (int)Math.ceil((yOff + graphicInfo.getModuleIconHeight() + yBot)
			* scale);
		return new Dimension(width, height);
	}

	@Override
	public int getSlotCount()
	{
		// Returns the selection number, not a slot total; moveModule reads it from the destination
		// panel.
		return selectedSlot;
	}

	@Override
	public Rectangle getSlotBounds(double scale)
	{
		// Each edge is scaled and rounded on its own, so the result may differ from scaling the
		// rectangle as a whole by a pixel.
		int slotX = (int)Math.round(selectedBounds.x * scale);
		int slotY = (int)Math.round(selectedBounds.y * scale);
		int slotW = (int)Math.round(selectedBounds.width * scale);
		int slotH = (int)Math.round(selectedBounds.height * scale);
		return new Rectangle(slotX, slotY, slotW, slotH);
	}

	/**@return Slot at <code>pt</code>. <code>0</code> for power
	 *supply, 1 for CPU, n for module.
	 *<br>Precondition: <code>pt</code> is not {@code null}.
	 *@return Slot number, or <code>-1</code> if <code>pt</code> is out of bounds. */
	@Override
	public int getSlotAt(Point pt)
	{		
		int x = pt.x  - graphicInfo.getBaseLeftPad();
		int yOfs = Math.max(graphicInfo.getYModuleOffset(),
			hotSwapSize.height + fontHeight);
		int y = pt.y - yOfs;
		// Points exactly on the top or bottom edge of the module row also count as outside.
		if(y <= 0 || y >= graphicInfo.getModuleIconHeight())
			return -1;
		int offset = x - graphicInfo.getPsIconWidth();
		if(offset < 0)
			return 0;
		offset -= graphicInfo.getCpuIconWidth();
		if(offset < 0)
			return 1;
		int slot = 2 + offset / graphicInfo.getModuleIconWidth();
		// Example: pad 10, power supply 40, CPU 50, module 30 and x 145 give offset 95, then 45,
		// then slot 3 (admin index 2); results past the last admin slot give -1.
		return (slot - 1 < chassis.getNumSlots() ? slot : -1);
	}

	@Override
	public boolean selectSlot(int slot)
	{
		// Reselecting the same slot returns true without recomputing bounds or repainting.
		if(selectedSlot == slot)
			return true;
		int iconW, y, iconH;
		selectedSlot = slot;
		// Called after selectedSlot is assigned so the base class sees the new value.
		notifySelectionChanged();
		// Uses the same top band as getSlotAt, plus one pixel, so the outline sits just inside the
		// slot; iconH loses two for the inset at both ends.
		y = Math.max(graphicInfo.getYModuleOffset(),
			hotSwapSize.height + fontHeight) + 1;
		iconH = graphicInfo.getModuleIconHeight() - 2;
		if(slot == 0)
			selectedBounds = new Rectangle(graphicInfo.getBaseLeftPad() + 1,
				y, graphicInfo.getPsIconWidth() - 2, iconH);
		else if(slot == 1)
			selectedBounds = new Rectangle(graphicInfo.getBaseLeftPad() +
				graphicInfo.getPsIconWidth() + 1, y,
				graphicInfo.getCpuIconWidth() - 2, iconH);
		else
		{
			iconW = graphicInfo.getModuleIconWidth();
			// Example: with the widths above, slot 3 starts at 10 + 40 + 50 + 30 + 1 = 131 and is
			// 28 wide.
			selectedBounds = new Rectangle(graphicInfo.getBaseLeftPad() +
				graphicInfo.getPsIconWidth() + graphicInfo.getCpuIconWidth() +
				iconW * (slot - 2) + 1, y, iconW - 2, iconH);
		}
		// The extra pixel keeps the right and bottom edges of the outline inside the scrolled
		// area.
		scrollRectToVisible(new Rectangle(selectedBounds.x, selectedBounds.y,
			selectedBounds.width + 1, selectedBounds.height + 1));
		repaint();
		return true;
	}

	@Override
	public void clearSelection()
	{
		if(selectedSlot >= 0)
		{
			selectedSlot = -1;
			selectedBounds = null;
			repaint();
		}
	}

	/**
	 * slot is an admin index, not a selection number.
	 */
	private boolean insertModule(AdcModule module, int slot)
	{
		Component parent = SwingUtilities.getRoot(this);
		int base = chassis.getBaseNumber();
		AdcModule adminModule = chassis.getAdminModule(slot);
		if(module instanceof AdcHubModule)
		{
			// Hubs go only at index 0 on base 0 or 1, expansion modules only at index 0 on base 2
			// or higher, all other modules only at index 1 or higher.
			if(slot != 0 || base > 1)
				return false;
		}
		else if(module instanceof AdcExpansionModule)
		{
			if(slot != 0 || base < 2)
				return false;
		}
		else if(slot <= 0)
			return false;
		
		AdcProject project = ProjectManager.getProject();
		AdcPlc plc = controller.getPlc();
		AdcBaseGroup group = controller.getBaseGroup();
		Map customNames = null;
		if(adminModule != null)		
		{
			AdcModuleKey.Location location =
				new AdcModuleKey.Location(group.getGroupNumber(),
					chassis.getBaseNumber(), slot);
			// An occupied slot needs the tag-reference replacement check; refusing returns false
			// with the chassis unchanged.
			if(!TagReferences.checkModuleReplacement(parent, adminModule,
				location, module, project))
			{
				return false;
			}
			// The old module is removed as its own undo edit; its custom name instructions are
			// read before performEdit and passed to the add edit.
			ModuleDeleteEdit deleteEdit = new ModuleDeleteEdit(plc, group,
				chassis, slot);
			customNames =
				deleteEdit.getCustomNameInstructions();
			deleteEdit.performEdit();
			UndoHistory.postEdit(deleteEdit);

			// Called on the new module with the old one, before the add edit that also receives
			// the old module.
			module.duplicate(adminModule);
		}
		
		ModuleAddEdit addEdit = new ModuleAddEdit(plc, group, chassis,
			slot, module, adminModule, customNames);
		if(addEdit.performEdit())
		{
			UndoHistory.postEdit(addEdit);
			// A failed group validation or CPU limit returns false, but the posted edits stay in
			// the undo history.
			if(!ChassisView.validateGroup(this, plc, group))
				return false;
			if(module instanceof AdcCpuModule &&
				!ProjectManager.canAddCpu(project))
			{
				return false;
			}

			// The trailing true is passed for a freshly inserted module; the dialog's result
			// becomes the return value.
			ModuleEditorDialog dialog = new ModuleEditorDialog(this, module, plc,
				plc.getPlcSystem(), group.getGroupNumber(), base, slot, true);
			dialog.setVisible(true);
			repaint();
			return dialog.isAccepted();
		}
		return false;
	}
	
	@Override
	public boolean moveModule(String dataFlavor, int srcGroup, int srcBase, int srcSlot)
	{
		int dstGroup = controller.getBaseGroup().getGroupNumber();
		int dstBase = controller.getSelectedIndex() + 1;
		// The destination panel's selection minus one is its admin index; dstSlot > 0 excludes the
		// CPU position and no selection (-1 - 1 = -2).
		int dstSlot = controller.getModuleSlot(dstBase - 1).getSlotCount() - 1;
		boolean success = false;
		if(dstSlot > 0)
		{
			// Dropping a module back onto its own slot does nothing and returns false.
			if(!(srcGroup == dstGroup && srcBase == dstBase && srcSlot == dstSlot))
			{
				Window parent = (Window)SwingUtilities.getRoot(this);
				boolean performMove = true;
				boolean proceed = true;
				AdcPlc plc = controller.getPlc();
				AdcModule dstModule = plc.getAdminModule(dstGroup, dstBase, dstSlot);
				int[] source = new int[]{ srcGroup, srcBase, srcSlot };
				int[] dest = new int[]{ dstGroup, dstBase, dstSlot };
				if(dstModule != null)
				{
					// An occupied destination asks the user: null or Cancel aborts, Swap exchanges
					// the modules, any other choice deletes the destination module after a
					// reference check and then moves.
					Object choice = ChassisView.confirmMove(source, dest, "module");
					if(choice == null || choice.equals("Cancel"))
						proceed = false;
					else if(choice.equals("Swap"))
						performMove = false;
				}
				if(proceed)
				{
					AdcBaseGroup dstGroupObj = controller.getBaseGroup();
					if(performMove)
					{
						if(dstModule != null)
						{
							AdcProject project = ProjectManager.getProject();
							AdcModuleKey.Location location = new AdcModuleKey.Location(
								dstGroup, dstBase, dstSlot);
							proceed = TagReferences.checkModuleReferences(parent, dstModule,
								location, project);
							if(proceed)
							{
								AdcBaseChassis dstChassis = dstGroupObj.getBaseChassis(dstBase);
								ModuleDeleteEdit deleteEdit = new ModuleDeleteEdit(plc,
									dstGroupObj, dstChassis, dstSlot);
								deleteEdit.performEdit();
								UndoHistory.postEdit(deleteEdit);
							}
						}					
						if(proceed)
						{
							MoveSlottedModuleEdit moveEdit = new MoveSlottedModuleEdit(plc,
								srcGroup, srcBase, srcSlot, dstGroup, dstBase, dstSlot,
								null, null);
							if(moveEdit.performEdit())
							{
								UndoHistory.postEdit(moveEdit);
								// Success is the module-count check on the destination group, not
								// just the move itself.
								success = GroupPanel.GroupValidator.validateModuleCounts(this, dstGroupObj);
							}
						}
					}
					else
					{
						SwapModuleEdit edit = new SwapModuleEdit(plc, srcGroup,
							srcBase, srcSlot, dstGroup, dstBase, dstSlot);
						if(edit.performEdit())
						{
							UndoHistory.postEdit(edit);
							// A swap changes both groups, so both are validated.
							success = GroupPanel.GroupValidator.validateModuleCounts(this, controller.
								getControllerSystem().getGroup(srcGroup)) && GroupPanel.GroupValidator.
								validateModuleCounts(this, dstGroupObj);
						}
					}
				}
			}
		}
		return success;
	}

	@Override
	public Transferable getTransferable()
	{
		// Only when the base-class check hasAdminSlotBefore passes is a drag offered; otherwise
		// null starts nothing.
		if(hasAdminSlotBefore(selectedSlot))
		{
			dragBounds = selectedBounds;
			AdcModule adminModule = chassis.getAdminModule(selectedSlot - 1);
			// The payload is group number, base number and admin index, the array importData
			// passes back to moveModule.
			return new TransferableData(new int[]{controller.getBaseGroup().
				getGroupNumber(), chassis.getBaseNumber(), selectedSlot - 1},
				TransferFlavor.FlavorKind.MODULE, adminModule, false);
		}
		return null;
	}

	@Override
	public void onTransferDone()
	{
		dragBounds = null;
		repaint();
	}

	@Override
	public void viewChanged(ProjectEvents.StateEvent<?> event)
	{
		if(event instanceof ProjectEvents.ModuleEvent)
		{
			ProjectEvents.ModuleEvent modEvent = (ProjectEvents.ModuleEvent)event;
			ProjectEvents.ModuleEvent.ModuleAction action = modEvent.getState();
			AdcBaseGroup group = modEvent.getGroup();
			AdcModuleKey.Location location = modEvent.getLocation();
			// Events for another group or another base only drop this panel's selection.
			if(group != controller.getBaseGroup() || (location != null &&
				location.getBase() != chassis.getBaseNumber()))
			{
				clearSelection();
			}
			else if(action == ProjectEvents.ModuleEvent.ModuleAction.ADDED ||
				action == ProjectEvents.ModuleEvent.ModuleAction.EDITED)
				{
					// Added or edited modules can change the needed size; getGraphics is null
					// while the panel is not displayable, so the resize is skipped then.
					Graphics g = getGraphics();
					if(g != null)
					{
						Dimension dimension = computeSize(g, 1);
						g.dispose();
						setPreferredSize(dimension);
						setMinimumSize(dimension);
					}
				}
		}
		// Every event repaints, whether or not it matched this chassis.
		repaint();
	}

	private class DeleteModuleAction extends ActionBase
	{
		private DeleteModuleAction()
		{
			editModeRequired = true;
		}

		@Override
		public void performAction(ActionEvent e)
		{
			// Re-read at execution time, since the module may be gone by then.
			int slot = selectedSlot - 1;
			AdcModule adminModule = chassis.getAdminModule(slot);
			//There is a possibility that the module was removed before
			//this action is executed.
			if(slot >= 0 && adminModule != null)
			{
				Component parent = SwingUtilities.getRoot(SlotPanel.this);
				int result = JOptionPane.showConfirmDialog(parent,
					"Are you sure you want to delete the module?", "Delete Module",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if(result == JOptionPane.YES_OPTION)
				{
					// The reference check and delete sit in one undo group; endGroup runs even
					// when the check refuses.
					UndoHistory.beginGroup();
					AdcProject project = ProjectManager.getProject();
					AdcModuleKey.Location location = new AdcModuleKey.Location(
						controller.getBaseGroup().getGroupNumber(), chassis.getBaseNumber(), slot);
					if(TagReferences.checkModuleReferences(SlotPanel.this,
						adminModule, location, project))
					{
						UndoHistory.performAndPost(new ModuleDeleteEdit(PlcManager.getPlc(),
							controller.getBaseGroup(), chassis, slot));
					}					
					UndoHistory.endGroup();
				}
			}
		}
	
		@Override
		public boolean isEnabled()
		{
			// Selections 0 and 1 (power supply and CPU position) can never be deleted.
			return super.isEnabled() && selectedSlot > 1;
		}
	}
	
	/**Handle mouse events for drag/drop and configuration dialogs. */
	private class SlotMouseHandler extends MouseAdapter
	{
		/**
		 * Kept from press until release; drag distance is measured from it.
		 */
		private MouseEvent pressEvent;
		private int dragThreshold = DragSource.getDragThreshold();

		/**When a slot is pressed, {@code pressEvent} is assigned.
		 *<br>Postconditions: Slot that is pressed is selected.
		 *{@code pressEvent} is assigned. */
		@Override
		public void mousePressed(MouseEvent e)
		{
			pressEvent = e;
			if(SlotPanel.this.isRequestFocusEnabled())
				SlotPanel.this.requestFocusInWindow();
			
			int slot = getSlotAt(e.getPoint());
			if(slot < 0)
				SlotPanel.this.clearSelection();
			else if(SlotPanel.this.selectSlot(slot))
			{
				SlotPanel.this.repaint();			
				// A left double-click opens the dialog only after the slot has been selected.
				if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
					SlotPanel.this.open();
			}
			// The popup trigger comes with the press on some platforms, with the release on others.
			if (e.isPopupTrigger())
				mouseReleased(e);
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			// The popup trigger is checked on release, and on a press that is the trigger.
			if(e.isPopupTrigger())
				SlotPanel.this.showContextMenu(e.getPoint());
			pressEvent = null;
		}

		/**Start drag-and-drop operation (if applicable).
		 *<br>Precondition: <code>pressEvent</code> is not {@code null},
		 *the slot should be selected, and the mouse should be moved
		 *past the threshold before releasing. */
		@Override
		public void mouseDragged(MouseEvent e)
		{
			// Dragging starts only if the press landed inside the selected slot.
			if(pressEvent == null || SlotPanel.this.selectedBounds == null ||
				!SlotPanel.this.selectedBounds.contains(pressEvent.getPoint()))
			{
				return;
			}
			
			int deltaX = Math.abs(e.getX() - pressEvent.getX());
			int deltaY = Math.abs(e.getY() - pressEvent.getY());
			// Either axis past the threshold starts the drag; e.g. threshold 5 and a 6-pixel
			// horizontal move.
			if(deltaX > dragThreshold || deltaY > dragThreshold)
			{
				TransferHandler transferHandler = SlotPanel.this.
					getTransferHandler();
				transferHandler.exportAsDrag(SlotPanel.this, e, TransferHandler.MOVE);
			}
		}
	}	

	/**Handles dropping new modules into the slots and moving existing ones. */
	private class SlotTransferHandler extends ChassisTransferHandler
	{
		SlotTransferHandler()
		{
			super(SlotPanel.this);
		}
	
		@Override
		public boolean canImport(JComponent comp, Transferable transferable,
			DragDropTransferHandler.PointDropLocation location)
		{
			Point pt = location.getDropPoint();
			boolean success = false;
			if(TransferFlavor.FlavorKind.PID.isSupported(transferable) &&
				TransferFlavor.FlavorKind.MODULE.isSupported(transferable))
			{
				// The point (0,0) comes from getDnDLocation when there is neither a drop point nor
				// a selection, and means append to the first empty slot.
				boolean appended = (pt.x == 0 && pt.y == 0);
				int slot = (appended ? firstEmptySlot() : getSlotAt(pt));		
				AdcModuleDefine.PlcModelDef.FormType moduleType = 
					TransferFlavor.enumFromFlavor(AdcModuleDefine.PlcModelDef.FormType.class,
						transferable);
				// CPU and hub types are accepted only at selection 1, all others only at 2 or
				// higher; a full chassis in append mode gives -1 and fails.
				success = (moduleType == AdcModuleDefine.PlcModelDef.FormType.CPU 
					|| moduleType == AdcModuleDefine.PlcModelDef.FormType.HUB ?
					slot == 1 : slot > 1);
				if(!success)
					SlotPanel.this.clearSelection();
				else if(!appended)
					SlotPanel.this.selectSlot(slot);
			}
			return(success);
		}
	
		@Override
		public boolean importData(JComponent comp, Transferable transferable,
			DragDropTransferHandler.PointDropLocation dropLocation, DragDropTransferHandler.PointDropLocation dragLocation,
			DragDropTransferHandler.ActionState actions)
		{
			// In state 2 the drop is refused with the debug-mode message.
			if(PlcManager.getPlcStateOrInit() == 2)
			{
				Component parent = SwingUtilities.getRoot(SlotPanel.this);				
				JOptionPane.showMessageDialog(parent,
					"Cannot configure hardware in debug mode.", "Error",
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
			try
			{
				boolean success = false;
				// A new module goes to the selected slot, or the first empty one; slot - 1
				// converts to an admin index.
				if(TransferFlavor.FlavorKind.ORIGINAL.isSupported(transferable))
				{
					int slot = (SlotPanel.this.selectedSlot < 0 ?
						firstEmptySlot() : SlotPanel.this.selectedSlot);
					AdcModule module = (AdcModule)TransferFlavor.FlavorKind.MODULE.getData(transferable);
					success = insertModule(module, slot - 1);
				}
				else
				{
					// Otherwise the payload is the group, base and admin-index array from
					// getTransferable.
					int[] moveModule = (int[])TransferFlavor.FlavorKind.MODULE.getData(transferable);
					success = SlotPanel.this.moveModule("module",
						moveModule[0], moveModule[1], moveModule[2]);
				}
				return success;
			}
			catch(Exception e)
			{
				// Any failure during the drop is logged and reported as a failed import.
				ErrorLogger.log(e);
				return false;
			}
		}
	
		@Override
		protected void onDragExit()
		{
			// Removes the target highlight that canImport set.
			SlotPanel.this.clearSelection();
		}

		@Override
		public int getSourceActions(JComponent c)
		{
			return MOVE;
		}

		@Override
		protected DragDropTransferHandler.PointDropLocation getDnDLocation(JComponent comp,
			TransferHandler.DropLocation dropLocation)
		{
			// Without a drop location the selected slot's corner is used, or (0,0), which
			// canImport treats as append.
			Point pt = (dropLocation != null ? dropLocation.getDropPoint() : 
				(SlotPanel.this.selectedBounds != null ?
					SlotPanel.this.selectedBounds.getLocation() :
					new Point()));
			return new DragDropTransferHandler.PointDropLocation(pt);
		}
	}
}

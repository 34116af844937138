/*
 * Panel of a controller system (the PX groups of a PLC): one BaseGroupView row per group, stacked
 * from top to bottom, with the selected group as the one the group views work on. Below the rows
 * a drop area takes the module that heads a new group (a bus coupler): the user picks the group
 * number, and the group is added with its head and end modules and their tags as one edit. The
 * rows hand their Delete key to this panel, which deletes with the selected row's own action.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.ControllerSystem;
import com.renlalio.common.model.plc.StackableChassis;
import com.renlalio.common.model.plc.px.PxCouplerModule;
import com.renlalio.common.model.plc.px.PxGroup;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class BaseGroupPanel extends GroupViewBase implements GroupPanel {

	private AdcPlc plc;
	private ControllerSystem system;
	private final List<BaseGroupView> views = new ArrayList<BaseGroupView>();
	private int selectedIndex = -1;
	private final DropArea dropArea = new DropArea();

	public BaseGroupPanel() {
		setLayout(new GridBagLayout());
		setTransferHandler(dropArea.getTransferHandler());
		EventBus.addListener(ProjectEvents.BaseGroupChangeEvent.class, this);
	}

	public void setModel(final AdcPlc plc, final ControllerSystem system) {
		this.plc = plc;
		this.system = system;
	}

	/**
	 * Builds one row per group of the system, then the drop area while the CPU allows more groups.
	 */
	@Override
	public void init() {
		destroy();
		if (system != null) {
			final GridBagConstraints constraints = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
			for (final AdcBaseGroup group : system) {
				final BaseGroupView view = new BaseGroupView(this, group);
				if (view.getChassisPanel() != null) {
					// The chassis view paints its modules only, over the row's background.
					view.getChassisPanel().setOpaque(false);
				}
				views.add(view);
				add(view, constraints);
			}
			final AdcCpuModule cpu = (plc != null) ? plc.getCpuModule() : null;
			if (cpu != null && system.isSupported(cpu) && system.size() < system.getMaxNumGroups(cpu)) {
				add(dropArea, constraints);
			}
			// The rest of the height stays below the rows.
			constraints.weighty = 1.0;
			add(Box.createGlue(), constraints);
		}
		revalidate();
		repaint();
	}

	/**
	 * Deletes the module selected in one of the rows with that row's own action: the rows hand
	 * their Delete key to this panel.
	 */
	@Override
	ActionBase createDeleteAction() {
		return new ActionBase() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				if (selectedIndex < 0 || selectedIndex >= views.size()) {
					return;
				}
				final BaseGroupView view = views.get(selectedIndex);
				if (view.getChassisPanel() != null && view.getChassisPanel().getSlotCount() > 0) {
					view.getChassisPanel().createDeleteAction().actionPerformed(event);
				}
			}
		};
	}

	@Override
	public void destroy() {
		for (final BaseGroupView view : views) {
			if (view.getChassisPanel() != null) {
				view.destroy();
			}
		}
		views.clear();
		removeAll();
		selectedIndex = -1;
	}

	/** A group of this system added or deleted elsewhere (discovery, undo) rebuilds the rows. */
	@Override
	public void viewChanged(final ProjectEvents.StateEvent<?> event) {
		if (system != null && event.getData() instanceof AdcBaseGroup && !((AdcBaseGroup) event.getData()).isControllerType()) {
			init();
		}
	}

	@Override
	public ControllerSystem getControllerSystem() {
		return system;
	}

	@Override
	public AdcPlc getPlc() {
		return plc;
	}

	@Override
	public AdcBaseGroup getBaseGroup() {
		if (system == null || selectedIndex < 0 || selectedIndex >= system.size()) {
			return null;
		}
		return new ArrayList<AdcBaseGroup>(system).get(selectedIndex);
	}

	@Override
	public ChassisView getModuleSlot(final int slot) {
		return (slot >= 0 && slot < views.size()) ? views.get(slot).getChassisPanel() : null;
	}

	@Override
	public void refresh() {
		init();
	}

	@Override
	public void showGroup(final AdcBaseGroup group) {
		if (system != null) {
			selectedIndex = new ArrayList<AdcBaseGroup>(system).indexOf(group);
		}
		repaint();
	}

	/**
	 * Selects room for size modules in the group, after its last module; false when the group is
	 * not shown or the CPU takes no more than the modules the system already has.
	 */
	public boolean trySelect(final AdcBaseGroup group, final int size) {
		final int index = (system == null) ? -1 : new ArrayList<AdcBaseGroup>(system).indexOf(group);
		if (index < 0 || !(plc.getCpuModule() instanceof AdcCpuModule.RemoteInterface)) {
			return false;
		}
		int modules = 0;
		for (final AdcBaseGroup each : system) {
			modules += each.getChassis(0).getNumModules();
		}
		return modules + size <= ((AdcCpuModule.RemoteInterface) plc.getCpuModule()).getMaxNumPxModules()
				&& isSlotFree(index, group.getChassis(0).getNumModules());
	}

	/**
	 * Selects the slot of the group row at index, when its chassis view takes the selection.
	 */
	@Override
	public boolean isSlotFree(final int index, final int slots) {
		final ChassisView view = getModuleSlot(index);
		if (view != null && view.selectSlot(slots)) {
			selectedIndex = index;
			return true;
		}
		return false;
	}

	@Override
	public void clearSelection() {
		for (final BaseGroupView view : views) {
			if (view.getChassisPanel() != null) {
				view.getChassisPanel().clearSelection();
			}
		}
	}

	@Override
	public void repaintAll() {
		repaint();
	}

	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/** Shows the next group's row in the header. */
	@Override
	public void selectItem(final BaseHeaderPanel item) {
		showRow(item, selectedIndex + 1);
	}

	/** Shows the previous group's row in the header. */
	@Override
	public void deselectItem(final BaseHeaderPanel item) {
		showRow(item, selectedIndex - 1);
	}

	private void showRow(final BaseHeaderPanel item, final int index) {
		selectedIndex = index;
		item.showBase(views.get(index).getChassisPanel(), index + 1, views.size());
	}

	@Override
	public boolean hasChanges() {
		return false;
	}

	/**
	 * Adds a group headed by the dropped module under a number the user picks; false when the
	 * user cancels or the CPU allows no more groups.
	 */
	boolean addGroup(final AdcModule head) {
		if (PlcManager.getPlcStateOrInit() == 2) { // 2: debug mode
			JOptionPane.showMessageDialog(SwingUtilities.getRoot(this), "Cannot add a group in debug mode.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		final int maxGroups = system.getMaxNumGroups(plc.getCpuModule());
		if (system.size() >= maxGroups) {
			JOptionPane.showMessageDialog(SwingUtilities.getRoot(this), "Cannot have more than " + maxGroups + " groups",
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		final Vector<Integer> numbers = new Vector<Integer>();
		for (int i = system.getMinGroupNumber(); i <= system.getMaxGroupNumber(); i++) {
			if (system.getGroup(i) == null) {
				numbers.add(i);
			}
		}
		final JComboBox<Integer> chooser = new JComboBox<Integer>(numbers);
		final JPanel panel = new JPanel();
		panel.add(new JLabel("Group Number"));
		panel.add(chooser);
		if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this), panel, system.getGroupNumQueryTitle(),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return false;
		}
		return UndoHistory.performAndPost(new AddGroupEdit(createGroup((Integer) chooser.getSelectedItem(), head)));
	}

	/**
	 * A group of the given number whose chassis holds the head and the end module of its block.
	 */
	AdcBaseGroup createGroup(final int groupNumber, final AdcModule head) {
		final PxGroup group = new PxGroup(groupNumber);
		final StackableChassis chassis = (StackableChassis) ((AdcModuleDefine.StackableModelDef) head.getModelDef()).createBase();
		group.setBaseChassis(1, chassis);
		if (head instanceof PxCouplerModule) {
			((PxCouplerModule) head).setGroupNumber(groupNumber);
		}
		chassis.addModule(head);
		chassis.addModule((AdcModule) AdcModuleDefine.getModelDefList(system.getBlockEndModuleType()).get(0).createModelObject());
		return group;
	}

	/**
	 * Adds a group to the system with the tags of its modules, or takes it out again.
	 */
	class AddGroupEdit extends PlcStateEdit {

		private final AdcBaseGroup group;
		private final List<AdcTag> tags = new ArrayList<AdcTag>();
		private final TagNameDictionary dictionary = ProjectManager.getProject().getTagnameDictionary();

		AddGroupEdit(final AdcBaseGroup group) {
			this.group = group;
			final AdcBaseChassis chassis = group.getChassis(0);
			for (int i = 0; i < chassis.getNumModules(); i++) {
				tags.addAll(chassis.createTags(group.getGroupNumber(), i, chassis.getAdminModule(i),
						!GridSettings.isTagCreationEnabled(), dictionary));
			}
		}

		@Override
		public void undo() {
			for (final AdcTag tag : tags) {
				dictionary.removeTag(tag);
				tag.getTagSystemId().clear();
			}
			system.remove(group);
			EventBus.post(new ProjectEvents.BaseGroupChangeEvent(group, ProjectEvents.BaseGroupChangeEvent.BaseGroupChangeKind.DELETED));
			super.undo();
		}

		@Override
		public void redo() {
			system.add(group);
			for (final AdcTag tag : tags) {
				tag.getTagSystemId().setId();
				dictionary.addTag(tag);
			}
			EventBus.post(new ProjectEvents.BaseGroupChangeEvent(group, ProjectEvents.BaseGroupChangeEvent.BaseGroupChangeKind.ADDED));
			super.redo();
		}

		@Override
		public String getPresentationName() {
			return "Add Group";
		}
	}

	/**
	 * The box below the groups, titled and worded by the system, that takes a group's head module.
	 */
	private class DropArea extends JComponent {

		private boolean selected;

		DropArea() {
			setFont(new JLabel().getFont());
			setTransferHandler(new DropHandler());
		}

		@Override
		public Dimension getPreferredSize() {
			final int textWidth = getFontMetrics(getFont()).stringWidth(system.getDropAreaText());
			return new Dimension(Math.max(BaseGroupView.maxBaseWidth, textWidth) + 20, system.getDropAreaHeight());
		}

		@Override
		protected void paintComponent(final Graphics g) {
			final FontMetrics fm = g.getFontMetrics();
			final int width = getWidth() - 1;
			final int top = fm.getHeight();
			g.setColor(GroupPanel.highlightColor);
			g.fillRect(0, 0, width, top);
			g.setColor(Color.black);
			g.drawRect(0, 0, width, top);
			g.drawString(system.getDropAreaTitle(), (width - fm.stringWidth(system.getDropAreaTitle())) / 2, fm.getAscent());
			g.setColor(selected ? GroupPanel.highlightColor : Color.white);
			g.fillRect(0, top + 1, width, getHeight() - top - 2);
			g.setColor(GroupPanel.disabledColor);
			g.drawRect(0, top + 1, width, getHeight() - top - 2);
			g.drawString(system.getDropAreaText(), (width - fm.stringWidth(system.getDropAreaText())) / 2,
					top + (getHeight() - top + fm.getAscent()) / 2);
		}

		private void setSelected(final boolean selected) {
			this.selected = selected;
			repaint();
		}

		/** Takes a new module from the catalogue that heads a group of the system. */
		private class DropHandler extends DragDropTransferHandler {

			DropHandler() {
				super(DropArea.this);
			}

			@Override
			protected Transferable createTransferableAt(final JComponent component, final PointDropLocation location) {
				return null;
			}

			@Override
			protected void onExportDone(final JComponent component, final Transferable data, final PointDropLocation location,
					final ActionState actionState) {
			}

			/** A catalogue part picked with no drop point that heads no group goes to the selected row, else the first. */
			private StackableChassisView rowFor(final Transferable transferable, final PointDropLocation location) {
				return (location != null || system == null || views.isEmpty() || system.isCpuType(transferable)) ? null
						: views.get(Math.min(Math.max(selectedIndex, 0), views.size() - 1)).getChassisPanel();
			}

			@Override
			public boolean canImport(final JComponent component, final Transferable transferable, final PointDropLocation location) {
				final StackableChassisView row = rowFor(transferable, location);
				if (row != null) {
					return ((DragDropTransferHandler) row.getTransferHandler()).canImport(row, transferable, null);
				}
				final boolean accepted = system != null && TransferFlavor.FlavorKind.PID.isSupported(transferable)
						&& TransferFlavor.FlavorKind.MODULE.isSupported(transferable)
						&& TransferFlavor.FlavorKind.ORIGINAL.isSupported(transferable) && system.isCpuType(transferable);
				setSelected(accepted && location != null);
				return accepted;
			}

			@Override
			public boolean importData(final JComponent component, final Transferable transferable,
					final PointDropLocation source, final PointDropLocation destination, final ActionState actionState) {
				try {
					final StackableChassisView row = rowFor(transferable, destination);
					if (row != null) {
						return ((DragDropTransferHandler) row.getTransferHandler()).importData(row, transferable, null, null, actionState);
					}
					return addGroup((AdcModule) TransferFlavor.FlavorKind.MODULE.getData(transferable));
				} catch (final Exception ex) {
					ErrorLogger.log(ex);
					return false;
				} finally {
					setSelected(false);
				}
			}

			@Override
			protected void onDragExit() {
				setSelected(false);
			}

			@Override
			public int getSourceActions(final JComponent component) {
				return COPY;
			}

			@Override
			public Icon getVisualRepresentation(final Transferable transferable) {
				return null;
			}

			@Override
			protected PointDropLocation getDnDLocation(final JComponent component, final DropLocation location) {
				return (location == null) ? null : new PointDropLocation(location.getDropPoint());
			}
		}
	}
}

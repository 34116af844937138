/*
 * Grid of cards of the node-addressed modules (GS drives, HMIs) of a PLC: each card shows one
 * module under its node number, in node order, a row of getColumns cards at a time below the
 * header icon. A click selects a card, a double click or Enter opens the module's dialog, Delete
 * removes it after asking, and a module dropped from the catalogue is given a free node number,
 * added and opened. Subclasses say which modules, how the cards look, and which edits add, delete
 * or renumber a module; NodeNumberEdit renumbers the instructions that address a node.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcPeripheralSlaveModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcProject;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

public abstract class ModuleGridPanel<T extends AdcPeripheralSlaveModule> extends GroupViewBase {

	/** Highest node number a module takes. */
	private static final int MAX_NODE = 99;

	private final boolean showHeader;
	private final int gridId;
	private AdcPlc plc;
	/** Index of the selected card in node order; -1 when none is. */
	private int selectedIndex = -1;

	/**
	 * @param showHeader whether a header icon is shown above the grid
	 * @param gridId the number by which the subclass identifies its grid (GS drives 2, HMIs 3)
	 */
	protected ModuleGridPanel(final boolean showHeader, final int gridId) {
		this.showHeader = showHeader;
		this.gridId = gridId;
		setFocusable(true);
		setTransferHandler(new GridTransferHandler());
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				requestFocusInWindow();
				selectedIndex = indexAt(e.getPoint());
				notifySelectionChanged();
				repaint();
				if (selectedIndex >= 0 && e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
					open();
				}
			}
		});
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public int getGridId() {
		return gridId;
	}

	/** Sets the PLC whose modules the grid shows. */
	void setPlc(final AdcPlc plc) {
		this.plc = plc;
		selectedIndex = -1;
		revalidate();
		repaint();
	}

	Icon getHeaderIcon() {
		return null;
	}

	abstract List<T> getModules(AdcPlc plc);

	abstract Dimension getModuleSize();

	abstract Insets getCellMargins();

	abstract int getColumns();

	/**
	 * The lines shown on the card of a module: its part number, then its node.
	 */
	List<String> getModuleLabels(final AdcPeripheralSlaveModule module) {
		final List<String> labels = new ArrayList<String>();
		labels.add(module.getPartNumber());
		labels.add("Node " + module.getNodeNumber());
		return labels;
	}

	abstract TransferFlavor.FlavorKind getClipboard();

	abstract AsyncUndoableEdit createEdit(AdcPlc plc, AdcPeripheralSlaveModule module);

	abstract AsyncUndoableEdit createNumberEdit(AdcPlc plc, int nodeNumber);

	abstract AsyncUndoableEdit createDriveNumberEdit(int nodeNumber);

	abstract int getMaxModules(AdcCpuModule.RemoteInterface remoteInterface);

	abstract String getLabel();

	abstract BaseDialog createDialog(Window parent, AdcPlc plc, AdcPeripheralSlaveModule module);

	@Override
	void destroy() {
		super.destroy();
		removeAll();
	}

	/** The modules shown, in node order. */
	private List<T> getCards() {
		return plc == null ? new ArrayList<T>()
				: getModules(plc).stream().sorted(Comparator.comparingInt(AdcPeripheralSlaveModule::getNodeNumber))
						.collect(Collectors.toList());
	}

	private int getHeaderHeight() {
		return (showHeader && getHeaderIcon() != null) ? getHeaderIcon().getIconHeight() : 0;
	}

	/** The bounds of the card at the index, margins included. */
	private Rectangle getCellBounds(final int index) {
		final Insets margins = getCellMargins();
		final int width = getModuleSize().width + margins.left + margins.right;
		final int height = getModuleSize().height + margins.top + margins.bottom + 2 * getFontMetrics(getFont()).getHeight();
		return new Rectangle((index % getColumns()) * width, getHeaderHeight() + (index / getColumns()) * height, width, height);
	}

	private int indexAt(final Point point) {
		final List<T> cards = getCards();
		for (int index = 0; index < cards.size(); index++) {
			if (getCellBounds(index).contains(point)) {
				return index;
			}
		}
		return -1;
	}

	@Override
	public Dimension getPreferredSize() {
		final Rectangle last = getCellBounds(Math.max(getCards().size(), getColumns()) - 1);
		return new Dimension(getColumns() * last.width, last.y + last.height);
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		if (getHeaderHeight() > 0) {
			getHeaderIcon().paintIcon(this, g, 0, 0);
		}
		final List<T> cards = getCards();
		final FontMetrics metrics = g.getFontMetrics();
		final Insets margins = getCellMargins();
		for (int index = 0; index < cards.size(); index++) {
			final T module = cards.get(index);
			final Rectangle cell = getCellBounds(index);
			final Rectangle card = new Rectangle(cell.x + margins.left, cell.y + margins.top, getModuleSize().width,
					getModuleSize().height);
			if (module.getIcon() != null) {
				module.getIcon().paintIcon(this, g, card.x, card.y);
			}
			g.drawRect(card.x, card.y, card.width, card.height);
			int y = card.y + card.height + metrics.getAscent();
			for (final String label : getModuleLabels(module)) {
				g.drawString(label == null ? "" : label, card.x + (card.width - metrics.stringWidth(String.valueOf(label))) / 2, y);
				y += metrics.getHeight();
			}
			if (index == selectedIndex) {
				paintSelection(g, new Rectangle(card.x - 2, card.y - 2, card.width + 4, card.height + 4), null, true);
			}
		}
	}

	private T getSelectedModule() {
		final List<T> cards = getCards();
		return (selectedIndex >= 0 && selectedIndex < cards.size()) ? cards.get(selectedIndex) : null;
	}

	/** Opens the dialog of the selected module; whether the user confirmed it. */
	private boolean open() {
		final T module = getSelectedModule();
		if (module == null) {
			return false;
		}
		final BaseDialog dialog = createDialog(SwingUtilities.getWindowAncestor(this), plc, module);
		dialog.setVisible(true);
		repaint();
		return dialog.isAccepted();
	}

	@Override
	ActionBase createOpenAction() {
		return new ActionBase() {
			@Override
			public void performAction(final ActionEvent e) {
				open();
			}
		};
	}

	@Override
	ActionBase createDeleteAction() {
		return new ActionBase() {
			@Override
			public void performAction(final ActionEvent e) {
				final T module = getSelectedModule();
				if (module != null && JOptionPane.showConfirmDialog(SwingUtilities.getRoot(ModuleGridPanel.this),
						"Are you sure you want to delete the " + getLabel() + "?", "Delete",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
					UndoHistory.performAndPost(createNumberEdit(plc, module.getNodeNumber()));
					selectedIndex = -1;
					revalidate();
					repaint();
				}
			}

			@Override
			public boolean isEnabled() {
				return super.isEnabled() && getSelectedModule() != null;
			}
		};
	}

	@Override
	public void viewChanged(final ProjectEvents.StateEvent<?> event) {
		revalidate();
		repaint();
	}

	/**
	 * Updates the grid when the event is of the given class; one of the given kind (a module of
	 * the grid deleted) also drops the selection.
	 */
	void onModelChanged(final ProjectEvents.StateEvent<?> event, final Class<?> eventClass, final Enum<?> kind) {
		if (eventClass.isInstance(event)) {
			if (event.getState() == kind) {
				selectedIndex = -1;
			}
			revalidate();
			repaint();
		}
	}

	/**
	 * Takes a module dropped from the catalogue: refused in debug mode or beyond the CPU's number
	 * of modules; else the user picks a free node for it, it is added and its dialog opens.
	 */
	private class GridTransferHandler extends DragDropTransferHandler {

		GridTransferHandler() {
			super(ModuleGridPanel.this);
		}

		@Override
		protected Transferable createTransferableAt(final JComponent comp, final PointDropLocation dndLoc) {
			return null;
		}

		@Override
		protected void onExportDone(final JComponent comp, final Transferable data, final PointDropLocation dndLoc,
				final ActionState actionState) {
		}

		@Override
		public boolean canImport(final JComponent comp, final Transferable transferable, final PointDropLocation dropLocation) {
			return getClipboard().isSupported(transferable);
		}

		@Override
		public boolean importData(final JComponent comp, final Transferable transferable, final PointDropLocation srcDnDLoc,
				final PointDropLocation destDnDLoc, final ActionState actionState) {
			final Component parent = SwingUtilities.getRoot(ModuleGridPanel.this);
			if (PlcManager.getPlcStateOrInit() == 2) {
				JOptionPane.showMessageDialog(parent, "Cannot configure hardware in debug mode.", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			final AdcCpuModule cpu = plc.getCpuModule();
			final int max = cpu instanceof AdcCpuModule.RemoteInterface ? getMaxModules((AdcCpuModule.RemoteInterface) cpu) : 0;
			final List<T> cards = getCards();
			if (cards.size() >= max) {
				JOptionPane.showMessageDialog(parent, "Cannot have more than " + max + " " + getLabel() + "s", "Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			try {
				final AdcPeripheralSlaveModule module = (AdcPeripheralSlaveModule) getClipboard().getData(transferable);
				final Integer node = askNumber(ModuleGridPanel.this, "Node Number", "Add " + getLabel(),
						cards.stream().map(AdcPeripheralSlaveModule::getNodeNumber).collect(Collectors.toList()), 1, MAX_NODE, false);
				if (node == null) {
					return false;
				}
				module.setNodeNumber(node);
				if (!UndoHistory.performAndPost(createEdit(plc, module))) {
					return false;
				}
				selectedIndex = getCards().indexOf(module);
				revalidate();
				repaint();
				return open();
			} catch (final Exception e) {
				ErrorLogger.log(e);
				return false;
			}
		}

		@Override
		protected PointDropLocation getDnDLocation(final JComponent comp, final TransferHandler.DropLocation location) {
			return new PointDropLocation(location != null ? location.getDropPoint() : new Point());
		}
	}

	/**
	 * Undoable renumbering of the node a module takes: the instructions that address the old node
	 * are pointed at the new one (given by renumber), and a change event is posted for the module.
	 */
	abstract class NodeNumberEdit<S> extends AsyncUndoableEdit {

		private final int nodeNumber;
		private AdcPeripheralSlaveModule module;
		private int newNumber;
		/** The instructions that addressed the old node, found once. */
		private final List<S> moved = new ArrayList<S>();

		NodeNumberEdit(final int nodeNumber) {
			this.nodeNumber = nodeNumber;
		}

		int getNodeNumber() {
			return nodeNumber;
		}

		/** Sets the module that moves from the old node to newNumber; returns this edit. */
		NodeNumberEdit<S> renumber(final AdcPeripheralSlaveModule module, final int newNumber) {
			this.module = module;
			this.newNumber = newNumber;
			for (final List<S> instructions : getInstructions(ProjectManager.getProject())) {
				for (final S instruction : instructions) {
					if (instruction instanceof AdcInstruction && getNodeNumberOf((AdcInstruction) instruction) == nodeNumber) {
						moved.add(instruction);
					}
				}
			}
			return this;
		}

		abstract int getNodeNumberOf(AdcInstruction instruction);

		abstract void setNodeNumberOf(S instruction, int node);

		abstract Collection<List<S>> getInstructions(AdcProject project);

		abstract ProjectEvents.StateEvent<?> createChangeEvent(AdcPeripheralSlaveModule module);

		private void apply(final int node) {
			module.setNodeNumber(node);
			moved.forEach(instruction -> setNodeNumberOf(instruction, node));
			final ProjectEvents.StateEvent<?> event = createChangeEvent(module);
			if (event != null) {
				EventBus.post(event);
			}
		}

		@Override
		public void redo() {
			apply(newNumber);
			super.redo();
		}

		@Override
		public void undo() {
			apply(nodeNumber);
			super.undo();
		}
	}
}

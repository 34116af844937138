/*
 * Shows a module's predefined IO and status items as a table of labels and user tagnames ordered
 * by bit number, and for remote interfaces with a user-definable Ethernet port also lists the
 * port's status bits as a contiguous block of rows that can be shown or hidden. An item event
 * toggles that block: it redoes or undoes per-row tag edits and an edit that adds or removes the
 * block from the module's common status items, while the table model hides the block by remapping
 * row indices. A pending toggle is posted to undo support on applyConfig, or rolled back when the
 * panel is removed without applying.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcIoModule;
import com.renlalio.common.model.plc.AdcIoStatusItem;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.tag.AdcBoolean;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagSystemId;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

/**
 * Additional IO and status bits for CPUs and intelligent modules
 */
public class ModuleStatusBitsPanel extends AbstractConfigPanel implements ItemListener {

	private List<AdcTag> tags = new ArrayList<>();
	/**
	 * Table row where the status-bit block starts; left at Integer.MAX_VALUE when there is no
	 * block, which makes the row ranges below empty and keeps toModelRow from shifting any row.
	 */
	private int hiddenStartIndex = Integer.MAX_VALUE;
	private int hiddenRowCount = 0;

	private EditableTable statusTable;
	private JButton monitorButton;

	/**
	 * initialMode is whether the status-bit block is visible as committed, currentMode whether it
	 * is visible now; they differ only while a toggle is pending.
	 */
	private boolean initialMode = true;
	private boolean currentMode = true;
	private List<TagEdit> rowActions = new ArrayList<>();
	private AsyncUndoableEdit bitsAction;

	public ModuleStatusBitsPanel() {
		initComponents();
	}

	public ModuleStatusBitsPanel(AdcModule module, ModuleEditorDialog.ModuleDialogListener listener, boolean canMonitor) {
		super(canMonitor);
		initComponents();

		// Rows sort by bit number; because this is the map's only ordering, two items with the
		// same bit number share one key and the later one replaces the earlier.
		TreeMap<AdcIoStatusItem, AdcTag> rowMap = new TreeMap<>(new Comparator<AdcIoStatusItem>() {
			@Override
			public int compare(AdcIoStatusItem o1, AdcIoStatusItem o2) {
				return o1.getBitNumber() - o2.getBitNumber();
			}
		});
		TagNameDictionary dict = ProjectManager.getProject().getTagnameDictionary();

		// Look up the AdcTag for each pre-defined IO or status item and
		// populate the map from AdcIoStatusItem to AdcTag

		List<AdcIoStatusItem> commonItems = module.getCommonStatusItems();
		if (commonItems != null) {
			commonItems.forEach(item -> rowMap.put(item, (AdcTag) dict.findTagBySysId(item.getRefName())));
		}

		// plus create additional AdcIoStatusItem if status bits are defined

		if (module instanceof AdcCpuModule.RemoteInterface) {
			AdcEthernetPort enetPort = ((AdcCpuModule.RemoteInterface) module).getLocalEnetPort();
			if (enetPort != null && enetPort.isUserDefCapable()) {
				Set<Integer> hexCodes = enetPort.getStatusBits();
				if (!enetPort.isOpen() && !rowMap.isEmpty()) { // only name unnamed bits on a closed port
					// The new tags are flagged as placeholders when the grid settings do not name
					// unnamed bits.
					boolean error = !GridSettings.isNamingUnnamedBits();

					// Trailing digits are cut from the first item's name and each code appended,
					// so a first item ST12 and code 40 give ST40.
					String str = rowMap.firstKey().getRefName().replaceAll("[0-9]+$", ""); // prefix
					hexCodes.stream().map(code -> new AbstractMap.SimpleEntry<>(new AdcIoStatusItem(code, str + code),
							new AdcTag(str + code, 180,
									new AdcTagSystemId(str + code), new AdcBoolean(false),
									module.getStatusBitLabel(code))))
							.peek(pair -> pair.getValue().basicSetIOAddress(pair.getKey().getRefName()))
							.peek(pair -> pair.getValue().basicSetIOPlaceholder(error))
							.forEach(pair -> rowMap.put(pair.getKey(), pair.getValue()));
					// The generated rows are not among the module's common items yet, so the block
					// starts hidden.
					initialMode = false;
				}
				// The block begins where the smallest code sits in the sorted bit list; for
				// example common bits 0 to 3 and codes 16 and 17 give start index 4 and row count
				// 2.
				int startBit = hexCodes.stream().min(Comparator.naturalOrder()).orElse(0);
				hiddenStartIndex = Collections
						.binarySearch(rowMap.keySet().stream().map(item -> item.getBitNumber())
								.collect(Collectors.toList()), startBit);
				hiddenRowCount = hexCodes.size();
			}
		}

		// rowMap can only be non-empty when commonItems was non-null, since generated rows are
		// added only to an already filled map, so the runnables below can use commonItems.
		if (!rowMap.isEmpty()) {
			tags.addAll(rowMap.values());

			// remember the status bit rows in edits that either add or remove
			// them AS A GROUP from the module's common status items, depending
			// on the initial mode

			List<AdcIoStatusItem> keyList = new ArrayList<>(rowMap.keySet());
			int stopIndex = hiddenStartIndex + hiddenRowCount;
			// One tag edit per block row: deletions when the block starts visible, additions when
			// it starts hidden, so redoing them always moves away from the committed state.
			IntStream.range(hiddenStartIndex, stopIndex).forEach(row -> rowActions
					.add(initialMode ? new TagDeleteEdit(tags.get(row), null, false) : new AddTagEdit(tags.get(row), null)));
			// addRows appends the block's items to the common items, while delRows clears the same
			// index range in commonItems, so it relies on the block sitting at those positions
			// there.
			Runnable addRows = () -> commonItems.addAll(keyList.subList(hiddenStartIndex, stopIndex));
			Runnable delRows = () -> commonItems.subList(hiddenStartIndex, stopIndex).clear();
			// The order of the two actions follows initialMode, matching the tag edits chosen
			// above.
			bitsAction = (initialMode) ? new ProjectEdit.ProjectEditImpl(() -> delRows.run(), () -> addRows.run())
					: new ProjectEdit.ProjectEditImpl(() -> addRows.run(), () -> delRows.run());

			TagSelectorField tagnameSelector = new TagSelectorField(ProjectManager.getTagnameDictionary(),
					new TagFilter(ItemKind.STATUS_BITS, false), true);
			tagnameSelector.getTextField().setColumnCount(8);

			NameField nameEditor = new NameField(0);
			nameEditor.setMaxLength(32);

			// Labels come from the module by bit number, in the same order as tags.
			List<String> labels = keyList.stream().map(item -> module.getStatusBitLabel(item.getBitNumber()))
					.collect(Collectors.toList());
			populateTable(statusTable, labels,
					new EditableValue[] { nameEditor, tagnameSelector }, tags);
			// IO modules get no monitor button; other modules wire it to the dialog listener.
			if (module instanceof AdcIoModule) {
				monitorButton.setVisible(false);
			} else {
				listener.setEditor(this);
				monitorButton.addActionListener(listener);
			}
		} else {
			// With no items at all the whole panel is hidden.
			setVisible(false);
		}
		// Starting equal to initialMode means no toggle is pending.
		currentMode = initialMode;
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		// A toggle never applied is rolled back when the panel leaves its container: tag edits in
		// reverse order, then the common-items edit.
		if (currentMode != initialMode) {
			new ArrayDeque<TagEdit>(rowActions).descendingIterator().forEachRemaining(action -> action.undo());
			bitsAction.undo();
			currentMode = initialMode;
		}
	}

	@Override
	public List<AbstractMap.SimpleEntry<AdcTag, EditableValue>> getTagValues() {
		List<AbstractMap.SimpleEntry<AdcTag, EditableValue>> list = new ArrayList<>();
		// Reads the editor object stored in column 1 of each shown row and pairs it with the tag of
		// that row; while the block is hidden, rows after it lie hiddenRowCount further on.
		int rowCount = statusTable.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			EditableValue g = (EditableValue) statusTable.getModel().getValueAt(i, 1);
			list.add(new AbstractMap.SimpleEntry<>(tags.get(toModelRow(i)), g));
		}
		return list;
	}

	// skips the hidden status bit rows when they are not shown
	private int toModelRow(int viewRow) {
		// With start 4 and count 2 and the block hidden, view row 4 maps to model row 6,
		// while rows before 4 pass through unchanged.
		return (!currentMode && viewRow >= hiddenStartIndex) ? viewRow + hiddenRowCount : viewRow;
	}

	@Override
	protected void onShow() {
		// Monitoring covers column 1 of every tag row.
		startMonitoring(statusTable, 1, tags);
	}

	@Override
	protected void onHide() {
		stopMonitoring(statusTable, 1, tags);
	}

	@Override
	public void stopEditing() {
		if (statusTable.isEditing()) {
			statusTable.getCellEditor().stopCellEditing();
		}
	}

	@Override
	public void applyConfig(ModuleEditorDialog.TagNameEdit edit, HashMap<Object, HashMap<String, Object>> changes) {
		// A pending toggle becomes permanent: its edits go to undo support and the current
		// visibility becomes the new baseline, so removeNotify no longer reverts it.
		if (currentMode != initialMode) {
			rowActions.forEach(action -> UndoHistory.postEdit(action));
			UndoHistory.postEdit(bitsAction);
			initialMode = currentMode;
		}
		List<List<AdcTag>> input = new ArrayList<>();
		// The tags in the order of the table's rows, which skip the block while it is hidden.
		input.add(getTagValues().stream().map(entry -> entry.getKey()).collect(Collectors.toList()));
		applyTableTagNames(edit, Arrays.asList(statusTable), Arrays.asList(1), input);
	}

	@Override
	public void itemStateChanged(ItemEvent evt) {
		// SELECTED shows the block; moving away from the baseline redoes the edits and moving back
		// undoes them in reverse order, then the refire makes the view pick up the new row count.
		currentMode = evt.getStateChange() == ItemEvent.SELECTED;
		if (currentMode != initialMode) {
			rowActions.forEach(action -> action.redo());
			bitsAction.redo();
		} else {
			new ArrayDeque<TagEdit>(rowActions).descendingIterator().forEachRemaining(action -> action.undo());
			bitsAction.undo();
		}
		((AbstractTableModel) statusTable.getModel()).fireTableDataChanged();
	}

	private void initComponents() {
		setLayout(new GridBagLayout());

		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

		statusTable = new EditableTable();
		String[] columnNames = new String[] { "Status Bit", "User Tagname" };
		statusTable.setModel(new DefaultTableModel(new Object[][] {}, columnNames) {

			@Override
			public int getRowCount() {
				int rowCount = super.getRowCount();
				// With the block hidden, the view has hiddenRowCount fewer rows than the model.
				return (currentMode) ? rowCount : rowCount - hiddenRowCount;
			}
			
			@Override
			public Object getValueAt(int row, int column) {
				return super.getValueAt(toModelRow(row), column);
			}
	
			@Override
			public void setValueAt(Object aValue, int row, int column) {
				super.setValueAt(aValue, toModelRow(row), column);
			}
			
			@Override
			public boolean isCellEditable(int row, int column) {
				// Only the tagname column is editable.
				return column > 0;
			}
		});
		scrollPane.setViewportView(statusTable);

		monitorButton = new JButton("Monitor");
		add(monitorButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

	}

}

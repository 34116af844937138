/*
 * Shows a modal dialog for editing one controller module's settings. The constructor builds a
 * fixed frame: the module icon on the left, and a comments area above a row of buttons at the
 * bottom. It then looks up an editor panel by walking the module's class hierarchy through
 * classEditorMap and places that panel in the center. A ModuleDialogListener links the editor to
 * the dialog: it swaps port icons when tabs change, highlights the port picked in a tracked table
 * cell, enables buttons that need a live connection, and starts tag monitoring. On OK, save
 * validates the input, collects the editor's changes into tagEdit and editedValues, replays each
 * one as an undoable edit inside one undo group, and then disposes the dialog.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.common.model.PortIcon;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcAnalogInputModule;
import com.renlalio.common.model.plc.AdcAnalogIoModule;
import com.renlalio.common.model.plc.AdcAnalogOutputModule;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCommInterfaceModule;
import com.renlalio.common.model.plc.AdcCommunicationModule;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcDiscreteInputModule;
import com.renlalio.common.model.plc.AdcDiscreteIoModule;
import com.renlalio.common.model.plc.AdcDiscreteOutputModule;
import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcExpansionModule;
import com.renlalio.common.model.plc.AdcIoModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcModule_P3_ESCM;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcRemoteSlaveModule;
import com.renlalio.common.model.plc.AdcSerialPort;
import com.renlalio.common.model.plc.AdcSdPort;
import com.renlalio.common.model.plc.ControllerSystem;
import com.renlalio.common.model.plc.HybridAnalogOutputModule;
import com.renlalio.common.model.plc.hsio.AdcHsModule;
import com.renlalio.common.model.plc.px.PxCouplerModule;
import com.renlalio.common.model.plc.px.PxDataModule;
import com.renlalio.common.model.plc.px.PxDiscreteComboModule;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Per-dialog edit state lives here: editedValues maps each changed object to a
 * property-name-to-value map, which the editor's applyConfig fills and save turns into undoable
 * edits.
 */
public class ModuleEditorDialog extends BaseDialog {

	/**
	 * Undoable tag rename: undo writes the names in originalNames back, and redo writes the names
	 * in newNames. Each tag is unregistered before its name changes and registered again
	 * afterwards, so the dictionary stays keyed by the current name. A point's tag is an I/O
	 * placeholder while it carries its I/O address as its name.
	 */
	public static class TagNameEdit extends ProjectEdit {

		/**
		 * The project-wide tag dictionary; validateTagNames also reads it through tagEdit to ask
		 * whether a dotted name is a known path.
		 */
		private TagNameDictionary tagStore;
		private HashMap<AdcTag, String> originalNames;
		private HashMap<AdcTag, String> newNames;

		public TagNameEdit() {
			tagStore = ProjectManager.getTagnameDictionary();
			originalNames = new HashMap<>();
			newNames = new HashMap<AdcTag, String>();
		}

		/**
		 * Only newNames decides emptiness, and save posts this edit only when it holds at least
		 * one rename.
		 */
		public boolean isEmpty() {
			return newNames.isEmpty();
		}

		/** Records that tag takes name, keeping its present name for undo; a name another tag holds is refused. */
		public void renameTag(AdcTag tag, String name) {
			AdcTag named = TagRegistry.getInstance().getTagByName(name);
			if (named != null && named != tag) {
				throw new IllegalArgumentException("Tag name \"" + name + "\" already exists.");
			}
			originalNames.put(tag, tag.getTagName());
			newNames.put(tag, name);
		}

		public void undo() {
			for (AdcTag tag : originalNames.keySet()) {
				// The index is read before unregistering so the tag can be registered again at the
				// same position under its restored name.
				Integer index = project.findTagIndex(tag);
				tagStore.removeTag(tag);
				tag.basicSetTagName(originalNames.get(tag));
				tag.setIOPlaceholder(tag.getTagName().equals(tag.getIOAddress()));
				tagStore.addTag(tag, index);
			}
			super.undo();
		}

		public void redo() {
			for (AdcTag tag : newNames.keySet()) {
				Integer index = project.findTagIndex(tag);
				tagStore.removeTag(tag);
				tag.basicSetTagName(newNames.get(tag));
				tag.setIOPlaceholder(tag.getTagName().equals(tag.getIOAddress()));
				tagStore.addTag(tag, index);
			}
			super.redo();
		}

	}

	/**
	 * One listener is created per dialog and passed to the editor. Its constructor registers it
	 * with the dialog window and with OnlineState, and windowClosed removes the OnlineState
	 * registration, so its lifetime matches the dialog's.
	 */
	public class ModuleDialogListener extends WindowAdapter implements ActionListener, PropertyChangeListener, ChangeListener, TableModelListener {

		/**
		 * Keeps parallel lists, one entry per tracked cell. Entry i pairs table i, row i and
		 * column i with the list of values that cell may hold. The position of the cell's current
		 * value in that list decides which PortIcon highlight flag is set.
		 */
		private class TableTracker {

			private List<JTable> tables;
			private List<Integer> rows, columns;
			private List<List<?>> valueLists;

			TableTracker() {
				tables = new ArrayList<>();
				rows = new ArrayList<>();
				columns = new ArrayList<>();
				valueLists = new ArrayList<>();
			}

			private void add(JTable table, int row, int column, List<?> valueList) {
				tables.add(table);
				rows.add(row);
				columns.add(column);
				valueLists.add(valueList);
			}

			/**
			 * Re-fires an update for the first tracked cell whose table is showing, then stops.
			 * That event comes back through tableChanged and reapplies the highlight to the icon
			 * just chosen by a tab switch.
			 */
			private void fireUpdate() {
				int size = tables.size();
				for (int i = 0; i < size; i++) {
					JTable t = tables.get(i);
					if (t.isShowing()) {
						AbstractTableModel model = (AbstractTableModel) t.getModel();
						model.fireTableCellUpdated(rows.get(i), columns.get(i));
						break;
					}
				}
			}

			/**
			 * A match needs the same model instance plus the same row and column. For example,
			 * with valueList [A, B, C] and the cell holding B, index is 1 and highlights becomes
			 * {false, true, false}. A value not in the list leaves the icon unchanged and the
			 * search goes on.
			 */
			private void onTableChanged(TableModel src, int r, int c) {
				int size = tables.size();
				for (int i = 0; i < size; i++) {
					JTable t = tables.get(i);
					int row = rows.get(i);
					int column = columns.get(i);
					if (t.getModel() == src && row == r && column == c) {
						Object value = t.getValueAt(row, column);
						List<?> valueList = valueLists.get(i);
						int index = valueList.indexOf(value);
						if (index >= 0) {
							boolean[] highlights = new boolean[valueList.size()];
							highlights[index] = true;
							((PortIcon) iconLabel.getIcon()).setHighlighted(highlights);
							iconLabel.repaint();
							break;
						}
					}
				}
			}

		}

		/**
		 * Holds one PortIcon per row of port bounds. It stays null unless the module is a
		 * communication module with port bounds, and while it is null stateChanged ignores tab
		 * changes.
		 */
		private List<Icon> icons;
		private AbstractConfigPanel editor;
		/**
		 * Components that are enabled only while online and not in simulator mode.
		 */
		private List<JComponent> onlineComponents = new ArrayList<>();
		private TableTracker tableTracker = new TableTracker();

		ModuleDialogListener() {
			icons = null;
			addWindowListener(this);
			OnlineState.AddPropertyChangeListener(this);
		}

		public void setEditor(AbstractConfigPanel editor) {
			this.editor = editor;
		}

		public void trackTable(JTable table, int row, int column, List<?> valueList) {
			tableTracker.add(table, row, column, valueList);
		}

		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("Online")) {
				boolean online = (Boolean) evt.getNewValue();
				applyOnlineState(onlineComponents, online);
			}
		}

		/**
		 * The selected tab index is used directly as the index into icons, so tab order and count
		 * must match the rows returned by getPortBounds; a tab past the end makes List.get throw.
		 */
		public void stateChanged(ChangeEvent evt) {
			Object source = evt.getSource();
			if ((source instanceof JTabbedPane) && (icons != null)) {
				JTabbedPane tabbedPane = (JTabbedPane) source;
				int index = tabbedPane.getSelectedIndex();
				iconLabel.setIcon(icons.get(index));
				tableTracker.fireUpdate();
				iconLabel.repaint();
			}
		}

		/**
		 * Handles only the Monitor button. stopEditing runs first so that a cell still being
		 * edited counts toward isModified. Every tag is collected whether or not it changed. If
		 * any name changed, the user must confirm and save runs first, which also closes this
		 * dialog; choosing cancel aborts monitoring.
		 */
		public void actionPerformed(ActionEvent event) {
			editor.stopEditing();

			Vector<AdcAbstractTag> tags = new Vector<>();
			List<AbstractMap.SimpleEntry<AdcTag, EditableValue>> tagValues = editor.getTagValues();
			boolean modified = false;
			for (AbstractMap.SimpleEntry<AdcTag, EditableValue> tagEntry : tagValues) {
				if (tagEntry.getValue().isModified())
					modified = true;
				tags.add(tagEntry.getKey());
			}

			if (modified) {
				Component root = ModuleEditorDialog.this;
				if (JOptionPane.showConfirmDialog(root, "A tag name has been modified.\nAll changes to this module will be saved before monitoring tags.", "Message", JOptionPane.OK_CANCEL_OPTION)
						!= JOptionPane.OK_OPTION)
					return;
				if (!ModuleEditorDialog.this.save())
					return;
			}

			DataViewPanel dataView = (DataViewPanel) DataViewPanel.getInstance();
			dataView.showMonitorDialog(tags, module.getPartNumber());
		}

		@Override
		public void windowClosed(WindowEvent e) {
			OnlineState.RemovePropertyChangeListener(this);
		}

		@Override
		public void tableChanged(TableModelEvent evt) {
			// Only single-cell updates are forwarded. Updates covering all columns, inserts and
			// deletes are ignored.
			int column = evt.getColumn();
			if (evt.getType() == TableModelEvent.UPDATE && column != TableModelEvent.ALL_COLUMNS) {
				TableModel src = (TableModel) evt.getSource();
				tableTracker.onTableChanged(src, evt.getFirstRow(), column);
			}
		}

		/**
		 * The current state is applied right away, so a component is correct before the first
		 * "Online" property change arrives.
		 */
		public void addOnlineControl(JComponent comp) {
			applyOnlineState(Arrays.asList(comp), OnlineState.isOnline());
			onlineComponents.add(comp);
		}

		void setIcons(List<Icon> icons) {
			this.icons = icons;
		}

		Icon getIcon() {
			return iconLabel.getIcon();
		}

		void refreshIcon() {
			iconLabel.repaint();
		}

		/**
		 * There are three outcomes. Offline: disabled with the tip "Disabled when offline". Online
		 * in simulator mode: disabled with the simulator tip. Online otherwise: enabled, with the
		 * tooltip cleared to null.
		 */
		private void applyOnlineState(List<JComponent> components, boolean online) {
			boolean isSim = (online && PlcManager.getProjectLink().isSimulatorMode());
			boolean enabled = (online && !isSim);
			String tipText = !online ? "Disabled when offline" : isSim ? "Disabled for Simulator" : null;
			components.stream().peek(c -> c.setEnabled(enabled)).forEach(c -> c.setToolTipText(tipText));
		}

	}

	/**
	 * Generic reflective edit for objects that have no dedicated edit class. Each property name N
	 * maps to getN and setN; for example, "Comments" reads getComments at construction and calls
	 * setComments(String) when applied. The constructor saves current values for undo. If a getter
	 * is missing, the error is logged and later names are not saved.
	 */
	protected static class ModulePropertyEdit extends PlcStateEdit {

		private Object target;
		private AdcBaseGroup group;
		private int base, slot;
		private HashMap<String, Object> originalValues;
		private HashMap<String, Object> newValues;

		public ModulePropertyEdit(Object target, HashMap<String, Object> values, ControllerSystem controllerSystem, int groupNumber, int base, int slot) {
			this.target = target;
			this.originalValues = new HashMap<>();
			this.group = controllerSystem.getGroup(groupNumber);
			this.base = base;
			this.slot = slot;
			this.newValues = values;

			try {
				for (String name : values.keySet()) {
					String getterName = "get" + name;
					Method getter = target.getClass().getMethod(getterName);
					Object value = getter.invoke(target);
					originalValues.put(name, value);
				}
			} catch (Exception e) {
				LegacyLogger.log(e);
			}
		}

		/**
		 * Undo and redo both post an EDITED ModuleEvent for this group, base and slot, with the
		 * module looked up again from the group, so views refresh after the values change.
		 */
		public void undo() {
			applyValues(originalValues);
			super.undo();
			AdcModuleKey.Location location = new AdcModuleKey.Location(group.getGroupNumber(), base, slot);
			EventBus.post(new ProjectEvents.ModuleEvent(group, location, group.getAdminModule(base, slot), ProjectEvents.ModuleEvent.ModuleAction.EDITED));
		}

		public void redo() {
			applyValues(newValues);
			super.redo();
			AdcModuleKey.Location location = new AdcModuleKey.Location(group.getGroupNumber(), base, slot);
			EventBus.post(new ProjectEvents.ModuleEvent(group, location, group.getAdminModule(base, slot), ProjectEvents.ModuleEvent.ModuleAction.EDITED));
		}

		public void applyValues(HashMap<String, Object> values) {
			try {
				for (String name : values.keySet()) {
					Object value = values.get(name);
					// getMethod matches parameter types exactly. Wrapper values are therefore
					// mapped to their primitive types, so an Integer finds setN(int), while any
					// other value uses its exact runtime class. A null value throws here; the
					// error is logged and the remaining names are not applied.
					Class<?> primitive = (value instanceof Boolean) ? Boolean.TYPE : (value instanceof Byte) ? Byte.TYPE : (value instanceof Character) ? Character.TYPE : (value instanceof Short) ? Short.TYPE
							: (value instanceof Integer) ? Integer.TYPE : (value instanceof Long) ? Long.TYPE : (value instanceof Float) ? Float.TYPE : (value instanceof Double) ? Double.TYPE : value.getClass();
					String setterName = "set" + name;
					Method setter = target.getClass().getMethod(setterName, primitive);
					setter.invoke(target, value);
				}
			} catch (Exception e) {
				LegacyLogger.log(e);
			}
		}

	}

	/**
	 * Maps an exact module class or interface to its editor panel class. Each editor needs a
	 * public constructor taking (AdcPlc, AdcModule, ModuleDialogListener, boolean).
	 */
	private static Map<Class<?>, Class<? extends AbstractConfigPanel>> classEditorMap = new HashMap<>();
	/**
	 * Static, so the comments checkbox choice carries over to the next dialog opened in the same
	 * run.
	 */
	private static boolean showComments = false;

	static {
		classEditorMap.put(AdcCpuModule.class, CpuModuleEditor.class);
		classEditorMap.put(AdcRemoteSlaveModule.class, RemoteSlaveModuleEditor.class);
		classEditorMap.put(AdcExpansionModule.class, ExpansionModuleEditor.class);
		classEditorMap.put(AdcDiscreteInputModule.class, DiscreteInputModulePanel.class);
		classEditorMap.put(AdcDiscreteOutputModule.class, DiscreteOutputModulePanel.class);
		classEditorMap.put(AdcDiscreteIoModule.class, DiscreteIoModuleEditor.class);
		classEditorMap.put(AdcAnalogInputModule.class, AnalogInputModuleEditor.class);
		classEditorMap.put(AdcAnalogOutputModule.class, AnalogOutputModuleEditor.class);
		classEditorMap.put(AdcAnalogIoModule.class, AnalogIoModuleEditor.class);
		classEditorMap.put(AdcCommInterfaceModule.class, CommInterfaceModuleEditor.class);
		classEditorMap.put(AdcHsModule.class, HsModuleEditor.class);
		classEditorMap.put(HybridAnalogOutputModule.class, HybridAnalogOutputModuleEditor.class);
		classEditorMap.put(PxCouplerModule.class, PxCouplerModuleEditor.class);
		classEditorMap.put(PxDataModule.class, PxDataModuleEditor.class);
		classEditorMap.put(PxDiscreteComboModule.class, PxDiscreteComboModuleEditor.class);
	}

	/**
	 * Lookup order: the exact class first, then each directly declared interface (and recursively
	 * its superinterfaces), then the superclass chain. The result is null if nothing maps all the
	 * way up. If a mapped constructor fails, the stack trace is printed and the search continues,
	 * so an ancestor's editor may be used instead.
	 */
	private static AbstractConfigPanel createEditor(Class<?> classKey, AdcPlc plc, AdcModule module, ModuleDialogListener listener, boolean readOnly) {
		Class<? extends AbstractConfigPanel> editorClass = classEditorMap.get(classKey);
		if (editorClass != null)
			try {
				Constructor<? extends AbstractConfigPanel> construct = editorClass.getConstructor(AdcPlc.class, AdcModule.class, ModuleDialogListener.class, boolean.class);
				return construct.newInstance(plc, module, listener, readOnly);
			} catch (Exception e) {
				e.printStackTrace();
			}

		AbstractConfigPanel result = null;
		// The first interface that yields an editor wins, ahead of any superclass mapping.
		result = Stream.of(classKey.getInterfaces()).map(k -> createEditor(k, plc, module, listener, readOnly)).filter(e -> e != null).findFirst().orElse(null);
		if (result != null)
			return result;

		Class<?> superClass = classKey.getSuperclass();
		if (superClass != null)
			result = createEditor(superClass, plc, module, listener, readOnly);
		return result;
	}

	private static AbstractConfigPanel createEditorFor(AdcPlc plc, AdcModule module, ModuleDialogListener listener, boolean readOnly) {
		return createEditor(module.getClass(), plc, module, listener, readOnly);
	}

	/**
	 * Filled by editor.applyConfig during save. The runtime type of each key decides which edit
	 * class replays its values.
	 */
	private HashMap<Object, HashMap<String, Object>> editedValues = new HashMap<>();
	private TagNameEdit tagEdit = new TagNameEdit();
	private AdcModule module;
	/**
	 * Locate the module in the controller system; they are passed to every edit and used in the
	 * module-info key.
	 */
	private int group, base, slot;
	private ControllerSystem controllerSystem;
	private JLabel iconLabel;
	private JButton helpButton;
	private JButton cancelButton;
	private JButton okButton;
	private JButton moduleInfoButton;
	private JButton monitorButton;
	private AbstractConfigPanel editor;
	private JCheckBox commentsCheckBox;
	private EditableTextArea commentsField;
	private JPanel commentsPanel;

	public ModuleEditorDialog() {
		buildUi();
	}

	public ModuleEditorDialog(Component parent, AdcModule module, AdcPlc plc, ControllerSystem controllerSystem, int group, int base, int slot) {
		this(parent, module, plc, controllerSystem, group, base, slot, false);
	}

	public ModuleEditorDialog(Component parent, AdcModule module, AdcPlc plc, ControllerSystem controllerSystem, int group, int base, int slot, boolean readOnly) {
		super((Window) SwingUtilities.getRoot(parent), module.getPartNumber(), true);
		setResizable(false);

		// Must run before the lines below, which configure buttons and labels it creates.
		buildUi();

		this.controllerSystem = controllerSystem;
		this.module = module;
		this.group = group;
		this.base = base;
		this.slot = slot;

		// Monitor is offered only for I/O modules, excluding AdcHsModule.
		monitorButton.setVisible(this.module instanceof AdcIoModule && !(this.module instanceof AdcHsModule));
		JButton defaultButton = okButton;
		// Expansion modules can't be saved from here: OK is hidden, and Cancel becomes a default
		// Close button, so Enter closes without saving.
		if (this.module instanceof AdcExpansionModule) {
			okButton.setVisible(false);
			cancelButton.setText("Close");
			defaultButton = cancelButton;
		}
		setDefaultButton(defaultButton);
		setCancelButton(cancelButton);

		HelpBrowser.bindHelpButton(getRootPane(), helpButton, this.module.getHelpTopic());

		ModuleDialogListener listener = new ModuleDialogListener();
		Icon icon = this.module.getIcon();

		// A communication module gets one PortIcon per row of port bounds, paired with the color
		// row at the same index. The first one is shown at start. If the bounds are null or empty,
		// the plain module icon is used and icons stays null.
		if (this.module instanceof AdcCommunicationModule) {
			AdcCommunicationModule commModule = (AdcCommunicationModule) this.module;
			Rectangle[][] pain = commModule.getPortBounds();
			Color[][] paint = commModule.getPortColors();
			List<Icon> icons = new ArrayList<>();
			if ((pain != null) && (pain.length > 0)) {
				for (int i = 0; i < pain.length; i++) {
					Rectangle[] pain2 = pain[i];
					Color[] paint2 = paint[i];
					PortIcon ii = new PortIcon(icon, pain2, paint2);
					icons.add(ii);
				}

				listener.setIcons(icons);
				icon = icons.get(0);
			}
		}
		else {
			// Wrapping other modules' icons in a PortIcon lets onTableChanged cast the label's
			// icon and set highlights.
			icon = new PortIcon(icon);
		}
		iconLabel.setIcon(icon);

		// The comments area appears only for commentable modules. Whether the text field is
		// visible follows the static showComments.
		boolean isCommentable = this.module.isCommentable();
		commentsPanel.setVisible(isCommentable);
		if (isCommentable) {
			commentsCheckBox.setSelected(showComments);
			commentsField.setText(this.module.getComments());
			commentsField.setVisible(showComments);
		}

		// The editor gets the listener, which it can use to register tracked table cells and
		// online-only controls.
		editor = createEditorFor(plc, this.module, listener, readOnly);
		// Module Info works only online and outside simulator mode; for non-native controller
		// systems it is hidden altogether.
		listener.addOnlineControl(moduleInfoButton);
		if (monitorButton.isVisible()) {
			// The listener's editor is set only when Monitor is visible, because actionPerformed
			// is reached only from that button.
			listener.setEditor(editor);
			monitorButton.addActionListener(listener);
		}
		moduleInfoButton.setVisible(controllerSystem.isNative());
		getContentPane().add(editor, BorderLayout.CENTER);

		// Initial keyboard focus goes to the OK button.
		setFocusTraversalPolicy(new LayoutFocusTraversalPolicy() {
			public Component getDefaultComponent(Container container) {
				return okButton;
			}
		});

		pack();
	}

	/**
	 * When the application version is below REQUIRED_VERSION, CPU and communication modules other
	 * than the P3 ESCM get an error instead. Other module types always proceed. The info dialog's
	 * key is built from the module class and {group, base, slot}.
	 */
	private void openModuleInfo() {
		if ((AppVersion.current().compareTo(AppVersion.REQUIRED_VERSION) < 0) && (module instanceof AdcCpuModule || module instanceof AdcCommunicationModule)) {
			// Older firmware supports module info only on the P3 ESCM
			if (!(module instanceof AdcModule_P3_ESCM)) {
				JOptionPane.showMessageDialog(this, "Not supported by this version of firmware.\nPlease upgrade the firmware.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		AdcModuleKey key = new AdcModuleKey(module.getClass(), new int[] { group, base, slot });
		ModuleInfoDialog moduleInfo = new ModuleInfoDialog(this, key, module.getModuleId());
		moduleInfo.show();
	}

	/**
	 * Order matters. Pending cell edits are committed first. Then the module, value-editor names
	 * and tag names are checked in turn; any failure returns false, leaves the dialog open and
	 * records nothing. The edits run inside one undo group, and on success the dialog is marked
	 * applied and disposed.
	 */
	boolean save() {
		editor.stopEditing();

		boolean ok = editor.validateModule(module);
		if (!ok)
			return false;

		boolean validTags = validateNames() && validateTagNames();
		if (!validTags)
			return false;

		boolean success = false;
		// Grouping makes every change from this save undo and redo as a single step.
		UndoHistory.beginGroup();

		try {
			// An IllegalArgumentException from applyConfig cancels the group and keeps the dialog
			// open.
			editor.applyConfig(tagEdit, editedValues);
		} catch (IllegalArgumentException e) {
			UndoHistory.cancelGroup();
			if (e.getMessage() != null)
				JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Tag renames are performed and posted before the property edits below.
		if (!tagEdit.isEmpty()) {
			tagEdit.performEdit();
			UndoHistory.postEdit(tagEdit);
		}

		AsyncUndoableEdit edit;
		// The runtime type of each key picks the edit class; anything not listed falls back to the
		// reflective ModulePropertyEdit. An edit is performed only if it is significant, and
		// posted only if performEdit returns true.
		for (Object key : editedValues.keySet()) {
			edit = null;
			HashMap<String, Object> values = editedValues.get(key);
			if (key instanceof AdcModule)
				edit = new ModuleEdit(controllerSystem, group, base, slot, (AdcModule) key, values);
			else if (key instanceof AdcEthernetPort)
				edit = new EthernetPortEdit((AdcEthernetPort) key, values);
			else if (key instanceof AdcSerialPort)
				edit = new SerialPortEdit((AdcSerialPort) key, values);
			else if (key instanceof AdcSdPort)
				edit = new MediaPortEdit((AdcSdPort) key, values);
			else
				edit = new ModulePropertyEdit(key, values, controllerSystem, group, base, slot);
			if (edit.isSignificant()) {
				boolean edited = edit.performEdit();
				if (edited)
					UndoHistory.postEdit(edit);
			}
		}

		// Comments are written as the property "Comments" through the reflective edit, and only
		// when the comments area is shown and its text changed.
		if (commentsPanel.isVisible() && commentsField.isModified()) {
			HashMap<String, Object> commentsMap = new HashMap<>();
			commentsMap.put("Comments", commentsField.getText());
			ModulePropertyEdit commentsEdit = new ModulePropertyEdit(module, commentsMap, controllerSystem, group, base, slot);
			if (commentsEdit.performEdit())
				UndoHistory.postEdit(commentsEdit);
		}

		UndoHistory.endGroup();
		success = true;
		setAccepted(success);
		dispose();
		return success;
	}

	/**
	 * Each tag's name comes from its editor value: a String is used as is, an operand gives its
	 * tag name, any other object gives its trimmed toString, and null gives an empty name. An
	 * empty name skips every check. For example, two entries both named "Pump" fail at the second
	 * one.
	 */
	private boolean validateTagNames() {
		HashSet<String> tagNames = new HashSet<>();
		HashSet<String> names = new HashSet<>();
		List<AbstractMap.SimpleEntry<AdcTag, EditableValue>> tagValues = editor.getTagValues();
		for (AbstractMap.SimpleEntry<AdcTag, EditableValue> entry : tagValues) {
			AdcTag key = entry.getKey();
			EditableValue value = entry.getValue();
			Object objValue = value.getValue();
			String name = "";
			if (objValue instanceof String)
				name = (String) objValue;
			else if (objValue instanceof AdcDataOperand)
				name = ((AdcDataOperand) objValue).getTagName();
			else if (objValue != null)
				name = objValue.toString().trim();

			if (!name.isEmpty()) {
				if (names.contains(name)) {
					String usedMsg = "tag name '" + name + "' is used more than once";
					JOptionPane.showMessageDialog(this, usedMsg, "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				names.add(name);
			}
			String iOAddress = key.getIOAddress();
			// A name equal to the tag's I/O address is treated as unmapped and skips the validity
			// test.
			boolean mapped = iOAddress.equals(name);
			if (!name.isEmpty() && !mapped) {
				// A dotted name is rejected unless the dictionary knows it as a path. Otherwise
				// the name must be a valid tag path and match the type implied by the I/O address.
				boolean constantName = name.contains(".") && !tagEdit.tagStore.isKnownPath(name);
				boolean validName = TagUtils.isValidTagNamePath(name, true) && TagUtils.matchesTypeName(name, iOAddress);
				if (constantName || !validName) {
					JOptionPane.showMessageDialog(this, "Invalid tag name '" + name + "'", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			tagNames.add(name);
		}
		return true;
	}

	/**
	 * Each value editor maps to a label used in messages and a list of names. A name must be
	 * non-blank after trimming and must not repeat within the list; the repeat check compares
	 * names exactly. For example, ["Out1", "Out1"] fails at the second entry.
	 */
	private boolean validateNames() {
		Window root = (Window) SwingUtilities.getRoot(this);
		Map<EditValue, AbstractMap.SimpleEntry<String, List<String>>> valueEditors = editor.getValueEditors();
		for (EditValue editValue : valueEditors.keySet()) {
			AbstractMap.SimpleEntry<String, List<String>> names = valueEditors.get(editValue);
			String tag = names.getKey();
			ArrayList<String> usedNames = new ArrayList<>();
			for (String name : names.getValue()) {
				if (name.trim().length() == 0) {
					JOptionPane.showMessageDialog(root, tag + " name cannot be empty", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				else if (usedNames.indexOf(name) >= 0) {
					String duplicate = tag + " name \"" + name + "\" is already used in the same module";
					JOptionPane.showMessageDialog(root, duplicate, "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}

				// A name already held by the editor is allowed only when its owner resolves to
				// this same module instance. An owner that is not an AdcModuleKey leaves
				// otherModule null, so it is reported as a conflict at group 0 base 0 slot 0.
				if (editValue.containsName(name)) {
					AdcModule otherModule = null;
					int otherGroup = 0;
					int otherBase = 0;
					int otherSlot = 0;
					Object otherObject = editValue.findItem(name).getData();
					if (otherObject instanceof AdcModuleKey) {
						AdcModuleKey moduleKey = (AdcModuleKey) otherObject;
						otherGroup = moduleKey.getGroup();
						otherBase = moduleKey.getBase();
						otherSlot = moduleKey.getSlot();
						otherModule = PlcManager.getPlc().getAdminModule(otherGroup, otherBase, otherSlot);
					}

					if (this.module != otherModule) {
						String location = "group " + otherGroup + " base " + otherBase + " slot " + otherSlot;
						String unique = tag + " name \"" + name + "\" is already used by module at " + location;
						JOptionPane.showMessageDialog(root, unique, "Error", JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
				usedNames.add(name);
			}
		}
		return true;
	}

	/**
	 * Lays out the fixed frame: a south panel with comments above the buttons, Module Info and
	 * Monitor on the left, a right-aligned grid of OK, Cancel and Help, and the icon on the west
	 * side. The constructor adds the editor to the center later.
	 */
	private void buildUi() {
		getContentPane().setLayout(new BorderLayout(5, 5));
		JPanel panel = new JPanel();

		getContentPane().add(panel, BorderLayout.SOUTH);

		commentsPanel = new JPanel(new GridBagLayout());
		commentsPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

		commentsCheckBox = new JCheckBox("Module Configuration Comments");
		// Writes the static showComments and re-packs, since showing or hiding the text field
		// changes the dialog's height.
		commentsCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				showComments = commentsCheckBox.isSelected();
				commentsField.setVisible(showComments);
				pack();
			}
		});

		panel.setLayout(new BorderLayout(0, 0));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1;
		commentsPanel.add(commentsCheckBox, c);
		commentsField = new EditableTextArea();
		commentsField.setBorder(UIManager.getBorder("TextField.border"));
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.insets.bottom = 5;
		// Pads the comments field by 60 pixels of internal height so several lines are visible.
		c.ipady = 60;
		commentsPanel.add(commentsField, c);

		panel.add(commentsPanel, BorderLayout.NORTH);

		JPanel buttonsPanel = new JPanel(new GridBagLayout());
		buttonsPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		panel.add(buttonsPanel, BorderLayout.SOUTH);

		moduleInfoButton = new JButton("Module Info");
		moduleInfoButton.setDefaultCapable(false);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets.right = 5;
		buttonsPanel.add(moduleInfoButton, c);

		monitorButton = new JButton("Monitor");
		monitorButton.setDefaultCapable(false);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets.right = 5;
		buttonsPanel.add(monitorButton, c);

		JPanel dialogPanel = new JPanel();
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		// Force this panel to the right edge
		c.weightx = 1;
		c.anchor = GridBagConstraints.EAST;
		buttonsPanel.add(dialogPanel, c);
		dialogPanel.setLayout(new GridLayout(1, 0, 5, 0));

		okButton = new JButton("OK");
		// OK is enabled or disabled by comparing getPlcStateOrInit with 2, read once when the UI
		// is built.
		okButton.setEnabled(PlcManager.getPlcStateOrInit() != 2);
		dialogPanel.add(okButton);

		cancelButton = new JButton("Cancel");
		cancelButton.setDefaultCapable(false);
		dialogPanel.add(cancelButton);

		// Closes without saving; edits left in the editor are discarded.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		helpButton = new JButton("Help");
		helpButton.setDefaultCapable(false);
		dialogPanel.add(helpButton);

		// The result of save is not checked here. On failure the dialog simply stays open, because
		// dispose is reached only on success.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				save();
			}
		});

		moduleInfoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				openModuleInfo();
			}
		});

		JPanel iconPanel = new JPanel();
		getContentPane().add(iconPanel, BorderLayout.WEST);
		iconPanel.setLayout(new BorderLayout(0, 0));

		iconLabel = new JLabel();
		iconPanel.add(iconLabel, BorderLayout.NORTH);
	}

}

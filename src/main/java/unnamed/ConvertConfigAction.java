/*
 * Converts the project's PLC hardware configuration to another model family through a modal dialog
 * with one tab per base chassis. Each tab pairs a family selector with a module table, and tabs
 * are chained so a family change on one tab is passed on to the next. On OK, a copy of the PLC is
 * built, every tab writes its modules into it and records old-to-new module locations, and a
 * differing result is posted as an undoable edit inside an edit-history group. The edit swaps the
 * whole PLC, watchdog time, custom names, tag use counts and newly created tags, then posts view
 * events.
 */
package unnamed;

import static com.renlalio.common.model.plc.AdcModuleDefine.getModelDefList;
import static java.util.Arrays.asList;
import static java.util.Map.entry;
import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toMap;

import com.renlalio.common.model.HotSwappable;
import com.renlalio.common.model.ModelObject.IdentifiableModule;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine.ModelDef;
import com.renlalio.common.model.plc.AdcModuleDefine.PlcModelDef;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcModuleKey.Location;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.BlockResourceUsageKeeper;
import com.renlalio.common.model.plc.UserDataProvider;
import com.renlalio.common.model.project.AdcProject;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

import unnamed.ModuleTableEditor.ModuleTableModel;
import unnamed.ModuleTableEditor.ModuleTableModel.ModuleRowValue;
import unnamed.TagReferences.TagReferenceFinder;
import unnamed.ProjectEvents.ConfigEvent;
import unnamed.ProjectEvents.ConfigEvent.ConfigType;
import unnamed.ProjectEvents.ModuleEvent;
import unnamed.ProjectEvents.ModuleEvent.ModuleAction;
import unnamed.ProjectEvents.ValidationEvent2;
import unnamed.ProjectEvents.ValidationEvent2.ValidationAspect;

@SuppressWarnings("serial")
public class ConvertConfigAction extends AbstractAction {
	/**
	 * Keyed by each hot-swappable model def's logo, with the def's family class and its declaring
	 * enum class as value. TreeMap keeps keys sorted, and when two defs share a logo the later one
	 * wins. ModuleTypeTab derives three parallel lists from this map in the same iteration order,
	 * so index i means the same family in all of them.
	 */
	private static final Map<String, Entry<Class<? extends HotSwappable>, Class<? extends PlcModelDef>>> modelFamilyMap =
			getModelDefList(HotSwappable.class).stream().map(def -> (PlcModelDef) def).collect(toMap(def -> def.getLogo(),
					def -> entry(def.getPlcFamilyClass(), ((Enum) def).getDeclaringClass()), (e1, e2) -> e2, TreeMap::new));
	
	/**
	 * Null when constructed without a model def; the dialog then keeps each tab's family taken
	 * from its own chassis.
	 */
	private Class<? extends HotSwappable> familyClass;
	
	/**
	 * Builds the action with no target family, so no family is preselected when the dialog opens.
	 */
	public ConvertConfigAction() {
		this(null);
	}
	
	public ConvertConfigAction(PlcModelDef pMod) {
		super("Convert Configuration", new ImageIcon(ConvertConfigAction.class.getResource("/apps/images/convert.png")));
		// The action name doubles as its tooltip.
		putValue(SHORT_DESCRIPTION, getValue(NAME));
		familyClass = pMod == null ? null : pMod.getPlcFamilyClass();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source becomes the dialog parent only when it is a Component, such as a button
		// or menu item; otherwise the dialog has no parent.
		Object s = e.getSource();
		new ModuleConversionDialog(s instanceof Component ? (Component) s : null, familyClass).setVisible(true);
	}
	
	/**
	 * Returns true only when the current CPU's class is already in the target family. Otherwise it
	 * shows a Next/Cancel/Help prompt and, on Next, runs the conversion dialog; it returns false
	 * either way, so a caller must check again after a conversion.
	 */
	public boolean checkSystemMatch(Component parent) {
		// No conversion needed when the CPU already belongs to the target family
		if (familyClass.isAssignableFrom(ProjectManager.getProject().getPlcConfig().getCpuModule().getClass())) {
			return true;
		}
		
		JButton nextBtn = new JButton("Next");
		JButton abortBtn = new JButton("Cancel");
		JButton helpBtn = new JButton("Help");
		// All three buttons take Cancel's preferred size so they line up at equal width.
		Dimension size = abortBtn.getPreferredSize();
		nextBtn.setPreferredSize(size);
		helpBtn.setPreferredSize(size);
		Object[] buttons = {nextBtn, abortBtn, helpBtn};
		JOptionPane pane = new JOptionPane("<html>Read hardware configuration is disabled due to system mismatch.<br>" +
				"You must convert the project before continuing.<br>" +
				"Choose Next to continue or Cancel to quit.<br><br>" +
				"<b>Note: For more information, please refer to the help file for details.",
				JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, buttons, nextBtn);
		JDialog dialog = pane.createDialog(parent, "System Mismatch");
		// Buttons passed to JOptionPane as option components do not set the pane's value
		// themselves, so this listener stores the clicked button and closes the dialog; Help gets
		// no such listener here.
		ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pane.setValue(e.getSource());
				dialog.dispose();
			}
		};
		nextBtn.addActionListener(listener);
		abortBtn.addActionListener(listener);
		HelpBrowser.bindHelpButton(pane, helpBtn, "HW_CONFIG");
		// createDialog returns a modal dialog, so this blocks until a button or the window close
		// ends it. Closing the window leaves the value different from nextBtn, which is treated
		// like Cancel.
		dialog.setVisible(true);
		if (pane.getValue() == nextBtn) {
			new ModuleConversionDialog(parent, familyClass).setVisible(true);
		}
		return false;
	}
	
	private static class ModuleConversionDialog extends BaseDialog {
		
		public ModuleConversionDialog(Component parent, Class<? extends HotSwappable> modelFamilyClass) {
			super(SwingUiHelper.windowOf(parent), "Module Conversion", true);
			Container c = getContentPane();
			((JComponent) c).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			c.setLayout(new GridBagLayout());
			
			JideTabbedPane tabs = new JideTabbedPane();
			tabs.setBoldActiveTab(true);
			ListCellRenderer<Object> defaultRenderer = tabs.getTabListCellRenderer();
			// Colours a tab's entry in the tab drop-down list when that tab's table has changes,
			// matching the tab background set in updateTabColor.
			tabs.setTabListCellRenderer((list, value, index, isSelected, cellHasFocus) -> {
				Component comp = defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (((ModuleTypeTab) tabs.getComponentAt(index)).hasChanges()) {
					comp.setBackground(ModuleTableEditor.CHANGED_BACKGROUND);
				}
				return comp;
			});
			
			AdcProject project = ProjectManager.getProject();
			AdcPlc plc = project.getPlcConfig();
			TagReferenceFinder tagReferenceFinder = new TagReferenceFinder(project, false);
			// Adds one tab per chassis whose model def is a PlcModelDef, in group order and then
			// chassis order. Stream.of(tabs.getTabCount()) captures the index i the new tab will
			// take; it links the tab to the previous one (i - 1) and fixes which tab title the
			// listener updates. Example: groups holding 1 and 2 chassis give tabs 0, 1 and 2,
			// where tab 2 chains after tab 1 and tab 0 has no previous tab.
			ProgressDialog.run(SwingUiHelper.activeWindow(), "Calculating...", true, () -> {
				plc.getPlcSystem().forEach(group -> group.getChassis().stream().forEach(epch -> Stream.of(epch.getModelDef())
						.filter(def -> def instanceof PlcModelDef).forEach(def -> {
					Stream.of(tabs.getTabCount())
							.map(i -> new ModuleTypeTab(((PlcModelDef) def).getPlcFamilyClass(), group, epch, i > 0 ? (ModuleTypeTab) tabs.getComponentAt(i - 1) : null,
									tagReferenceFinder, e -> tabs.setTitleAt(i, (String) e.getNewValue())))
							.forEach(p -> tabs.addTab(p.getTitle(), p));
				})));
			});
			// Row 0 of the grid bag; weight 1 in both directions gives the tabs all extra space.
			c.add(tabs, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
			
			// A preset target family is set only on the first tab; later tabs take part through
			// the chained valueChanged handling.
			if (modelFamilyClass != null) {
				((ModuleTypeTab) tabs.getComponentAt(0)).setModelFamily(modelFamilyClass);
			}
			
			JButton okBtn = new JButton("OK");
			// The steps run in order: duplicate tags are shown for information, the PLC is copied,
			// and every tab writes into the copy while filling locMap. An exception from a tab is
			// logged, and whatever was applied up to that point is still compared against the
			// original.
			okBtn.addActionListener(event -> {
				showDuplicateTags(tagReferenceFinder);
				
				AdcPlc convertedPlc = new AdcPlc(plc, false, true);
				// Key: the original locations of one converted entry (several when modules are
				// combined). Value: its new locations (several when split, possibly empty).
				Map<List<Location>, List<Location>> locMap = new HashMap<>();
				try {
					IntStream.range(0, tabs.getTabCount()).forEach(i -> ((ModuleTypeTab) tabs.getComponentAt(i)).applyTo(convertedPlc, locMap));
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
				
				// An unchanged system closes the dialog without recording any edit.
				if (convertedPlc.getPlcSystem().matches(plc.getPlcSystem())) {
					dispose();
					return;
				}
				
				// Tag changes, the edit and the verification share one history group, so a failure
				// in any step drops all of them together.
				UndoHistory.beginGroup();
				if (tagReferenceFinder.applyChanges()) {
					UndoHistory.performAndPost(new ConversionEdit(plc, convertedPlc, tagReferenceFinder, locMap));
					
					// After the edit is posted, chassis that track block resource usage have their
					// usage reset against the converted layout.
					convertedPlc.getPlcSystem().stream().flatMap(group -> group.getChassis().stream())
							.filter(c2 -> c2 instanceof BlockResourceUsageKeeper).map(c2 -> (BlockResourceUsageKeeper) c2)
							.forEach(c2 -> c2.resetResourceUsage());
					
					if (ProjectManager.verifyProject(project)) {
						UndoHistory.endGroup();
						dispose();
						return;
					}
				}
				
				// Reached when tag changes or project verification fail; the group is discarded
				// and the dialog stays open for further edits.
				UndoHistory.cancelGroup();
			});
			setDefaultButton(okBtn);
			JButton cancelBtn = new JButton("Cancel");
			cancelBtn.addActionListener(event -> dispose());
			setCancelButton(cancelBtn);
			JButton helpBtn = new JButton("Help");
			HelpBrowser.bindHelpButton((JComponent) c, helpBtn, "PROJ_CONV");
			
			JPanel buttonPanel = new JPanel(new GridLayout(1, 0, 5, 0));
			buttonPanel.add(okBtn);
			buttonPanel.add(cancelBtn);
			buttonPanel.add(helpBtn);
			JPanel p = new JPanel();
			p.add(buttonPanel);
			
			// The non-breaking space keeps "Note" and its number together in the HTML label, e.g.
			// "Note&nbsp;2:".
			Function<Integer, String> numbering = i -> "Note&nbsp;" + i + ":";
			c.add(SwingUiHelper.createNotesPanel(this, asList(
					asList(numbering.apply(1), "Slot numbers for the new modules will be made close to the original slot " +
							"numbers but may change if the new CPU requires different module arrangement or an original module is split into multiple new modules. " +
							"Bases and modules can be reconfigured or moved in the Hardware Configuration panel after conversion is complete."),
					asList(numbering.apply(2), "Right click on a module to combine a single or multiple modules into a new module. " +
							"The slot number of the new module will be listed in parentheses for each of the original modules with decimals " +
							"indicating the order of original modules in the combination."),
					asList(numbering.apply(3), "Right click on a module to split into multiple new modules. " +
							"The new modules will be assigned new slots and shown in the same row as the original module.")
			), tabs.getPreferredSize().width, true), new GridBagConstraints(0, 1, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
			// Row 2 holds the button panel, centred at natural size; row 1 above it holds the
			// notes panel, sized to the tabs' preferred width.
			c.add(p, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			
			pack();
		}
		
		@SuppressWarnings("unchecked")
		private void showDuplicateTags(TagReferenceFinder tagReferenceFinder) {
			Vector<Vector<String>> dupInfo = new Vector<>();
			ProgressDialog.run(this, "Finding duplicate tags...", true, () -> tagReferenceFinder.collectMergeInfo(dupInfo));
			if (!dupInfo.isEmpty()) {
				JTree tree = new JTree(dupInfo);
				TreeNode root = (TreeNode) tree.getModel().getRoot();
				// JTree(Vector) builds DefaultMutableTreeNode subclasses, so the cast holds.
				// Entries without strings are marked as leaves so they do not render as empty
				// folders.
				IntStream.range(0, root.getChildCount()).mapToObj(i -> (DefaultMutableTreeNode) root.getChildAt(i))
						.forEach(node -> node.setAllowsChildren(node.getChildCount() > 0));
				// A null selection model makes the tree display-only.
				tree.setSelectionModel(null);
				TreeCellRenderer renderer = tree.getCellRenderer();
				if (renderer instanceof DefaultTreeCellRenderer) {
					((DefaultTreeCellRenderer) renderer).setOpenIcon(null);
					((DefaultTreeCellRenderer) renderer).setClosedIcon(null);
					((DefaultTreeCellRenderer) renderer).setLeafIcon(null);
				}
				
				Action copyAction = new AbstractAction("Copy") {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Each entry is written as its toString followed by its strings, one per
						// tab-indented line, with entries separated by newlines. Example: ["x",
						// "y"] becomes "[x, y]\n\tx\n\ty".
						String content = dupInfo.stream().map(
								item -> item.toString() + (item.isEmpty() ? "" : "\n\t" + item.stream().collect(joining("\n\t"))))
								.collect(joining("\n"));
						Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(content), null);
					}
				};
				KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK);
				copyAction.putValue(Action.ACCELERATOR_KEY, accelerator);
				// Ctrl+C is bound through the tree's input and action maps under the key "copy";
				// the same action also backs the right-click popup.
				String key = "copy";
				tree.getInputMap().put(accelerator, key);
				tree.getActionMap().put(key, copyAction);
				tree.addMouseListener(new PopupTriggerAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						if (e.isPopupTrigger()) {
							JPopupMenu popup = new JPopupMenu();
							popup.add(copyAction);
							popup.show(tree, e.getX(), e.getY());
						}
					}
				});
				
				JScrollPane pane = new JScrollPane(tree);
				// Left alignment lines the scroll pane up with the label inside the vertical box.
				pane.setAlignmentX(Component.LEFT_ALIGNMENT);
				JLabel label = new JLabel("<html>Duplicate module status tags are found and will be deleted and replaced by tags of the merged modules. " +
						"The following list shows the affected tags and their substitutes by tag names and I/O addresses as well as their places of reference.<br>" +
						"Please verify that the substitute tags perform correctly after conversion.");
				Box box = Box.createVerticalBox();
				box.setPreferredSize(new Dimension(400, 220));
				box.add(label);
				box.add(Box.createVerticalStrut(5));
				box.add(pane);
				JOptionPane.showMessageDialog(this, box, "Duplicate Module Status Tags", JOptionPane.INFORMATION_MESSAGE);
			}
		}
		
		/**
		 * One tab per chassis. It listens both to its own family selector and to its table model.
		 * Tabs form a forward chain through nextTab, and each table model receives the previous
		 * tab's model.
		 */
		private static class ModuleTypeTab extends JPanel implements ValueListener, TableModelListener {
			/**
			 * typeNames, modelDefClasses and familyClasses share modelFamilyMap's order, so a
			 * selector index or indexOf result can be used across all three.
			 */
			private static final List<String> typeNames = new ArrayList<>(modelFamilyMap.keySet());
			private static final List<Class<? extends PlcModelDef>> modelDefClasses =
					modelFamilyMap.values().stream().map(Entry::getValue).collect(toList());
			private static final List<Class<? extends HotSwappable>> familyClasses =
					modelFamilyMap.values().stream().map(Entry::getKey).collect(toList());
			/**
			 * Shared by all tabs; counts the valueChanged calls currently active along the chain,
			 * so a failure in a nested call can be rethrown to the tab that started it.
			 */
			private static int nestingDepth = 0;
			
			private ValueComboBox typeCombo;
			private ModuleTableModel moduleTable;
			
			private String tabTitle;
			private ModuleTypeTab nextTab;
			
			private ModuleTypeTab(Class<? extends HotSwappable> defaultFamily, AdcBaseGroup group, AdcBaseChassis chassis,
					ModuleTypeTab previousTab, TagReferenceFinder tagReferenceFinder, PropertyChangeListener titleListener) {
				setLayout(new BorderLayout());
				JPanel header = new JPanel();
				add(header, BorderLayout.NORTH);
				header.add(new JLabel("Change new base type"));
				typeCombo = new ValueComboBox();
				typeCombo.setDisablingEnabled(true);
				header.add(typeCombo);
				// Title changes reach the tabbed pane through this listener; tableChanged fires
				// them.
				addPropertyChangeListener("tabTitle", titleListener);
				
				typeCombo.setItems(typeNames, familyClasses);
				// The initial selection is made before the value listener is set at the end of the
				// constructor, so building a tab never runs valueChanged.
				typeCombo.selectValue(defaultFamily);
				boolean hasPrevious = previousTab != null;
				if (hasPrevious) {
					previousTab.nextTab = this;
				}
				moduleTable = new ModuleTableModel(group.getGroupNumber(), chassis, defaultFamily,
						tagReferenceFinder, hasPrevious ? previousTab.moduleTable : null);
				moduleTable.addTableModelListener(this);
				ModuleTableEditor ed = new ModuleTableEditor(moduleTable);
				// Names the column header viewport "columnHeader" every time a header view is
				// installed.
				add(new JScrollPane(ed) {
					@Override
					public void setColumnHeaderView(Component view) {
						super.setColumnHeaderView(view);
						getColumnHeader().setName("columnHeader");
					}
				}, BorderLayout.CENTER);
				
				ed.setColumnWidths(this, 150, 150, 400);
				typeCombo.addValueListener(this);
				tabTitle = moduleTable.getTitle();
			}
			
			/**
			 * The tab has a parent only once it is added to the tabbed pane, so disabled families
			 * can be computed here and not in the constructor.
			 */
			@Override
			public void addNotify() {
				super.addNotify();
				refreshDisallowed(null);
			}
			
			private String getTitle() {
				return tabTitle;
			}
			
			/**
			 * Changes this table to the newly chosen family, keeping a row value that can be
			 * reverted. The variable allowed holds the families the CPU does not allow. If the
			 * next tab's current family is among them, its disabled items are cleared and it is
			 * switched to the same new family; otherwise the next tab reruns valueChanged with its
			 * current selection. Either way the change travels down the whole chain. oldValue is a
			 * type name string.
			 */
			@Override
			public void valueChanged(EditableValue cb, Object oldValue) {
				ModuleRowValue moduleRowValue = null;
				ValueComboBox nextTabBaseCombo = null;
				Object[] prevSelections = null;
				try {
					++nestingDepth;
					Class<?> newFamily = (Class<?>) cb.getValue();
					moduleRowValue = moduleTable.changeFamily(newFamily, true);
					Object[] allowed = getDisallowedFamilies();
					if (nextTab != null) {
						nextTabBaseCombo = nextTab.typeCombo;
						Object nextTabFamily = nextTabBaseCombo.getValue();
						if (Stream.of(allowed).anyMatch(a -> a == nextTabFamily)) {
							prevSelections = nextTabBaseCombo.getDisabledItems();
							nextTabBaseCombo.clearDisabledItems();
							nextTabBaseCombo.setSelectedIndex(familyClasses.indexOf(newFamily));
						} else {
							nextTab.valueChanged(nextTabBaseCombo, typeNames.get(nextTabBaseCombo.getSelectedIndex()));
						}
					}
					refreshDisallowed(allowed);
				} catch (IllegalArgumentException e) {
					// Restore the previous selection without notifying this listener again
					typeCombo.addValueListener((ValueListener) null);
					typeCombo.setSelectedIndex(typeNames.indexOf((String) oldValue));
					typeCombo.addValueListener(this);
					// Reverts the table and restores the next tab's disabled items only when they
					// were changed before the failure.
					if (moduleRowValue != null) {
						moduleRowValue.revert();
						if (nextTabBaseCombo != null && prevSelections != null) {
							nextTabBaseCombo.setDisabledItems(prevSelections);
						}
					}
					// A depth above 1 means a previous tab called this one, so the exception is
					// passed up for that tab to revert too; the outermost call swallows it. The
					// finally block still decrements the depth on every path.
					if (nestingDepth > 1) {
						throw e;
					}
					return;
				} finally {
					--nestingDepth;
				}
			}
			
			private void setModelFamily(Class<? extends HotSwappable> modelFamily) {
				// A family missing from modelFamilyMap gives indexOf -1.
				typeCombo.setSelectedIndex((familyClasses.indexOf(modelFamily)));
			}
			
			/**
			 * Writes this tab's modules into the given PLC and adds its old-to-new location pairs;
			 * pairs from later tabs overwrite any equal keys.
			 */
			private void applyTo(AdcPlc plc, Map<List<Location>, List<Location>> locMap) {
				moduleTable.applyTo(plc);
				locMap.putAll(moduleTable.getModuleLocations());
			}
			
			private boolean hasChanges() {
				return moduleTable.hasChanges();
			}
			
			private void updateTabColor() {
				JideTabbedPane tabs = (JideTabbedPane) getParent();
				// A null background restores the default tab colour.
				tabs.setBackgroundAt(tabs.indexOfComponent(this), hasChanges() ? ModuleTableEditor.CHANGED_BACKGROUND : null);
			}
			
			/**
			 * The CPU model def is read from row 0, column 2 of the first tab's table. A family is
			 * excluded when that def does not allow the model def class at the same index in the
			 * parallel lists.
			 */
			private Object[] getDisallowedFamilies() {
				ModelDef cpuModelDef = (ModelDef) ((ModuleTypeTab) ((JideTabbedPane) getParent()).getComponentAt(0))
						.moduleTable.getValueAt(0, 2);
				return familyClasses.stream().filter(f -> !cpuModelDef.allows(modelDefClasses.get(familyClasses.indexOf(f))))
						.toArray(Object[]::new);
			}
			
			private void refreshDisallowed(Object[] allowed) {
				// The first tab holds the CPU and never has disabled families.
				if (((JideTabbedPane) getParent()).getComponentAt(0) != this) {
					typeCombo.setDisabledItems(allowed != null ? allowed : getDisallowedFamilies());
				}
			}
			
			@Override
			public void tableChanged(TableModelEvent e) {
				// Only a single-cell update of row 0, column 2 changes the title and the colour;
				// other edits are ignored.
				if (e.getType() == TableModelEvent.UPDATE && e.getColumn() == 2 &&
						e.getFirstRow() == 0 && e.getLastRow() == 0) {
					String title = moduleTable.getTitle();
					// Fired before tabTitle is updated so the listener receives both the old and
					// the new title.
					firePropertyChange("tabTitle", tabTitle, title);
					tabTitle = title;
					updateTabColor();
				}
			}
			
		}
	}
	
	/**
	 * Undoable edit holding both PLCs. The constructor precomputes location maps, saved custom
	 * names, new tags and module updaters, so undo and redo only swap state and repost events.
	 */
	private static class ConversionEdit extends PlcStateEdit {
		private AdcPlc originalPlc;
		private AdcPlc convertedPlc;
		private int originalWd;
		private int convertedWd;
		/**
		 * One updater per new module location; redo passes true and undo passes false.
		 */
		private List<Consumer<Boolean>> consumerActions;
		
		/**
		 * A null value means the location has no counterpart, for example the extra original
		 * modules of a combination or the extra new modules of a split.
		 */
		private Map<Location, Location> originalToConverted = new HashMap<>();
		private Map<Location, Location> convertedToOriginal = new HashMap<>();
		private Map<IdentifiablePart, List<CustomNameInstruction>> originalCustomNames = new HashMap<>();
		private Map<IdentifiablePart, List<CustomNameInstruction>> convertedCustomNames = new HashMap<>();
		
		/**
		 * Tags created for new modules at I/O addresses that the original modules did not have.
		 * Redo applies them in order; undo reverses them from last to first.
		 */
		private List<AddTagEdit> tagEdits = new ArrayList<>();
		
		private ConversionEdit(AdcPlc originalPlc, AdcPlc convertedPlc, TagReferenceFinder tagReferenceFinder,
				Map<List<Location>, List<Location>> locMap) {
			this.originalPlc = originalPlc;
			this.convertedPlc = convertedPlc;
			originalWd = project.getWatchdogTimer();
			// Clamp the watchdog time to the range supported by the new CPU
			int[] r = convertedPlc.getCpuModule().getScanWatchdogRange();
			// Example: with a range of [10, 200], a watchdog of 500 becomes 200, 5 becomes 10 and
			// 100 stays 100.
			convertedWd = originalWd < r[0] ? r[0] : (originalWd > r[1] ? r[1] : originalWd);
			
			// Only the first original location maps to the first new location; the other original
			// locations map to null. The original parts' custom names are saved so they can be
			// restored on undo.
			locMap.forEach((origLocs, newLocs) -> {
				Location origLoc = origLocs.get(0);
				Location firstNewLoc = newLocs.isEmpty() ? null : newLocs.get(0);
				AdcModule originalModule = originalPlc.getAdminModule(origLoc.getGroup(), origLoc.getBase(), origLoc.getSlot());
				List<IdentifiablePart> originalParts = null;
				if (originalModule instanceof IdentifiableModule) {
					originalToConverted.put(origLoc, firstNewLoc);
					IntStream.range(1, origLocs.size())
							.forEach(i -> originalToConverted.put(origLocs.get(i), null));
					originalParts = ((IdentifiableModule) originalModule).getIdentifiableParts();
					originalCustomNames.putAll(project.getCustomNameInstructions(originalParts));
				}
				if (!newLocs.isEmpty()) {
					// Every new module duplicates the original module found at the first original
					// location.
					newLocs.forEach(newLoc -> convertedPlc.getAdminModule(newLoc.getGroup(), newLoc.getBase(), newLoc.getSlot())
							.duplicate(originalModule));
					// Only the first new location maps back to the original; further new locations
					// map to null. Custom names are remapped from the original parts onto parts
					// gathered across all new modules.
					if (originalParts != null && !originalParts.isEmpty()) {
						AdcModule convertedModule = convertedPlc.getAdminModule(firstNewLoc.getGroup(), firstNewLoc.getBase(),
								firstNewLoc.getSlot());
						if (convertedModule instanceof IdentifiableModule) {
							convertedToOriginal.put(newLocs.get(0), origLoc);
							IntStream.range(1, newLocs.size())
									.forEach(i -> convertedToOriginal.put(newLocs.get(i), null));
						}
						List<IdentifiablePart> convertedParts = newLocs.stream().map(
								loc -> convertedPlc.getAdminModule(loc.getGroup(), loc.getBase(), loc.getSlot()))
								.filter(m -> m instanceof IdentifiableModule)
								.flatMap(m -> ((IdentifiableModule) m).getIdentifiableParts().stream()).collect(toList());
						convertedCustomNames.putAll(remapCustomNamesByPart(originalCustomNames, originalParts, convertedParts));
					}
				}
				// I/O address strings of every original module in this entry; tags created at
				// those addresses are skipped, so only new addresses produce AddTagEdits.
				Set<?> tags = tagReferenceFinder.getIoAddressStrings(
						origLocs.stream().map(loc -> originalPlc.getAdminModule(loc.getGroup(), loc.getBase(), loc.getSlot()))
								.collect(toList()));
				boolean autoAssign = !GridSettings.isManualAssign();
				newLocs.forEach(newLoc -> {
					int g = newLoc.getGroup();
					int s = newLoc.getSlot();
					AdcBaseChassis epch = convertedPlc.getBaseChassis(g, newLoc.getBase());
					epch.createTags(g, s, epch.getAdminModule(s), autoAssign, null).stream()
							.filter(t -> !tags.contains(t.getIOAddress()))
							.forEach(t -> tagEdits.add(new AddTagEdit(t, null)));
				});
			});
			
			// Builds the updaters for every new location across all entries, resolving each module
			// through its base group.
			consumerActions = locMap.values().stream().flatMap(List::stream)
					.flatMap(loc -> Stream.of(convertedPlc.getBaseGroup(loc.getGroup()))
							.map(g -> verifyAction(g.getAdminModule(loc.getBase(), loc.getSlot()), g)))
					.collect(toList());
			convertedPlc.resetConfigModules();
		}
		
		@Override
		public void undo() {
			consumerActions.forEach(c -> c.accept(false));
			convertedPlc.applyOnModules(UserDataProvider.class, c -> c.decTagUseCounts());
			convertedToOriginal.forEach((newLoc, origLoc) -> {
				int g = newLoc.getGroup();
				AdcModule m = convertedPlc.getAdminModule(g, newLoc.getBase(), newLoc.getSlot());
				((IdentifiableModule) m).applyCustomNames(project, true, null, null, convertedCustomNames);
				AdcBaseGroup newGroup = origLoc == null ? convertedPlc.getBaseGroup(g) : originalPlc.getBaseGroup(origLoc.getGroup());
				EventBus.post(new ModuleEvent(origLoc, newGroup, m, newLoc));
			});
			project.setPlcConfig(originalPlc);
			project.setWatchdogTimer(originalWd);
			PlcManager.setPlc(originalPlc);
			originalToConverted.forEach((origLoc, newLoc) -> {
				int g = origLoc.getGroup();
				int[] origGbs = origLoc.getGbs();
				AdcModule m = originalPlc.getAdminModule(g, origGbs[1], origGbs[2]);
				int[] newGbs = newLoc == null ? null : newLoc.getGbs();
				((IdentifiableModule) m).applyCustomNames(project, false, newGbs, origGbs, originalCustomNames);
				EventBus.post(new ModuleEvent(origLoc, originalPlc.getBaseGroup(g), m, null));
			});
			int tagEditSize = tagEdits.size();
			IntStream.range(0, tagEditSize).mapToObj(i -> tagEdits.get(tagEditSize - i - 1))
					.forEach(e -> e.undo());
			originalPlc.applyOnModules(UserDataProvider.class, c -> c.incTagUseCounts());
			super.undo();
			// A validation event is posted only when custom names were moved.
			if (!originalCustomNames.isEmpty()) {
				EventBus.post(new ValidationEvent2(this, ValidationAspect.VALIDATED));
			}
			ModuleRefresher.refresh(project);
			TagRefresher.refresh(project);
			// Final events announce the now-active PLC's CPU and I/O configuration.
			EventBus.post(new ModuleEvent(originalPlc.getLocalBaseGroup(), new AdcModuleKey.Location(0, 1, 0),
					originalPlc.getCpuModule(), ModuleAction.CPU_ADDED));
			EventBus.post(new ConfigEvent(originalPlc, ConfigType.IO_CONFIG));
		}
		
		@Override
		public void redo() {
			consumerActions.forEach(c -> c.accept(true));
			originalPlc.applyOnModules(UserDataProvider.class, c -> c.decTagUseCounts());
			tagEdits.forEach(e -> e.redo());
			originalToConverted.keySet().forEach(origLoc -> {
				int g = origLoc.getGroup();
				AdcModule m = originalPlc.getAdminModule(g, origLoc.getBase(), origLoc.getSlot());
				((IdentifiableModule) m).applyCustomNames(project, true, null, null, originalCustomNames);
				EventBus.post(new ModuleEvent(null, originalPlc.getBaseGroup(g), m, origLoc));
			});
			project.setPlcConfig(convertedPlc);
			project.setWatchdogTimer(convertedWd);
			PlcManager.setPlc(convertedPlc);
			// A null original location passes no original addresses to applyCustomNames.
			for (Location newLoc : convertedToOriginal.keySet()) {
				int g = newLoc.getGroup();
				int[] newGbs = newLoc.getGbs();
				AdcModule m = convertedPlc.getAdminModule(g, newGbs[1], newGbs[2]);
				Location origLoc = convertedToOriginal.get(newLoc);
				int[] origGbs = origLoc == null ? null : origLoc.getGbs();
				((IdentifiableModule) m).applyCustomNames(project, false, origGbs, newGbs, convertedCustomNames);
				EventBus.post(new ModuleEvent(newLoc, convertedPlc.getBaseGroup(g), m, null));
			}
			convertedPlc.applyOnModules(UserDataProvider.class, c -> c.incTagUseCounts());
			super.redo();
			if (!convertedCustomNames.isEmpty()) {
				EventBus.post(new ValidationEvent2(this, ValidationAspect.VALIDATED));
			}
			ModuleRefresher.refresh(project);
			TagRefresher.refresh(project);
			EventBus.post(new ModuleEvent(convertedPlc.getLocalBaseGroup(), new AdcModuleKey.Location(0, 1, 0),
					convertedPlc.getCpuModule(), ModuleAction.CPU_ADDED));
			EventBus.post(new ConfigEvent(convertedPlc, ConfigType.IO_CONFIG));
		}
	}
	
}

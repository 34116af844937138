/*
 * Builds and drives a JIDE property grid that shows and edits the properties of whichever widget
 * is selected in the HTML editor window. The constructor prepares the shared font and three file
 * choosers. buildPanel then creates the table through createPropertyTable, which registers global
 * converters and context-keyed cell editors, and wraps the property model in a quick filter. After
 * that, selectWidget, clearSelection and the lock and value-box refresh methods swap or adjust the
 * rows. The selectedWidget and widgetType fields are shared state that editor factories and file
 * filters read at the moment an editor is built or a dialog filters files. buildPanel must run
 * before any method that touches the model or table.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.model.system.AdcSystem;
import com.jidesoft.action.CommandBar;
import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.CheckBoxTreeExComboBox;
import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.FileNameChooserExComboBox;
import com.jidesoft.combobox.ListExComboBox;
import com.jidesoft.combobox.ListExComboBoxSearchable;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.DoubleConverter;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CheckBoxListComboBoxCellEditor;
import com.jidesoft.grid.CheckBoxTreeComboBoxCellEditor;
import com.jidesoft.grid.DoubleCellEditor;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.EnumCellEditor;
import com.jidesoft.grid.FileNameCellEditor;
import com.jidesoft.grid.FontNameCellEditor;
import com.jidesoft.grid.MultilineTableCellEditor;
import com.jidesoft.grid.MultilineTableCellRenderer;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableSearchable;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.jidesoft.grid.SpinnerCellEditor;
import com.jidesoft.grid.TextFieldCellEditor;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialEtchedBorder;
import com.jidesoft.swing.PartialSide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.MaskFormatter;
import javax.swing.text.PlainDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import unnamed.GadgetPalette.GadgetType;
import unnamed.WidgetPropertyTableModel.WidgetProperty;

public class ObjectPropertiesPanel {

	/**
	 * Created in buildPanel via createPropertyTable; null until then, so every method that uses it
	 * requires buildPanel first.
	 */
	private PropertyTable propertyTable;

	private PropertyPane propertyPane;
	/**
	 * Holds the unfiltered rows; the table only ever sees it through the filter field's display
	 * model.
	 */
	private WidgetPropertyTableModel propertyModel = null;

	private QuickTableFilterField filterField = null;
	// widget edit
	JFileChooser imageFileChooser = null;
	/**
	 * Its filter refreshes widgetType from selectedWidget on every call, unlike imageFileChooser,
	 * whose filter relies on widgetType having been set by chooseFile.
	 */
	JFileChooser widgetImageChooser = null;
	JFileChooser soundFileChooser = null;

	/**
	 * Read lazily by editor factories and popup panels when they are created, so it must point at
	 * the right widget before a cell starts editing.
	 */
	HmiGadget selectedWidget = null;

	/**
	 * Decides which extensions the image filters accept; set by chooseFile and overwritten by the
	 * widgetImageChooser filter.
	 */
	private GadgetType widgetType = null;

	private JPanel filterPanel = null;

	/**
	 * Plain 11-point font in the family of a default ListExComboBox, applied to the
	 * foreground-option combo so it matches other combos.
	 */
	Font font = null;

	/**
	 * Makes the show-value-box row editable only when the widget is at least as tall as it is
	 * wide, and forces the flag off otherwise. For example, width 200 and height 50 gives editable
	 * false, so the row locks and showValueBox becomes false; width 50 and height 200 unlocks it.
	 * When no such row exists, the short-circuit skips reading selectedWidget entirely.
	 */
	public void refreshValueBoxEditable() {
		List<WidgetProperty> rs = propertyModel.getPropertiesNamed(Arrays.asList(GadgetProperty.SHOW_VALUE_BOX));
		WidgetProperty p = rs.isEmpty() ? null : rs.get(0);
		boolean editable = p == null || this.selectedWidget.getGadgetData().getHeight() >= this.selectedWidget.getGadgetData().getWidth();
		if (p != null) {
			p.setEditable(editable);
			if (!editable) {
				// Passing editable here always writes false, since this branch runs only when
				// editable is false.
				this.selectedWidget.gadgetData.setShowValueBox(editable);
			}
		}
	}

	public ObjectPropertiesPanel() {

		final boolean isMac = SwingUiHelper.isMac();
		font = new Font(new ListExComboBox().getFont().getFamily(), Font.PLAIN, 11);

		soundFileChooser = isMac ? new JFileChooser(AdcSystem.getWorkDirectory()) : new JFileChooser();
		// Accepts directories so the user can navigate; the extension test is case-sensitive, so
		// "beep.WAV" is hidden.
		soundFileChooser.setFileFilter(new FileFilter() {

			@Override
			public boolean accept(File f) {
				return f.isDirectory() || f.getName().endsWith(".wav") || f.getName().endsWith(".mp3");
			}

			@Override
			public String getDescription() {
				return "Sound files (*.wav, *.mp3)";
			}
		});

		imageFileChooser = isMac ? new JFileChooser(AdcSystem.getWorkDirectory()) : new JFileChooser();
		imageFileChooser.setFileFilter(new FileFilter() {

			@Override
			public boolean accept(File f) {
				// The four listed widget types get the wider image set including .bmp; every other
				// type, or an unset widgetType, sees GIFs only.
				if (widgetType != null && (widgetType == GadgetType.BITMAP_CUSTOM_STATIC || widgetType == GadgetType.BUTTON_IMAGE
						|| widgetType == GadgetType.INDICATORS_LIGHT || widgetType == GadgetType.BUTTON_PUSH)) {
					return f.isDirectory() || f.getName().endsWith(".png") || f.getName().endsWith(".jpg") || f.getName().endsWith(".jpeg")
							|| f.getName().endsWith(".bmp") || f.getName().endsWith(".gif");
				}
				return f.isDirectory() || f.getName().endsWith(".gif");
			}

			@Override
			public String getDescription() {
				if (widgetType != null && (widgetType == GadgetType.BITMAP_CUSTOM_STATIC || widgetType == GadgetType.BUTTON_IMAGE
						|| widgetType == GadgetType.INDICATORS_LIGHT || widgetType == GadgetType.BUTTON_PUSH)) {
					return "Image files (*.png, *.jpg, *.jpeg, *.bmp, *.gif)";
				}
				return "GIF files (*.gif)";
			}
		});
		// Same choice as the image chooser but without .bmp, and the type is taken from the
		// current selection each time the filter runs.
		widgetImageChooser = isMac ? new JFileChooser(AdcSystem.getWorkDirectory()) : new JFileChooser();
		widgetImageChooser.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				if (selectedWidget != null) {
					// Refreshing here keeps the filter in step with the widget being edited even
					// if chooseFile last set a different type.
					widgetType = selectedWidget.getType();
				}
				if (widgetType != null && (widgetType == GadgetType.BITMAP_CUSTOM_STATIC || widgetType == GadgetType.BUTTON_IMAGE
						|| widgetType == GadgetType.INDICATORS_LIGHT || widgetType == GadgetType.BUTTON_PUSH)) {
					return f.isDirectory() || f.getName().endsWith(".png") || f.getName().endsWith(".jpg") || f.getName().endsWith(".jpeg")
							|| f.getName().endsWith(".gif");
				}
				return f.isDirectory() || f.getName().endsWith(".gif");
			}

			@Override
			public String getDescription() {
				if (selectedWidget != null) {
					widgetType = selectedWidget.getType();
				}
				if (widgetType != null && (widgetType == GadgetType.BITMAP_CUSTOM_STATIC || widgetType == GadgetType.BUTTON_IMAGE
						|| widgetType == GadgetType.INDICATORS_LIGHT || widgetType == GadgetType.BUTTON_PUSH)) {
					return "Image files (*.png, *.jpg, *.jpeg, *.gif)";
				}
				return "GIF files (*.gif)";
			}
		});
	}

	/**
	 * Assembles the filter field above a titled property pane and returns the container; must be
	 * called once before the panel's other methods, since it creates the table and the model they
	 * use.
	 */
	public Component buildPanel() {

		JPanel panel = new JPanel(new BorderLayout(12, 12));

		propertyTable = createPropertyTable();

		// The override replaces the pane's toolbar with a non-floating, stretched command bar that
		// paints no background.
		propertyPane = new PropertyPane(propertyTable) {
			@Override
			protected JComponent createToolBarComponent() {
				final CommandBar commandBar = new CommandBar();
				commandBar.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
				commandBar.setFloatable(false);
				commandBar.setStretch(true);
				commandBar.setPaintBackground(false);
				commandBar.setChevronAlwaysVisible(false);
				return commandBar;
			}
		};

		// set model
		propertyModel = new WidgetPropertyTableModel();
		filterPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		// The filter field wraps propertyModel, so rows added to the model later appear filtered
		// by whatever text the user typed.
		filterField = new QuickTableFilterField(propertyModel);
		filterField.setHintText("Type here to filter properties");
		filterField.setObjectConverterManagerEnabled(true);

		filterPanel.add(filterField);
		// The table gets the filter's display model, not propertyModel directly; row indexes in
		// the table are therefore display rows after filtering.
		propertyTable.setModel(filterField.getDisplayTableModel());
		// Gives one fixed display row triple the normal height; which property lands there depends
		// on the current row order and filter.
		propertyTable.setRowHeight(10, propertyTable.getRowHeight() * 3);
		filterField.getDisplayTableModel().addTableModelListener(
				e -> SwingUtilities.invokeLater(() -> propertyTable.setRowHeight(10, propertyTable.getRowHeight() * 3)));
		propertyTable.setToolTipText((String) null);

		// BEFORE_FIRST_LINE puts the filter above the pane.
		panel.add(filterPanel, BorderLayout.BEFORE_FIRST_LINE);
		propertyPane.setBorder(new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED, PartialSide.NORTH),
				"Object Properties", JideTitledBorder.LEADING, JideTitledBorder.ABOVE_TOP));
		panel.add(propertyPane, BorderLayout.CENTER);
		return panel;
	}

	public void repaintTable() {
		this.propertyTable.repaint();
	}

	/**
	 * When the widget is locked, width, height, x and y become read-only and every other property
	 * stays editable; when unlocked, all properties are editable. It does nothing with no
	 * selection, and it changes only the editable flags, so callers repaint if needed.
	 */
	public void updateLockedEditable() {
		if (this.selectedWidget != null) {
			final boolean lcked = this.selectedWidget.getGadgetData().isLocked();
			// Converts the GadgetProperty constants to their names because the rows are matched by
			// name.
			final List<String> ps = Arrays.asList(GadgetProperty.WIDTH, GadgetProperty.HEIGHT, GadgetProperty.X_COORDINATE, GadgetProperty.Y_COORDINATE)
					.stream().map(gadgetProperty -> gadgetProperty.getName()).collect(Collectors.toList());
			List<WidgetProperty> originalProperties = this.propertyModel.getOriginalProperties(true);
			for (var p : originalProperties) {
				p.setEditable(!lcked || !ps.contains(p.getName()));
			}
		}
	}

	/**
	 * Tries to commit any open cell edit and, if the editor rejects the value, cancels it, so no
	 * editor is ever left open on return.
	 */
	public void stopEditing() {
		TableCellEditor editor = this.propertyTable.getCellEditor();
		if (editor != null) {
			if (!editor.stopCellEditing()) {
				editor.cancelCellEditing();
			}
		}

	}

	/**
	 * Empties the rows before dropping the widget reference, so no row is left pointing at a
	 * widget that is no longer selected.
	 */
	public void clearSelection() {
		propertyModel.setOriginalProperties(List.of());
		repaintTable();
		this.selectedWidget = null;
	}

	/**
	 * Sets widgetType first because the image chooser's filter reads it while the dialog lists
	 * files. Returns the chosen file on approval and null on cancel or close.
	 */
	public File chooseFile(GadgetType widgetType) {
		this.widgetType = widgetType;
		propertyTable.setEditingRow(3);
		int resp = imageFileChooser.showOpenDialog(SwingUiHelper.getMainFrame());
		if (resp == JFileChooser.APPROVE_OPTION) {
			return imageFileChooser.getSelectedFile();
		}
		return null;
	}

	/**
	 * Skips the rebuild when the same widget is passed again and is still selected, which avoids
	 * resetting the rows and closing an editor needlessly.
	 */
	public void selectWidget(HmiGadget widget) {
		if (selectedWidget == widget && widget.isSelected()) {
			return;
		}
		// Commits or cancels any pending edit while selectedWidget still points at the old widget,
		// so the value is not applied to the new one.
		stopEditing();
		var ws = HtmlEditorWindow.getInstance().getSelectedWidgets();
		// A passed widget that is no longer selected falls back to the first widget selected in
		// the editor window, or to null when none are selected.
		selectedWidget = widget.isSelected() ? widget : ws.isEmpty() ? null : ws.get(0);
		// Each property type builds its property against the whole selection list, so one row can
		// act on several widgets; types that return null for this selection are dropped.
		List<WidgetProperty> list = selectedWidget == null ? List.of()
				: selectedWidget.getPropertyTypes().stream().map(propertyType -> propertyType.createProperty(ws)).filter(p -> p != null).collect(Collectors.toList());
		propertyModel.setOriginalProperties(list);
		propertyTable.expandFirstLevel();
	}

	/**
	 * Registers converters and editors in the static JIDE managers, so they apply to every
	 * property table in the application, then builds the table. Properties pick an editor by value
	 * type plus EditorContext name; the same type, such as String, can map to many editors, one
	 * per context.
	 */
	private PropertyTable createPropertyTable() {
		// Defaults are installed first so the registrations below replace them for the same type
		// and context.
		ObjectConverterManager.initDefaultConverter();
		CellEditorManager.initDefaultEditor();

		// Shows doubles with exactly two decimals, so 3.14159 renders as "3.14" and 2 as "2.00".
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setMinimumFractionDigits(2);
		decimalFormat.setMaximumFractionDigits(2);
		final DoubleConverter doubleConverter = new DoubleConverter(decimalFormat);
		ObjectConverterManager.registerConverter(Double.class, doubleConverter);
		// Editing uses a separate format allowing up to ten decimals, so a typed 3.14159 survives
		// the edit even though the cell shows "3.14".
		CellEditorManager.registerEditor(Double.class, new CellEditorFactory() {
			@Override
			public CellEditor create() {
				// DoubleCellEditor with its own DecimalFormat
				DoubleCellEditor editor = new DoubleCellEditor();
				DecimalFormat df = new DecimalFormat();
				df.setMinimumFractionDigits(2);
				df.setMaximumFractionDigits(10);
				editor.setConverter(new DoubleConverter(df));
				return editor;
			}
		});
		// widget editings
		CellEditorManager.registerEditor(String[].class, new CellEditorFactory() {
			@Override
			public CellEditor create() {
				return new CheckBoxListComboBoxCellEditor();
			}
		}, new EditorContext("MULTIPLE_SELECTOR"));

		CellEditorManager.registerEditor(String[].class, new CellEditorFactory() {
			@Override
			public CellEditor create() {
				return new SelectTagsPopupEditor();
			}
		}, new EditorContext("TAG_SELECTOR"));
		CellEditorManager.registerEditor(String[].class, new CellEditorFactory() {
			@Override
			public CellEditor create() {
				return new ColorVariablesCheckBoxComboBoxCellEditor();
			}
		}, new EditorContext("COLOR_SELECTOR"));
		// custom selector

		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			@Override
			public CellEditor create() {
				return new VisibleByTagPopupEditor();
			}
		}, new EditorContext("VISIBLE_BY_TAG_SELECTOR"));

		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			@Override
			public CellEditor create() {
				return new EnabledByTagPopupEditor();
			}
		}, new EditorContext("ENABLE_BY_TAG_SELECTOR"));

		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			@Override
			public CellEditor create() {
				return new BitMediatedPopupEditor();
			}
		}, new EditorContext("VISIBLE_BIT_SELECTOR"));

		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			@Override
			public CellEditor create() {
				return new RangeMediatedPopupEditor();
			}
		}, new EditorContext("VISIBLE_RANGE_SELECTOR"));

		// The combo's items come from the selected widget's image-set options at the moment the
		// editor is created, ignoring the passed model, so a widget must be selected before this
		// editor opens.
		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {

			@Override
			public CellEditor create() {
				return new FontNameCellEditor() {
					protected ListExComboBox createListComboBox(ComboBoxModel comboBoxModel, Class type) {
						ListExComboBox comboBox = new ListExComboBox(selectedWidget.getImageSetOptions());

						comboBox.setEditable(false);
						// The shared panel font is applied only to this variant; the
						// COMBO_SELECTOR variant below keeps the default.
						comboBox.setFont(font);
						// Attaching a searchable lets the user jump to an item by typing even
						// though the combo is not editable.
						new ListExComboBoxSearchable(comboBox);
						return comboBox;
					}
				};
			}
		}, new EditorContext("FOREGROUND_OPTION_SELECTOR"));

		// theme selection
		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {

			@Override
			public CellEditor create() {
				// The chooser combo is disabled, unfocusable and non-editable, so a theme cell
				// shows its file name but cannot be changed here.
				return new FileNameCellEditor() {
					@Override
					protected FileNameChooserExComboBox createFileNameChooserComboBox() {
						FileNameChooserExComboBox fileNameChooserExComboBox = new FileNameChooserExComboBox();
						fileNameChooserExComboBox.setFocusable(false);
						fileNameChooserExComboBox.setEditable(false);
						fileNameChooserExComboBox.setEnabled(false);
						return fileNameChooserExComboBox;
					}
				};
			}
		}, new EditorContext("STYLE_THEME_SELECTOR"));

		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			@Override
			public CellEditor create() {
				return new FontNameCellEditor() {
					protected ListExComboBox createListComboBox(ComboBoxModel comboBoxModel, Class type) {
						ListExComboBox comboBox = new ListExComboBox(selectedWidget.getImageSetOptions());

						comboBox.setEditable(false);
						new ListExComboBoxSearchable(comboBox);
						return comboBox;
					}
				};
			}
		}, new EditorContext("COMBO_SELECTOR"));

		CellEditorManager.registerEditor(Integer.class, new CellEditorFactory() {
			@Override
			public CellEditor create() {
				// The editor is bound to whichever widget is selected at creation time.
				IntegerComboCellEditor cmb = new IntegerComboCellEditor();
				cmb.setWidget(selectedWidget);
				return cmb;
			}
		}, new EditorContext("INTEGER_COMBO_SELECTOR"));

		CellEditorManager.registerEditor(Integer.class, new CellEditorFactory() {
			public CellEditor create() {
				return new SpinnerCellEditor() {
					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
						return super.getTableCellEditorComponent(table, value, isSelected, row, column);
					}

					// Negative results are raised to zero, so -5 becomes 0 while 7 stays 7.
					public Object getCellEditorValue() {
						Integer value = (Integer) super.getCellEditorValue();
						if (value < 0)
							value = 0;
						return value;
					}
				};
			}
		}, new EditorContext("SPINNER"));

		CellEditorManager.registerEditor(Integer.class, new CellEditorFactory() {
			public CellEditor create() {
				return new SpinnerCellEditor() {
					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
						return super.getTableCellEditorComponent(table, value, isSelected, row, column);
					}

					// The remainder keeps the sign of the input in Java, so 370 becomes 10, 720
					// becomes 0 and -30 stays -30.
					public Object getCellEditorValue() {
						Integer value = (Integer) super.getCellEditorValue();
						return value % 360;
					}
				};
			}
		}, new EditorContext("ROT_SPINNER"));

		CellEditorManager.registerEditor(Integer.class, new CellEditorFactory() {
			public CellEditor create() {
				return new SpinnerCellEditor() {
					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
						return super.getTableCellEditorComponent(table, value, isSelected, row, column);
					}

					// Clamps into 0 to 12: -3 becomes 0, 15 becomes 12.
					public Object getCellEditorValue() {
						Integer value = (Integer) super.getCellEditorValue();
						if (value < 0)
							value = 0;
						if (value > 12)
							value = 12;
						return value;
					}
				};
			}
		}, new EditorContext("DIGIT_LIMIT_0_12"));

		CellEditorManager.registerEditor(Integer.class, new CellEditorFactory() {
			public CellEditor create() {
				return new SpinnerCellEditor() {
					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
						return super.getTableCellEditorComponent(table, value, isSelected, row, column);
					}

					// Clamps into 1 to 12: 0 becomes 1, 20 becomes 12.
					public Object getCellEditorValue() {
						Integer value = (Integer) super.getCellEditorValue();
						if (value < 1)
							value = 1;
						if (value > 12)
							value = 12;
						return value;
					}
				};
			}
		}, new EditorContext("DIGIT_LIMIT_1_12"));

		CellEditorManager.registerEditor(String[].class, new CellEditorFactory() {
			@Override
			public CellEditor create() {
				return new WidgetGroupCellEditor();
			}
		}, new EditorContext("GROUP_SELECTOR"));

		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			@Override
			public CellEditor create() {
				return new MultiStateEditorCellEditor();
			}
		}, new EditorContext("MULTI_STATE_SELECTOR"));

		// This context and SOUND_FILE_SELECTOR both open the sound chooser, so both offer only
		// .wav and .mp3 files.
		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			@Override
			public CellEditor create() {
				return new JideFileSelectorFieldCellEditor(soundFileChooser);
			}
		}, new EditorContext("EDITOR_FILE_CHOOSER"));

		// Registered under the stock file-name context, so default file properties use the image
		// chooser, whose filter depends on the last widgetType.
		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			@Override
			public CellEditor create() {
				return new JideFileSelectorFieldCellEditor(imageFileChooser);
			}
		}, FileNameCellEditor.CONTEXT);

		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			@Override
			public CellEditor create() {
				return new JideFileSelectorFieldCellEditor(soundFileChooser);
			}
		}, new EditorContext("SOUND_FILE_SELECTOR"));

		CellEditorManager.registerEditor(String[].class, new CellEditorFactory() {

			@Override
			public CellEditor create() {
				return new CheckBoxListComboBoxCellEditor();
			}
		}, new EditorContext("ABCDE"));

		MaskFormatter formatter = null;
		try {
			// The mask is fixed; with literals excluded, the value holds only the digits, so typed
			// "123-45-6789" gives "123456789".
			formatter = new MaskFormatter("###-##-####");
			formatter.setValueContainsLiteralCharacters(false);
		} catch (ParseException exc) {
			// ignored
		}

		// document that rejects input beyond a maximum length
		class TextLimiter extends PlainDocument {
			private int max;

			TextLimiter(int max) {
				this.max = max;
			}

			@Override
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				if (str == null) {
					return;
				} else if ((getLength() + str.length()) <= max) {
					super.insertString(offs, str, a);
				}
			}
		}

		// Every editor built for this context gets its own document with the same limit.
		EditorContext context = new EditorContext("TextLimiter");

		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			public CellEditor create() {
				TextFieldCellEditor textFieldCellEditor = new TextFieldCellEditor(String.class);
				textFieldCellEditor.getTextField().setDocument(new TextLimiter(15));
				return textFieldCellEditor;
			}
		}, context);

		// Same pattern with a 12-character cap, again with a separate document for each editor of
		// this context.
		EditorContext context12Digit = new EditorContext("TextLimiter_12");
		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			public CellEditor create() {
				TextFieldCellEditor textFieldCellEditor = new TextFieldCellEditor(String.class);
				textFieldCellEditor.getTextField().setDocument(new TextLimiter(12));
				return textFieldCellEditor;
			}
		}, context12Digit);

		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {

			@Override
			public CellEditor create() {
				// Keeps the standard font-name list from the superclass but makes it
				// selection-only with type-to-search.
				return new FontNameCellEditor() {
					protected ListExComboBox createListComboBox(ComboBoxModel comboBoxModel, Class type) {
						ListExComboBox comboBox = super.createListComboBox(comboBoxModel, type);
						comboBox.setEditable(false);
						new ListExComboBoxSearchable(comboBox);
						return comboBox;
					}
				};
			}
		}, new EditorContext("FontName-Noneditable"));

		// Registers a converter and an enum editor for Priority under the converter's own context,
		// so a property using that context shows Low to Urgent as choices.
		final EnumConverter priorityConverter = new EnumConverter(Priority.class);
		ObjectConverterManager.registerConverter(priorityConverter.getType(), priorityConverter, priorityConverter.getContext());
		CellEditorManager.registerEditor(priorityConverter.getType(), new CellEditorFactory() {
			@Override
			public CellEditor create() {
				return new EnumCellEditor(priorityConverter);
			}
		}, new EditorContext(priorityConverter.getName()));

		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			@Override
			public CellEditor create() {
				// Rebuilds the editor component on each edit: it copies the table's colors and
				// font onto the text area, loads the value, and returns the scroll pane rather
				// than the bare area.
				return new MultilineTableCellEditor() {
					@Override
					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
						if (table != null) {
							JideSwingUtilities.installColorsAndFont(_textArea, table.getBackground(), table.getForeground(), table.getFont());
						}
						setCellEditorValue(value);
						if (table != null) {
							customizeTextArea();
						}
						// A style of 0 leaves the text area's editability untouched; any other
						// style makes it editable only when the style is 3.
						if (getTextArea() != null && getEditorStyle() != 0) {
							getTextArea().setEditable(getEditorStyle() == 3);
						}
						return _scrollPane;
					}

				};
			}
		}, new EditorContext("Text"));
		CellEditorManager.registerEditor(String[].class, new CellEditorFactory() {
			@Override
			public CellEditor create() {
				// The tree combo is made editable and told to search user objects, so typing can
				// select matching nodes.
				return new CheckBoxTreeComboBoxCellEditor() {
					@Override
					public ExComboBox createExComboBox() {
						CheckBoxTreeExComboBox exComboBox = (CheckBoxTreeExComboBox) super.createExComboBox();
						exComboBox.setSearchUserObjectToSelect(true);
						exComboBox.setEditable(true);
						return exComboBox;
					}
				};
			}
		}, CheckBoxTreeComboBoxCellEditor.CONTEXT);

		// Lets TreePath values round-trip through text. toString uses the path's own string form
		// and gives "" for null.
		ObjectConverterManager.registerConverter(TreePath.class, new ObjectConverter() {
			@Override
			public String toString(Object object, ConverterContext context) {
				if (object instanceof TreePath) {
				}
				return object == null ? "" : object.toString();
			}

			@Override
			public boolean supportToString(Object object, ConverterContext context) {
				return true;
			}

			// Keeps the text from the first '[' onward, requires a closing ']', and splits the
			// inside on commas. For example, "path [root, a, b]" yields a path of "root", " a", "
			// b"; the leading spaces remain because only the whole string is trimmed. Text without
			// brackets gives null, and "[]" gives a path of one empty element.
			@Override
			public Object fromString(String string, ConverterContext context) {
				if (string == null) {
					return null;
				}
				String text = string.trim();
				int ix = text.indexOf("[");
				if (ix >= 0) {
					text = text.substring(ix);
				}
				if (text.startsWith("[") && text.endsWith("]")) {
					text = text.substring(1, text.length() - 1);
					String[] elements = text.split(",");
					Object[] p = new Object[elements.length];
					for (int i = 0; i < p.length; i++) {
						p[i] = new DefaultMutableTreeNode(elements[i]);
					}
					return new TreePath(elements);
				}
				return null;
			}

			@Override
			public boolean supportFromString(String string, ConverterContext context) {
				return true;
			}
		});

		// The override swaps in a multiline renderer for the value column of any row named "Text",
		// creating a new renderer on each call, and leaves every other cell to the default lookup.
		propertyTable = new PropertyTable() {
			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				Property property = getPropertyTableModel().getPropertyAt(row);
				if (property != null && "Text".equals(property.getName()) && column == 1) {
					return new MultilineTableCellRenderer();
				}
				return super.getCellRenderer(row, column);
			}
		};

		propertyTable.setPreferredScrollableViewportSize(new Dimension(400, 600));

		PropertyTableSearchable searchable = new PropertyTableSearchable(propertyTable);
		// Recursive search also matches rows nested inside collapsed categories.
		searchable.setRecursive(true);

		propertyTable.setTableStyleProvider(new RowStripeTableStyleProvider());

		return propertyTable;
	}

	/**
	 * A combo whose popup edits multi-state values for the widget selected when the combo is
	 * constructed; the popup panel is built once and returned on every popup request.
	 */
	class StringComboBox extends AbstractComboBox {

		private MultiStateEditorPanel popupPanel = null;

		public StringComboBox() {
			super(0);
			setType(String.class);
			initComponent();
			popupPanel = new MultiStateEditorPanel(selectedWidget);
		}

		@Override
		public EditorComponent createEditorComponent() {
			// An editable combo shows a text field for the value; otherwise it shows a renderer
			// only.
			if (isEditable()) {
				return new DefaultTextFieldEditorComponent(this, getType());
			} else {
				return new DefaultRendererComponent(this, getType());
			}
		}

		@Override
		public PopupPanel createPopupComponent() {
			return popupPanel;
		}

		public AbstractButton createButtonComponent() {
			return new JideButton("...");
		}

	}

	/**
	 * Mirrors StringComboBox for String[] values, with a radio-button group panel bound to the
	 * widget selected at construction as its popup.
	 */
	class StringArrayComboBox extends AbstractComboBox {

		private RadioButtonGroupPanel popupPanel = null;

		public StringArrayComboBox() {
			super(0);
			setType(String[].class);
			initComponent();
			popupPanel = new RadioButtonGroupPanel(selectedWidget);
		}

		@Override
		public EditorComponent createEditorComponent() {
			if (isEditable()) {
				return new DefaultTextFieldEditorComponent(this, getType());
			} else {
				return new DefaultRendererComponent(this, getType());
			}
		}

		@Override
		public PopupPanel createPopupComponent() {
			return popupPanel;
		}

		public AbstractButton createButtonComponent() {
			return new JideButton("...");
		}

	}

	/**
	 * Values for the Priority enum editor, listed in their declaration order.
	 */
	protected enum Priority {
		Low, Normal, High, Urgent
	}

}

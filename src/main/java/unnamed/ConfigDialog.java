/*
 * Modal settings dialog that shows the editor's grid, ruler, page-tab and selection-colour
 * settings from GridSettings and writes edits back to them. The constructor builds the controls,
 * lays them out, and fills them through loadSettings before calling pack. OK and Apply both go
 * through applySettings. It pairs each stored value with its control's value in a ToggleValue and
 * hands the lot to UndoHistory. OK then disposes the dialog, while Apply reloads the controls and
 * stays open. Cancel only disposes, so nothing entered in the dialog reaches GridSettings.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.jidesoft.swing.JideComboBox;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class ConfigDialog extends BaseDialog {
	/**
	 * Fixed choices for gridColorCombo; the label is what the combo displays, and findColorOption
	 * hands back these same instances so the combo can match them.
	 */
	private static final ColorOption colorChoices[] = {
			new ColorOption(Color.BLACK, "Black"),
			new ColorOption(Color.BLUE, "Blue"), new ColorOption(Color.RED, "Red") };
	/**
	 * Created at field initialisation so initComponents can set its border before the constructor
	 * gives it its layout; it holds editorViewPanel above the button row.
	 */
	private JPanel contentPanel = new JPanel();
	private JLabel gridSizeLabel;
	private JCheckBox snapToGridCheck;
	private JCheckBox showGridCheck;
	private JideComboBox gridSizeCombo;
	private JideComboBox gridPointSizeCombo;
	private JideComboBox gridColorCombo;
	private JideComboBox tabPlacementCombo;
	private JCheckBox showRulerCheck;
	private JButton selectionColorButton;
	private JButton cancelButton;
	private JButton applyButton;
	private JButton okButton;
	private JPanel editorViewPanel;
	/**
	 * Child panel of selectionColorButton whose background holds the pending selection colour;
	 * applySettings reads the colour back from here, so until OK or Apply it is the only place the
	 * user's pick lives.
	 */
	private JPanel colorSwatch;

	/**
	 * Create the dialog.
	 */
	public ConfigDialog() {
		// The main frame is passed to the base dialog as its owner.
		super(SwingUiHelper.getMainFrame());
		initComponents();
		setBounds(100, 100, 339, 469);
		okButton = new JButton("OK");
		// The dispose is passed in as the runnable, so it runs only after applySettings has
		// recorded every change.
		okButton.addActionListener(event -> applySettings(() -> dispose()));
		addOkButton(okButton);
		cancelButton = new JButton("Cancel");
		// Disposes without calling applySettings, so control states and any swatch pick are thrown
		// away.
		cancelButton.addActionListener(event -> dispose());
		addCancelButton(cancelButton);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		applyButton = new JButton("Apply");
		applyButton.setVerticalAlignment(SwingConstants.TOP);
		// Reloading after applying makes the controls show what GridSettings now holds, and the
		// dialog stays open.
		applyButton.addActionListener(event -> applySettings(() -> loadSettings()));
		
		// Horizontally the editor panel fills the width, and below it Cancel, Apply and OK sit at
		// fixed widths of 65, 59 and 47 with 7-pixel gaps; the stretchable leading gap pushes that
		// row to the right edge.
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(
				gl_contentPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_contentPanel.createSequentialGroup()
						.addPreferredGap(ComponentPlacement.RELATED, 47, Short.MAX_VALUE)
						.addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
						.addGap(7)
						.addComponent(applyButton, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
						.addGap(7)
						.addComponent(okButton, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
						.addGap(7))
					.addGroup(Alignment.TRAILING, gl_contentPanel.createSequentialGroup()
						.addGroup(gl_contentPanel.createParallelGroup(Alignment.TRAILING)
							.addComponent(editorViewPanel, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE))
						.addContainerGap())
		);
		// Vertically the editor panel is fixed at 212 pixels, a stretchable gap follows, and the
		// buttons share one row 3 pixels above the bottom.
		gl_contentPanel.setVerticalGroup(
				gl_contentPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_contentPanel.createSequentialGroup()
						.addComponent(editorViewPanel, GroupLayout.PREFERRED_SIZE, 212, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(gl_contentPanel.createParallelGroup(Alignment.TRAILING, false)
							.addComponent(cancelButton)
							.addComponent(applyButton)
							.addComponent(okButton))
						.addGap(3))
		);
		contentPanel.setLayout(gl_contentPanel);
		// The content pane holds contentPanel at a fixed 284 by 316 with a 1-pixel inset on the
		// top and left.
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(1)
					.addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, 284, GroupLayout.PREFERRED_SIZE))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(1)
					.addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, 316, GroupLayout.PREFERRED_SIZE))
		);
		getContentPane().setLayout(groupLayout);
		// Must come after initComponents, which creates the controls it writes to, and before
		// pack, so the stored values show on first display.
		loadSettings();
		// pack runs last so the dialog's size comes from the layouts, replacing the 339 by 469
		// size given by setBounds.
		pack();
	}

	/**
	 * Creates the controls, sets the dialog's fixed size, modality, title and icon, and lays out
	 * editorViewPanel. The combos get their item lists here but no selection; loadSettings
	 * supplies that.
	 */
	private void initComponents() {
		gridSizeLabel = new JLabel();
		snapToGridCheck = new JCheckBox();
		showGridCheck = new JCheckBox();
		gridSizeCombo = new JideComboBox();
		gridPointSizeCombo = new JideComboBox();
		gridColorCombo = new JideComboBox();
		tabPlacementCombo = new JideComboBox();
		showRulerCheck = new JCheckBox();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
		// Being modal, the dialog's setVisible call blocks its caller until the dialog is
		// disposed.
		setModal(true);
		setTitle("HMI Editor Configuration");
		setIconImage(Toolkit
				.getDefaultToolkit()
				.getImage(
						ConfigDialog.class
								.getResource("/apps/images/htmleditor/settings.png")));
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		// Despite their names, this label reads "Grid Point Size:" and is paired in the layout
		// with gridPointSizeCombo, while gridSizeLabel reads "Grid Size:" and sits beside
		// gridSizeCombo.
		JLabel lblGridSize = new JLabel("Grid Point Size:");

		JLabel lblGridColor = new JLabel("Grid Point Color:");

		JLabel lblPageTabPlacement = new JLabel("Page Tab Placement:");

		editorViewPanel = new JPanel();
		editorViewPanel.setBorder(new TitledBorder(UIManager
				.getBorder("TitledBorder.border"), "Editor View",
				TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0,
						0)));

		gridSizeLabel = new JLabel("Grid Size:");

		showGridCheck = new JCheckBox("Show Grid");

		gridSizeCombo = new JideComboBox();
		// applySettings parses the selected item with Integer.valueOf, so every item must be a
		// decimal integer; loadSettings selects by the same text, e.g. a stored size of 32 selects
		// "32".
		gridSizeCombo.setModel(new DefaultComboBoxModel<>(new String[] {
				"8", "16", "32", "64" }));
		gridSizeCombo.setName("");

		gridColorCombo = new JideComboBox();
		gridColorCombo.setModel(new DefaultComboBoxModel<>(colorChoices));

		gridPointSizeCombo = new JideComboBox();
		gridPointSizeCombo.setModel(new DefaultComboBoxModel<>(new String[] {
				"2", "3", "4", "5" }));
		snapToGridCheck = new JCheckBox("Snap to Grid");

		tabPlacementCombo = new JideComboBox();
		// These names must match the ones placementIndex and placementName test for; e.g. "Right"
		// maps to SwingConstants.RIGHT.
		tabPlacementCombo.setModel(new DefaultComboBoxModel<>(new String[] {
				"Left", "Right", "Bottom" }));
		showRulerCheck = new JCheckBox("Show Ruler");
		showRulerCheck.setSelected(true);

		colorSwatch = new JPanel();
		colorSwatch.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		// The swatch takes the stored colour here, not in loadSettings, so the reload after Apply
		// does not reset it.
		colorSwatch.setBackground(GridSettings.getSelectionColor());
		selectionColorButton = new JButton();
		selectionColorButton.setMargin(new Insets(2, 2, 2, 2));
		selectionColorButton.setIconTextGap(0);
		selectionColorButton.setHorizontalTextPosition(SwingConstants.LEFT);
		selectionColorButton.setForeground(new Color(51, 51, 255));
		selectionColorButton.setFocusable(false);
		// The swatch is added as a child component, so the button face shows the chosen colour.
		selectionColorButton.add(colorSwatch);
		selectionColorButton.addActionListener(event -> {
			// The chooser opens on the swatch's current colour; cancelling returns null and
			// leaves the swatch unchanged, and a pick is only stored once OK or Apply runs.
			Color newColor = JColorChooser.showDialog(this, "Choose Color",
					colorSwatch.getBackground());
			
			if (newColor != null) {
				colorSwatch.setBackground(newColor);
			}
		});
		
		JLabel lblColor = new JLabel("Selection Color:");
		
		// Rows run top to bottom as snap, ruler, show grid, then grid size, point size and grid
		// colour indented 21 pixels under Show Grid, then tab placement and selection colour.
		GroupLayout gl_editorViewPanel = new GroupLayout(editorViewPanel);
		gl_editorViewPanel.setHorizontalGroup(
				gl_editorViewPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_editorViewPanel.createSequentialGroup()
						.addContainerGap()
						.addGroup(gl_editorViewPanel.createParallelGroup(Alignment.LEADING)
							.addComponent(showGridCheck)
							.addGroup(gl_editorViewPanel.createSequentialGroup()
								.addGap(21)
								.addGroup(gl_editorViewPanel.createParallelGroup(Alignment.LEADING)
									.addGroup(gl_editorViewPanel.createSequentialGroup()
										.addComponent(lblGridColor, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
										.addGap(3)
										.addComponent(gridColorCombo, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))
									.addGroup(gl_editorViewPanel.createSequentialGroup()
										.addGroup(gl_editorViewPanel.createParallelGroup(Alignment.LEADING)
											.addComponent(lblGridSize)
											.addComponent(gridSizeLabel))
										.addGap(18)
										.addGroup(gl_editorViewPanel.createParallelGroup(Alignment.LEADING)
											.addComponent(gridSizeCombo, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
											.addComponent(gridPointSizeCombo, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)))))
							.addGroup(gl_editorViewPanel.createSequentialGroup()
								.addComponent(lblPageTabPlacement)
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addComponent(tabPlacementCombo, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))
							.addGroup(gl_editorViewPanel.createParallelGroup(Alignment.TRAILING, false)
								.addComponent(showRulerCheck, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(snapToGridCheck, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE))
								.addGroup(gl_editorViewPanel.createSequentialGroup()
									.addComponent(lblColor)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(selectionColorButton, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)))
						.addContainerGap(64, Short.MAX_VALUE))
		);
		gl_editorViewPanel.setVerticalGroup(
				gl_editorViewPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_editorViewPanel.createSequentialGroup()
						.addComponent(snapToGridCheck, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(showRulerCheck, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(showGridCheck, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_editorViewPanel.createParallelGroup(Alignment.BASELINE)
							.addComponent(gridSizeLabel)
							.addComponent(gridSizeCombo, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_editorViewPanel.createParallelGroup(Alignment.BASELINE)
							.addComponent(lblGridSize)
							.addComponent(gridPointSizeCombo, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_editorViewPanel.createParallelGroup(Alignment.BASELINE)
							.addComponent(lblGridColor)
							.addComponent(gridColorCombo, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(gl_editorViewPanel.createParallelGroup(Alignment.BASELINE)
							.addComponent(lblPageTabPlacement)
							.addComponent(tabPlacementCombo, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_editorViewPanel.createParallelGroup(Alignment.TRAILING)
							.addComponent(lblColor)
							.addComponent(selectionColorButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
						.addGap(219))
		);
		editorViewPanel.setLayout(gl_editorViewPanel);
	}

	/**
	 * Copies GridSettings into the controls. Integer settings become strings to match the String
	 * combo items, and tab placement goes through placementName. The swatch is not touched here.
	 */
	private void loadSettings() {
		gridSizeCombo.setSelectedItem(GridSettings.getGridSize() + "");
		// ColorOption has no equals, so only an instance taken from colorChoices can be matched by
		// the combo.
		gridColorCombo.setSelectedItem(findColorOption(GridSettings.getGridColor()));
		showGridCheck.setSelected(GridSettings.isShowGrid());
		showRulerCheck.setSelected(GridSettings.isShowRuler());
		snapToGridCheck.setSelected(GridSettings.isSnapToGrid());
		gridPointSizeCombo.setSelectedItem(GridSettings.getGridPointSize() + "");
		tabPlacementCombo.setSelectedItem(placementName(GridSettings.getPageTabPlacement()));
	}

	@SuppressWarnings("unlikely-arg-type")
	private ColorOption findColorOption(Color color) {
		for (ColorOption opt : colorChoices) {
			if (opt.color.equals(color)) {
				return opt;
			}
		}

		return new ColorOption(color, color.toString());
	}

	/**
	 * Builds one ToggleValue per setting from the stored value, the control's value and a callback
	 * that writes GridSettings and, for most settings, updates the editor. It registers them with
	 * UndoHistory, then runs runnable. Every combo must have a selection, because each selected
	 * item is cast and the numeric ones are parsed with Integer.valueOf.
	 */
	private void applySettings(Runnable runnable) {
		// Fetched once and captured by all the callbacks below.
		HtmlEditorWindow editor = HtmlEditorWindow.getInstance();
		ToggleValue<Boolean> snapChange = new ToggleValue<>(GridSettings.isSnapToGrid(), snapToGridCheck.isSelected(), snap -> {
			GridSettings.setSnapToGrid(snap);
			// The editor's toggle method takes no value, so the callback stores the flag and then
			// asks the editor to flip its own state.
			editor.toggleSnapToGrid();
		});

		ToggleValue<Boolean> rulerChange = new ToggleValue<>(GridSettings.isShowRuler(), showRulerCheck.isSelected(), ruler -> {
			GridSettings.setShowRuler(ruler);
			editor.toggleShowRuler();
		});

		ToggleValue<Boolean> showChange = new ToggleValue<>(GridSettings.isShowGrid(), showGridCheck.isSelected(), show -> {
			GridSettings.setShowGrid(show);
			editor.toggleShowGrid();
		});

		ToggleValue<Integer> gridSizeChange = new ToggleValue<>(GridSettings.getGridSize(), Integer.valueOf((String) gridSizeCombo.getSelectedItem()), size -> {
			GridSettings.setGridSize(size);
			editor.setGridSize(size);
		});

		ToggleValue<Integer> gridSizeChange2 = new ToggleValue<>(GridSettings.getGridPointSize(), Integer.valueOf((String) gridPointSizeCombo.getSelectedItem()), sizes -> {
			GridSettings.setGridPointSize(sizes);
			editor.setGridPointSize(sizes);
		});

		ToggleValue<Color> colorChange = new ToggleValue<>(GridSettings.getGridColor(), ((ColorOption) gridColorCombo.getSelectedItem()).color, color2 -> {
			GridSettings.setGridColor(color2);
			editor.setGridColor(color2);
		});

		// Only GridSettings is updated for the selection colour; no editor method is called.
		ToggleValue<Color> colorChange2 = new ToggleValue<>(GridSettings.getSelectionColor(), colorSwatch.getBackground(), color2 -> {
			GridSettings.setSelectionColor(color2);
		});

		ToggleValue<Integer> tabPlaceChange = new ToggleValue<>(GridSettings.getPageTabPlacement(), placementIndex((String) tabPlacementCombo.getSelectedItem()), tab -> {
			GridSettings.setPageTabPlacement(tab);
			// GridSettings keeps the SwingConstants code, while the editor is given the matching
			// name.
			editor.setPageTabPlacement(placementName(tab));
		});

		// non-short-circuit OR so that every change is applied
		UndoHistory.performActions(() -> {
			// The first lambda calls applyOff on every change and the second applyOn; in either,
			// if any change reports true, one ValidationEvent2 marked VALIDATED is posted and the
			// editor repaints once.
			if (snapChange.applyOff() | rulerChange.applyOff() | showChange.applyOff() | gridSizeChange.applyOff()
					| gridSizeChange2.applyOff() | colorChange.applyOff() | colorChange2.applyOff() | tabPlaceChange.applyOff()) {
				EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
				HtmlEditorWindow.getInstance().repaint();
			}
			
		}, () -> {
			if (snapChange.applyOn() | rulerChange.applyOn() | showChange.applyOn() | gridSizeChange.applyOn()
					| gridSizeChange2.applyOn() | colorChange.applyOn() | colorChange2.applyOn() | tabPlaceChange.applyOn()) {
				EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
				HtmlEditorWindow.getInstance().repaint();
			}
		});
		
		// Runs only after the changes are recorded: dispose for OK, loadSettings for Apply.
		runnable.run();
	}

	/**
	 * Maps a combo name to a SwingConstants code; null or an unknown name falls through to BOTTOM,
	 * the same as "Bottom". For example, "Left" yields SwingConstants.LEFT.
	 */
	private int placementIndex(String val) {
		int retval = SwingConstants.BOTTOM;
		if ("Bottom".equals(val)) {
			retval = SwingConstants.BOTTOM;
		} else if ("Left".equals(val)) {
			retval = SwingConstants.LEFT;
		} else if ("Right".equals(val)) {
			retval = SwingConstants.RIGHT;
		}

		return retval;
	}

	/**
	 * Inverse of placementIndex. Any other code, e.g. SwingConstants.TOP, yields "Bottom", so only
	 * LEFT, RIGHT and BOTTOM round-trip.
	 */
	private String placementName(int index) {
		String retval = "Bottom";
		if (index == SwingConstants.BOTTOM) {
			retval = "Bottom";
		} else if (index == SwingConstants.LEFT) {
			retval = "Left";
		} else if (index == SwingConstants.RIGHT) {
			retval = "Right";
		}

		return retval;
	}

	/**
	 * Pairs a grid colour with its display label. There is no equals or hashCode override, so two
	 * options holding the same colour are still distinct items to the combo.
	 */
	private static class ColorOption {
		Color color;
		String label;

		ColorOption(Color color, String label) {
			this.color = color;
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}
}

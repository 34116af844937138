/*
 * Modal dialog that lets the user pick the active HMI size and orientation. It reads the current
 * values from the HtmlEditorWindow singleton and writes changes back through UndoHistory. The
 * constructor builds the frame in initFrame, lays out the button row and a configuration panel,
 * then calls refreshFromModel to load the editor's values into the controls. OK and Apply both go
 * through applyChanges, which records an undoable change only when a value differs and then runs a
 * follow-up: dispose for OK, refreshFromModel for Apply. Cancel closes the dialog without touching
 * the editor.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.model.hmi.HMI;
import com.jidesoft.swing.JideComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * HMI Configuration dialog
 * 
 */
public class HmiScreenConfigDialog extends BaseDialog {

	private JPanel contentPanel = new JPanel();
	private JPanel configPanel;
	private JPanel buttonPanel;
	private JLabel sizeLabel;
	private JideComboBox sizeCombo;
	private JButton okButton;
	private JButton cancelButton;
	private JButton applyButton;
	private JRadioButton landscapeButton;
	private JRadioButton portraitButton;

	/**
	 * initFrame must run first because it installs the GridBagLayout on contentPanel that the
	 * configPanel constraints below rely on.
	 */
	public HmiScreenConfigDialog() {

		initFrame();

		setBounds(100, 100, 334, 286);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		applyButton = new JButton("Apply");
		applyButton.setVerticalAlignment(SwingConstants.TOP);
		// Apply keeps the dialog open and then reloads the controls from the editor, so they show
		// the values the editor now reports.
		applyButton.addActionListener(event -> {
			applyChanges(() -> {
				refreshFromModel();
			});
		});

		buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		okButton = new JButton("OK");
		okButton.addActionListener(event -> {
			applyChanges(() -> {
				dispose();
			});
		});
		// Making OK the root pane's default button lets the Enter key trigger it.
		getRootPane().setDefaultButton(okButton);
		buttonPanel.add(okButton);

		buttonPanel.add(applyButton);

		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(event -> {
			dispose();
		});
		setCancelButton(cancelButton);
		buttonPanel.add(cancelButton);

		configPanel = new JPanel();
		configPanel.setBorder(
				new TitledBorder(UIManager.getBorder("TitledBorder.border"), "HMI Configuration", TitledBorder.LEADING,
						TitledBorder.TOP, null, new Color(0, 0, 0)));
		GridBagConstraints gbc_configPanel = new GridBagConstraints();
		gbc_configPanel.fill = GridBagConstraints.BOTH;
		gbc_configPanel.gridheight = 6;
		gbc_configPanel.gridwidth = 4;
		gbc_configPanel.insets = new Insets(0, 0, 0, 5);
		gbc_configPanel.anchor = GridBagConstraints.NORTHWEST;
		gbc_configPanel.gridx = 0;
		gbc_configPanel.gridy = 0;
		contentPanel.add(configPanel, gbc_configPanel);

		sizeLabel = new JLabel("HMI Size:");

		sizeCombo = new JideComboBox();
		// The combo offers only sizes 4, 7 and 10 as Integer objects. applyChanges casts the
		// selection back to Integer, and refreshFromModel selects by the Integer the editor
		// returns, so a size outside this list has no matching entry to select.
		sizeCombo.setModel(new DefaultComboBoxModel<>(new Integer[] { 4, 7, 10 }));
		sizeCombo.setName("");

		final RadioValueGroup radioGroup = new RadioValueGroup();

		portraitButton = new JRadioButton("Portrait");
		radioGroup.add(portraitButton);

		landscapeButton = new JRadioButton("Landscape");
		radioGroup.add(landscapeButton);

		// The two arrays pair by position: Portrait goes with HMI.ORIENTATION_HORIZONTAL and
		// Landscape with HMI.ORIENTATION_VERTICAL. refreshFromModel and applyChanges use the same
		// pairing.
		JRadioButton[] radioButtons = { portraitButton, landscapeButton };
		Integer[] radioValues = { HMI.ORIENTATION_HORIZONTAL, HMI.ORIENTATION_VERTICAL };
		radioGroup.setItems(Arrays.asList(radioButtons), Arrays.asList(radioValues));

		JLabel lblHmianimationImpl = new JLabel("HMI Orientation:");
		
		GroupLayout gl_panel = new GroupLayout(configPanel);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel.createSequentialGroup()
							.addComponent(lblHmianimationImpl, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(portraitButton)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(landscapeButton))
						.addGroup(gl_panel.createSequentialGroup()
							.addComponent(sizeLabel)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(sizeCombo, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(73, Short.MAX_VALUE))
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
						.addComponent(sizeLabel)
						.addComponent(sizeCombo, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblHmianimationImpl)
						.addComponent(portraitButton, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
						.addComponent(landscapeButton, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
					.addGap(144))
		);
		configPanel.setLayout(gl_panel);

		// Called last because it touches landscapeButton, portraitButton and sizeCombo, which are
		// null until they are created above.
		refreshFromModel();
	}

	/** Locked, the dialog only shows the configuration: its controls and Apply are disabled. */
	public void setLocked(boolean locked) {
		sizeCombo.setEnabled(!locked);
		landscapeButton.setEnabled(!locked);
		portraitButton.setEnabled(!locked);
		applyButton.setEnabled(!locked);
	}

	/**
	 * Makes the frame modal and fixed in size, and puts the content panel, with a GridBagLayout,
	 * in the centre of a BorderLayout content pane.
	 */
	private void initFrame() {
		setResizable(false);
		setModal(true);
		setTitle("HMI Configuration");
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				HmiScreenConfigDialog.class.getResource("/apps/images/htmleditor/settings.png")));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[] { 212, 10, 0 };
		gbl_contentPanel.rowHeights = new int[] { 10, 0, 0 };
		gbl_contentPanel.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);
	}

	/**
	 * Copies the editor's active orientation and size into the controls. Any orientation other
	 * than HMI.ORIENTATION_VERTICAL selects Portrait.
	 */
	private void refreshFromModel() {

		HtmlEditorWindow editor = HtmlEditorWindow.getInstance();

		if (editor.getActiveHMIOrientation() == HMI.ORIENTATION_VERTICAL) {
			landscapeButton.setSelected(true);
		} else {
			portraitButton.setSelected(true);
		}
		Integer size = editor.getActiveHMISize();
		sizeCombo.setSelectedItem(size);
	}

	/**
	 * Reads the controls and compares them with the editor's active values. Only when at least one
	 * differs does it record a do/undo pair with UndoHistory. The runnable runs in every case, so
	 * OK closes and Apply refreshes even when nothing changed.
	 */
	private void applyChanges(Runnable runnable) {

		HtmlEditorWindow editor = HtmlEditorWindow.getInstance();

		int orientation = landscapeButton.isSelected() ? HMI.ORIENTATION_VERTICAL : HMI.ORIENTATION_HORIZONTAL;
		int size = (Integer) sizeCombo.getSelectedItem();
		// The current values are captured before recording so the undo action restores exactly
		// what the editor had, e.g. size 7 landscape after a change to size 10 portrait.
		int activeHMIOrientation = editor.getActiveHMIOrientation();
		int activeHMISize = editor.getActiveHMISize();

		// check for changed values
		if (orientation != activeHMIOrientation || size != activeHMISize) {

			// set up undo redo history
			UndoHistory.performActions(() -> {
				// Both values are set together in each direction, so undoing a size-only change
				// also reapplies the old orientation, which is equal to the current one.
				editor.updateOrientation(orientation);
				editor.updateHMISize(size);
			}, () -> {
				editor.updateOrientation(activeHMIOrientation);
				editor.updateHMISize(activeHMISize);
			});
		}

		runnable.run();
	}
}

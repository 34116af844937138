/*
 * Modal dialog that asks how many rows to insert (1 to 100) and whether they go before or after
 * the selected row, then passes both choices to the DataViewTagTable given at construction. The
 * constructor builds the widgets in initComponents, then tightens the spinner's text editing,
 * makes OK the default button and packs the window. OK calls insertRows with the "before" flag and
 * the spinner value and then disposes. Cancel and the window's close button only dispose, so
 * nothing is inserted.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.NumberFormatter;

import unnamed.BaseDialog;

@SuppressWarnings("serial")
public class InsertRowsDialog extends BaseDialog {

	/**
	 * Receiver of the insert request. It is set once in the constructor and read only by onOk.
	 */
	private DataViewTagTable rowInserter = null;

	/**
	 * Creates new form InsertRowsDialog
	 */
	public InsertRowsDialog(Window parent, DataViewTagTable rowInserter) {
		super(parent);
		this.rowInserter = rowInserter;
		// Must run before the formatter lookup below, because rowCountSpinner is created inside
		// initComponents.
		initComponents();

		// A spinner built on a SpinnerNumberModel uses a JSpinner.NumberEditor whose text field
		// holds a NumberFormatter. With invalid edits disallowed, typed text that the formatter
		// cannot accept is refused as it is typed rather than reverted later.
		NumberFormatter formatter = (NumberFormatter) ((JSpinner.NumberEditor) rowCountSpinner.getEditor()).getTextField().getFormatter();
		formatter.setAllowsInvalid(false);  // disallow invalid edits

		// additional post-initialization customizations
		onInitialized();

		// Pressing Enter anywhere in the dialog fires OK, so it inserts with whatever choices are
		// currently shown.
		getRootPane().setDefaultButton(okButton);

		// Being modal, showing the dialog blocks the caller until onOk or onCancel disposes it.
		setModal(true);
		setResizable(false);
		// Packed last so the window size reflects the finished layout and the resizable setting.
		pack();
	}

	private void onInitialized() {
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		insertModeGroup = new javax.swing.ButtonGroup();
		insertBeforeButton = new javax.swing.JRadioButton();
		insertAfterButton = new javax.swing.JRadioButton();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		// Starts at 1 with range 1..100 and step 1. The maxRowsLabel text repeats the upper bound,
		// so the two must be changed together.
		rowCountSpinner = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(1, 1, 100, 1));
		rowCountLabel = new javax.swing.JLabel();
		maxRowsLabel = new javax.swing.JLabel();

		// Closing the window through its frame disposes it without reaching onOk, which has the
		// same effect as Cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Insert Rows");

		// Both radio buttons share one group, so exactly one is selected. "Before" is preselected,
		// so onOk passes true unless the user picks "After".
		insertModeGroup.add(insertBeforeButton);
		insertBeforeButton.setSelected(true);
		insertBeforeButton.setText("Insert Before Selected Row");

		insertModeGroup.add(insertAfterButton);
		insertAfterButton.setText("Insert After Selected Row");

		okButton.setText("OK");
		// Index 0 marks the "O" of "OK" as the mnemonic character.
		okButton.setDisplayedMnemonicIndex(0);
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onOk(evt);
			}
		});

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onCancel(evt);
			}
		});

		rowCountSpinner.setValue(1);

		rowCountLabel.setText("Number of Rows:");

		maxRowsLabel.setFont(new java.awt.Font("Segoe UI", java.awt.Font.PLAIN, 9));
		maxRowsLabel.setText("(max = 100)");

		// Horizontally, the radio buttons are indented by 6, the label and spinner (the spinner
		// fixed at 54 px wide) share a row, and OK/Cancel sit trailing-aligned with 14 and 15 px
		// gaps around them.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGap(6, 6, 6)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(insertBeforeButton)
							.addComponent(insertAfterButton)))
					.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addGroup(layout.createSequentialGroup()
								.addComponent(rowCountLabel)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(rowCountSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE))
							.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
								.addGap(14, 14, 14)
								.addComponent(okButton)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(cancelButton)
								.addGap(15, 15, 15))))
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(maxRowsLabel)
					))
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		// Vertically, the radio buttons (15 px tall) come first, then the baseline-aligned label
		// and spinner, then maxRowsLabel with no gap beneath them, and finally the button row 9 px
		// lower.
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(insertBeforeButton, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(insertAfterButton, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(rowCountSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
					javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(rowCountLabel))
				.addGap(0, 0, 0)
				.addComponent(maxRowsLabel)
				.addGap(9, 9, 9)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(okButton)
					.addComponent(cancelButton))
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
	}

	/**
	 * Only releases the dialog; rowInserter is never called on this path.
	 */
	private void onCancel(java.awt.event.ActionEvent evt) {
		dispose();
	}

	private void onOk(java.awt.event.ActionEvent evt) {
		// The cast holds because the SpinnerNumberModel was built from int arguments, so its
		// values are Integers. For example, with "After" chosen and 5 in the spinner, this calls
		// insertRows(false, 5). dispose runs only after insertRows returns, so if insertRows
		// throws, the dialog stays open.
		rowInserter.insertRows(insertBeforeButton.isSelected(), (Integer) rowCountSpinner.getValue());
		// insert
		dispose();
	}

	/**
	 * Every widget field below is created in initComponents and is null before that call.
	 */
	private javax.swing.JButton cancelButton;
	private javax.swing.ButtonGroup insertModeGroup;
	private javax.swing.JRadioButton insertAfterButton;
	private javax.swing.JRadioButton insertBeforeButton;
	private javax.swing.JLabel rowCountLabel;
	private javax.swing.JLabel maxRowsLabel;
	private javax.swing.JSpinner rowCountSpinner;
	private javax.swing.JButton okButton;
}

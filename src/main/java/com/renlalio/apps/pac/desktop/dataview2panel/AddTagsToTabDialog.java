/*
 * Modal dialog that sends a set of tags to the data view, either as a new tab named in the text
 * field or appended to one or more existing tabs picked from the list. The constructor builds the
 * widgets, fills the name and the tab list from the shared DataViewPanel instance, then sets the
 * enabled state from the selected radio button. Radio actions, focus changes and key releases all
 * lead back to updateControlState or validateName, which keep OK disabled while a new-tab name
 * matches an existing tab. OK calls createTab or appendToTab on the panel and closes the dialog;
 * Cancel only closes it.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListModel;
import javax.swing.WindowConstants;

import unnamed.BaseDialog;

/**
 * Dialog that adds tags to a new or an existing dataview tab.
 */
public class AddTagsToTabDialog extends BaseDialog {
	/**
	 * Both field initializers run right after the superclass constructor and before the
	 * constructor body, so the panel instance and a first tab list exist before any widget is
	 * built.
	 */
	private DataViewPanel dataView = (DataViewPanel)DataViewPanel.getInstance();
	private List<String> tabNames = dataView.getTabNames();
	private String initialName = null;
	private Vector<AdcAbstractTag> tags = null;
	private ButtonGroup modeGroup;
	private JButton cancelButton;
	private JList tabList;
	private JRadioButton appendRadio;
	private JScrollPane tabScrollPane;
	private JTextField nameField;
	private JRadioButton createRadio;
	private JButton okButton;

	/**
	 * @param parent the owner window
	 * @param tags the tags to monitor
	 * @param initialName the proposed tab name, or null to use the search text
	 */
	public AddTagsToTabDialog(Window parent, Vector<AdcAbstractTag> tags, String initialName) {
		super(parent);
		this.initialName = initialName;
		this.tags = tags;
		
		// Widgets must exist before they are registered as the OK and Cancel buttons and before
		// initialize reads and fills them; pack comes after initialize so the size accounts for
		// the loaded name and list data.
		initComponents();
		setDefaultButton(okButton);
		setCancelButton(cancelButton);
		initialize();
		setModal(true);
		setResizable(false);
		pack();
		
		setAlwaysOnTop(true);
		toFront();
	}
	
	
	private void initialize() {
		// A null initial name falls back to the panel's current search text.
		nameField.setText((initialName != null) ? initialName : dataView.getSearchText());
		
		loadTabNames();
		
		updateControlState();
	}

	private void loadTabNames() {
		// The list is re-read from the panel on every call, so calling this after createTab picks
		// up the newly added tab.
		tabNames = dataView.getTabNames();

		// the forced tags tab is not offered as a target
		int i = 0;
		for (String name : tabNames) {
			if ("Forceable Tags".equals(name)) {
				// The loop stops right after the removal, since a for-each over a standard
				// java.util list that has just been changed would throw
				// ConcurrentModificationException on the next step; only the first match is
				// dropped.
				tabNames.remove(i);
				break;
			}
			i++;
		}
		
		// With no tabs the list keeps the empty model it was built with.
		if (tabNames.size() > 0) {
			tabList.setListData(tabNames.toArray());
		}
	}

	private void initComponents() {

		modeGroup = new ButtonGroup();
		createRadio = new JRadioButton();
		appendRadio = new JRadioButton();
		nameField = new JTextField();
		tabScrollPane = new JScrollPane();
		tabList = new JList<String>();
		okButton = new JButton();
		cancelButton = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Monitor in Dataview");

		modeGroup.add(createRadio);
		// Create mode is the default, so the first updateControlState enables the name field and
		// runs the duplicate check.
		createRadio.setSelected(true);
		createRadio.setText("Create New Tab");
		createRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateControlState();
			}
		});

		modeGroup.add(appendRadio);
		appendRadio.setText("Append to Existing Tab");
		appendRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateControlState();
			}
		});

		nameField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				onNameFocusGained(e);
			}
		});
		nameField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				onNameKeyReleased(e);
			}
		});

		tabList.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				onListFocusGained(e);
			}
		});
		tabScrollPane.setViewportView(tabList);

		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onOk(e);
			}
		});

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onCancel(e);
			}
		});

		// The name field and the tab list share one column indented 21 pixels from the radio
		// buttons; the non-resizable parallel group gives both the same width, with the name field
		// preferring 151 pixels.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addContainerGap()
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(createRadio)
												.addComponent(appendRadio)
												.addGroup(layout.createSequentialGroup()
														.addGap(21, 21, 21)
														.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
																.addComponent(nameField, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
																.addComponent(tabScrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))))
								.addGroup(layout.createSequentialGroup()
										.addGap(38, 38, 38)
										.addComponent(okButton)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(cancelButton)))
						.addContainerGap(25, Short.MAX_VALUE))
				);
		// Top to bottom: create radio, name field, a 27 pixel gap, append radio, tab list, then
		// the OK and Cancel row aligned on the text baseline.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(createRadio)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(27, 27, 27)
						.addComponent(appendRadio)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(tabScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(okButton)
								.addComponent(cancelButton))
								.addContainerGap())
				);

	}

	private void onNameKeyReleased(final KeyEvent e) {
		validateName();
	}


	/**
	 * Marks the name field and disables OK when the name is already used by a tab.
	 */
	private void validateName() {
		// Matching ignores case, so with tabs [A, B] the name "b" first re-enables OK on A, then
		// matches B, turns the field light red, disables OK and stops.
		String name = nameField.getText();
		
		// With no tabs the loop body never runs, and the button and the colour keep whatever state
		// they already had.
		for (String existingName : tabNames)	{
			if (existingName.equalsIgnoreCase(name)) {
				nameField.setBackground(new Color(254, 158, 158));
				okButton.setEnabled(false);
				break;
			} else {
				okButton.setEnabled(true);
				nameField.setBackground(Color.WHITE);
			}
		}
	}
	
	
	private void updateControlState() {
		if (createRadio.isSelected()) {
			nameField.setEnabled(true);
			tabList.setEnabled(false);
		
			// Re-checking here disables OK again if the user switches back to create mode while
			// the name is still a duplicate.
			validateName();
			if (tabNames.size() > 0) {
				tabList.clearSelection();
			}
		} else {
			// Any existing tab is a valid target, so OK is enabled whatever the name; when tabs
			// exist the first one is preselected so OK has a target.
			okButton.setEnabled(true);
			
			nameField.setEnabled(false);
			tabList.setEnabled(true);
			
			if (tabNames.size() > 0) {
				tabList.setSelectedIndex(0);
			}
		}
	}



	private void onListFocusGained(final FocusEvent e) {
		// setSelected fires no ActionEvent, so the radio listener does not run here; OK is enabled
		// directly and field enablement is left unchanged.
		okButton.setEnabled(true);
		appendRadio.setSelected(true);
	}

	private void onNameFocusGained(final FocusEvent e) {
		// As above, no action event fires, so the name is next checked on the following key
		// release.
		createRadio.setSelected(true);
	}

	private void onCancel(final ActionEvent e) {
		dispose();
	}

	private void onOk(final ActionEvent evt) {
		// In create mode the typed name is passed unchanged, and the tab list is re-read before
		// the dialog closes.
		if (createRadio.isSelected()) {
			dataView.addTags(tags, nameField.getText());
			
			loadTabNames();
		} else {
			ListModel model = tabList.getModel();
			// JList allows multiple selection by default, so the tags are appended to every
			// selected tab; with nothing selected nothing is appended, but the dialog still
			// closes.
			int[] selectedRows = tabList.getSelectedIndices();
			
			for (int i = 0; i < selectedRows.length; i++) {
				dataView.addNonPlaceholderTags(tags, (String)model.getElementAt(selectedRows[i]));
			}
		}
		
		dispose();
	}
}

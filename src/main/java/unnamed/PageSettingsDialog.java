/*
 * Modal dialog for one page's background colour and page number. The constructor looks up the HMI
 * group by name through HMIDataManager and takes the page's Editor from that group's list, using
 * the page number passed in as the list index. Colour choices are recorded in UndoHistory and
 * announced with a "Gadge_Updated" property change, which reaches the listener given to the
 * constructor. The page number is applied only on OK, and a live duplicate check against every
 * editor in the group disables OK while the typed number is already in use.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.model.hmi.Editor;
import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.hmi.HMIDataManager;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PageSettingsDialog extends JDialog {
	private JPanel colorPreviewPanel = null;
	private JButton colorButton = null;
	private JButton okButton = null;
	private JLabel duplicateLabel = null;
	private String pageName = null;
	private Integer pageNumber = 0;
	private NumberField pageNumberField = null;
	/**
	 * Model editor for this page. The OK handler also declares a local variable named editor for
	 * HtmlEditorWindow, so inside that handler this field is reached as
	 * PageSettingsDialog.this.editor.
	 */
	private Editor editor = null;
	private HMI hmi = null;

	public PageSettingsDialog(String pageName, Integer pageNumber, PropertyChangeListener listener) {
		// Registered first, so the listener receives every "Gadge_Updated" event this dialog
		// fires, including the colour changes from chooseBackgroundColor.
		addPropertyChangeListener("Gadge_Updated", listener);

		this.pageName = pageName;
		this.pageNumber = pageNumber;

		setResizable(false);
		setModal(true);
		setTitle("Page Settings");
		setIconImage(
				Toolkit.getDefaultToolkit().getImage(HmiScreenConfigDialog.class.getResource("/apps/images/htmleditor/settings.png")));
		setBounds(100, 100, 267, 235);

		JPanel pageSettingPanel = new JPanel();
		pageSettingPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Page Configuration", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		
		GroupLayout twoButtonLayout = new GroupLayout(pageSettingPanel);
		twoButtonLayout.setHorizontalGroup(
			twoButtonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 301, Short.MAX_VALUE)
		);
		twoButtonLayout.setVerticalGroup(
			twoButtonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 191, Short.MAX_VALUE)
		);
		pageSettingPanel.setLayout(twoButtonLayout);

		JPanel panelTwoButton = new JPanel();
		
				okButton = new JButton("OK");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The editor field is assigned later in the constructor, but this handler
						// runs only after construction, by which time the field is set.
						int currentPageNumber = editor.getPageNumber();
						// an empty field leaves the page number unchanged
						int newPageNumber = "".equals(pageNumberField.getText()) ? currentPageNumber
								: Integer.valueOf(pageNumberField.getText());
						
						// With no change, nothing is recorded and the dialog simply closes.
						if (currentPageNumber != newPageNumber) {
							HtmlEditorWindow editor = HtmlEditorWindow.getInstance();
							 
							UndoHistory.performActions(
									() -> {
										PageSettingsDialog.this.editor.setPageNumber(newPageNumber);
										// Both directions report the page to HtmlEditorWindow by
										// the name and number the dialog was opened with, and
										// differ only in the target number; undo puts the model
										// back to currentPageNumber.
										editor.updatePageNumber(pageName, pageNumber, newPageNumber);
									},
									() -> {
										PageSettingsDialog.this.editor.setPageNumber(currentPageNumber);
										editor.updatePageNumber(pageName, pageNumber, currentPageNumber);
									});
						}

						dispose();
					}
				});
				okButton.setActionCommand("OK");
				getRootPane().setDefaultButton(okButton);

		JPanel buttonPane = new JPanel();
		buttonPane.setToolTipText("Page Settings");
		buttonPane.setBorder(BorderFactory.createTitledBorder("Page Settings"));

		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(10)
							.addComponent(buttonPane, GroupLayout.PREFERRED_SIZE, 233, GroupLayout.PREFERRED_SIZE))
						.addComponent(panelTwoButton, GroupLayout.PREFERRED_SIZE, 246, Short.MAX_VALUE))
					.addContainerGap())
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(Alignment.LEADING, groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(buttonPane, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED, 31, Short.MAX_VALUE)
					.addComponent(panelTwoButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(38))
		);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		cancelButton.setActionCommand("Cancel");
		GroupLayout gl_panel = new GroupLayout(panelTwoButton);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGap(124)
					.addComponent(okButton)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(cancelButton)
					.addContainerGap())
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
					.addComponent(cancelButton)
					.addComponent(okButton))
		);
		panelTwoButton.setLayout(gl_panel);

		hmi = HMIDataManager.getInstance().getGroupByName(pageName);
		// pageNumber serves as a list index into getEditors() here, so it must lie within the
		// list's bounds.
		this.editor = hmi.getEditors().get(pageNumber);

		JLabel colorLabel = new JLabel("Page Background Color:");

		colorPreviewPanel = new JPanel();
		colorPreviewPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		// The colour stored as a hex string is decoded for the swatch, e.g. "#FF0000" gives red.
		colorPreviewPanel.setBackground(Color.decode(editor.getBackGroundColorInHex()));

		colorButton = new JButton();

		colorButton.setFocusable(false);
		// The preview panel sits inside the colour button, so clicking the swatch itself opens the
		// chooser.
		colorButton.add(colorPreviewPanel);
		colorButton.setForeground(new Color(51, 51, 255));
		colorButton.setHorizontalTextPosition(SwingConstants.LEFT);
		colorButton.setIconTextGap(0);
		colorButton.setMargin(new Insets(2, 2, 2, 2));
		colorButton.addActionListener(event -> {
			chooseBackgroundColor(event);
		});

		JLabel pageNumberLabel = new JLabel("Page Number:");

		pageNumberField = new NumberField();
		// The text is set before the document listener is attached, so this initial fill does not
		// run the duplicate check while duplicateLabel is still null.
		pageNumberField.setText(editor.getPageNumber() + "");
		pageNumberField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent e) {
				updateDuplicateState();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateDuplicateState();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateDuplicateState();
			}

			// Example: an editor on page 2 in a group with pages 1, 2 and 3. Typing 3 shows
			// "(Duplicate)" and disables OK, and typing 5 clears both. Typing 2, or clearing the
			// field, skips the loop because the number equals the current one.
			private void updateDuplicateState() {
				boolean isDuplicate = false;

				// skip duplicate checks if number did not change
				int currentPage = editor.getPageNumber();
				int page = currentPage;
				if (!"".equals(pageNumberField.getText())) {
					page = Integer.valueOf(pageNumberField.getText());
				}
				if (currentPage != page) {
					// check for duplicates
					for (Editor editor : hmi.getEditors()) {
						if (editor.getPageNumber() == page) {
							isDuplicate = true;
							break;
						}
					}
				}
				duplicateLabel.setVisible(isDuplicate);
				okButton.setEnabled(!isDuplicate);
			}
		});

		duplicateLabel = new JLabel("(Duplicate)");
		duplicateLabel.setForeground(Color.RED);
		duplicateLabel.setVisible(false);
		GroupLayout gl_buttonPane = new GroupLayout(buttonPane);
		gl_buttonPane.setHorizontalGroup(
			gl_buttonPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_buttonPane.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_buttonPane.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_buttonPane.createSequentialGroup()
							.addComponent(colorLabel, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)
							.addGap(2)
							.addComponent(colorButton, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_buttonPane.createSequentialGroup()
							.addComponent(pageNumberLabel)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(pageNumberField, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(duplicateLabel)))
					.addContainerGap(37, Short.MAX_VALUE))
		);
		gl_buttonPane.setVerticalGroup(
			gl_buttonPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_buttonPane.createSequentialGroup()
					.addGroup(gl_buttonPane.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_buttonPane.createSequentialGroup()
							.addContainerGap()
							.addComponent(colorLabel))
						.addGroup(gl_buttonPane.createSequentialGroup()
							.addGap(8)
							.addComponent(colorButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
					.addGap(4)
					.addGroup(gl_buttonPane.createParallelGroup(Alignment.BASELINE)
						.addComponent(pageNumberLabel)
						.addComponent(pageNumberField, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
						.addComponent(duplicateLabel))
					.addContainerGap(71, Short.MAX_VALUE))
		);
		buttonPane.setLayout(gl_buttonPane);
		getContentPane().setLayout(groupLayout);
	}

	/**
	 * Opens a colour chooser seeded with the editor's stored colour. If the user cancels, the
	 * chooser returns null and nothing is recorded.
	 */
	private void chooseBackgroundColor(ActionEvent event) {
		if (event.getSource() == colorButton) {
			// oldColor comes from the swatch, which mirrors the editor's colour, and is captured
			// before the chooser opens so that undo can restore it.
			Color oldColor = colorPreviewPanel.getBackground();
			Color newColor = JColorChooser.showDialog(this, "Choose Color",
					Color.decode(editor.getBackGroundColorInHex()));

			if (newColor != null) {
				UndoHistory.performActions(() -> {
					colorPreviewPanel.setBackground(newColor);
					editor.setBackgroundColor(newColor.getRGB());
					// With an old value of null and a new value of true, the two always differ, so
					// every do and undo notifies the listener.
					firePropertyChange("Gadge_Updated", null, true);
				}, () -> {
					colorPreviewPanel.setBackground(oldColor);
					editor.setBackgroundColor(oldColor.getRGB());
					firePropertyChange("Gadge_Updated", null, true);
				});
			}
		}
	}
}

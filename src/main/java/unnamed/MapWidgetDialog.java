/*
 * A modal dialog that maps an HMI gadget to a ladder instruction. Button and switch gadgets get
 * the standard contacts, indicator gadgets get the standard coils, and any other category gets an
 * empty list. OK stores the selected text as the choice, while Cancel leaves the choice unset.
 * Both set the result and dispose the dialog. The caller reads getChoice and isRememberChoice
 * after the dialog closes. gadgetType, result, choice and rememberCheckBox are fields inherited
 * from AbstractMappingDialog.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.instruction.InstructionCatalog;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.LayoutStyle;

public class MapWidgetDialog extends AbstractMappingDialog {

	public MapWidgetDialog(GadgetData gadData, String selection) {
		super(gadData, selection);

		setTitle("Map Widget to Contact");
		setResizable(false);
		setModal(true);
		// The dialog has a fixed 225 by 138 size at 100,100 and cannot be resized.
		setBounds(100, 100, 225, 138);
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				MapWidgetDialog.class.getResource("/apps/images/htmleditor/icons/dnd_to_ladder.png")));

		final ValueComboBox selector = new ValueComboBox();
		// Stays empty unless the gadget category matches one of the two cases below.
		List<InstructionCatalog.Instruction> insts = new ArrayList<InstructionCatalog.Instruction>();
		if (GadgetPalette.GadgetType.findCategory(gadgetType) == GadgetPalette.GadgetCategory.BUTTONS_SWITCHES) {
			insts = InstructionCatalog.Category.STD_CONTACT.getInstructions();
		} else if (GadgetPalette.GadgetType.findCategory(gadgetType) == GadgetPalette.GadgetCategory.INDICATORS) {
			insts = InstructionCatalog.Category.STD_COIL.getInstructions();
		}
		List<String> items = new ArrayList<String>();
		// Each item reads "shortcut - name". Inserting at index 0 places NO first, whatever its
		// position in the catalog order.
		for (InstructionCatalog.Instruction i : insts) {
			// NO goes to the top; NOP and END are left out
			if (i == InstructionCatalog.Instruction.NO) {
				items.add(0, i.getShortCut()+" - "+i.getName());
			}
			else if (i == (InstructionCatalog.Instruction.NOP)) {
				continue;
			} else if (i == (InstructionCatalog.Instruction.END)) {
				continue;
			} else {
			items.add(i.getShortCut()+" - "+i.getName());
			}
		}
		selector.setItems(items);

		// Preselects the given text only when it is non-null and non-empty. Otherwise the selector
		// keeps its default selection.
		if (selection != null && !"".equals(selection)) {
			selector.setSelectedItem(selection);
		}

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The result is set before dispose so that the caller sees it once the modal
				// dialog returns.
				result = RESULT_CANCEL;
				dispose();
			}
		});

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Only OK records a choice. The selected item may be null if the list is empty.
				choice = (String) selector.getSelectedItem();
				result = RESULT_OK;
				dispose();
			}
		});

		rememberCheckBox = new JCheckBox("Remember Choice");
		// The checkbox starts from the remember preference stored in the HTML editor's content.
		rememberCheckBox.setSelected(HtmlEditorWindow.getInstance().getContent().getRememberChoice());

		// Horizontally, the selector stretches to fill the width, while the checkbox and the
		// OK/Cancel pair align right. Vertically, the layout is a 21-pixel gap, the selector at 20
		// pixels, the checkbox at 14 pixels, an 18-pixel gap and then the buttons on a shared
		// baseline.
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(groupLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(GroupLayout.Alignment.TRAILING, groupLayout.createSequentialGroup()
						.addComponent(okButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cancelButton))
					.addComponent(selector, GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE)
					.addComponent(rememberCheckBox, GroupLayout.Alignment.TRAILING))
				.addContainerGap())
		);
		groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(groupLayout.createSequentialGroup()
				.addGap(21)
				.addComponent(selector, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(rememberCheckBox, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
				.addGap(18)
				.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(cancelButton)
					.addComponent(okButton))
				.addContainerGap(54, Short.MAX_VALUE))
		);
		getContentPane().setLayout(groupLayout);

	}

	@Override
	public String getChoice() {
		return this.choice;
	}

	@Override
	public boolean isRememberChoice() {
		// Read live from the checkbox, so the answer reflects its state when the dialog closed.
		return this.rememberCheckBox.isSelected();
	}

}

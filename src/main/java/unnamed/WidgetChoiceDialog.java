/*
 * Dialog shown when a function block instruction is dropped on the HMI canvas: the user picks the
 * widget to create for it and the instruction tags that become its write, status and status read
 * tags, and may ask for the choice to be remembered.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.GadgetPalette.GadgetType;

public class WidgetChoiceDialog extends AbstractMappingDialog {
	private final AdcInstruction instruction;
	private final Point dropPoint;
	/** The widgets a function block may become. */
	private final JComboBox<String> widgetBox = new JComboBox<>();
	/** The instruction's tags, one list for each use. */
	private final JList<AdcDataOperand> writeList;
	private final JList<AdcDataOperand> statusList;
	private final JList<AdcDataOperand> statusReadList;

	/**
	 * @param choice the widget definition to preselect, or an empty string
	 */
	public WidgetChoiceDialog(AdcInstruction instruction, String choice, Point dropPoint) {
		super(null, choice);
		this.instruction = instruction;
		this.dropPoint = dropPoint;

		setTitle("Choose Widget for " + instruction.getInstructionName());
		setModal(true);
		for (GadgetType type : GadgetType.values()) {
			if (type.isVisible() && type.hasReadWriteAttributes()) {
				widgetBox.addItem(type.getName());
			}
		}
		if (choice != null && !choice.isEmpty()) {
			widgetBox.setSelectedItem(choice);
		}
		AdcDataOperand[] operands = instruction.getDataOperands().toArray(new AdcDataOperand[0]);
		writeList = new JList<>(operands);
		statusList = new JList<>(instruction.getStatusOperands());
		statusReadList = new JList<>(operands);

		JPanel lists = new JPanel(new GridLayout(1, 3, 6, 6));
		lists.add(titled(writeList, "Write Tags"));
		lists.add(titled(statusList, "Status Tags"));
		lists.add(titled(statusReadList, "Status Read Tags"));

		rememberCheckBox = new JCheckBox("Remember Choice");
		rememberCheckBox.setSelected(HtmlEditorWindow.getInstance().getContent().getRememberChoice());

		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> {
			if (!hasWriteTags() && !hasSelectedStatusTags() && !hasSelectedStatusReadTags()) {
				JOptionPane.showMessageDialog(this, "Select at least one tag of the instruction for the widget.",
						getTitle(), JOptionPane.WARNING_MESSAGE);
				return;
			}
			this.choice = (String) widgetBox.getSelectedItem();
			result = RESULT_OK;
			dispose();
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> {
			result = RESULT_CANCEL;
			dispose();
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(rememberCheckBox);
		buttons.add(okButton);
		buttons.add(cancelButton);

		JPanel content = new JPanel(new BorderLayout(6, 6));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(widgetBox, BorderLayout.NORTH);
		content.add(lists, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
	}

	private static JScrollPane titled(JList<AdcDataOperand> list, String title) {
		JScrollPane pane = new JScrollPane(list);
		pane.setBorder(BorderFactory.createTitledBorder(title));
		return pane;
	}

	private static String[] names(List<AdcDataOperand> operands) {
		return operands.stream().map(AdcDataOperand::getTagName).toArray(String[]::new);
	}

	/**
	 * The widget created for the chosen definition, placed at the drop point.
	 */
	public HmiGadget getSelectedWidget() {
		return GadgetFactory.getInstance().createGadget(dropPoint, GadgetType.findGadget(choice));
	}

	public boolean hasWriteTags() {
		return !writeList.isSelectionEmpty();
	}

	public String[] getWriteTags() {
		return names(writeList.getSelectedValuesList());
	}

	public boolean hasSelectedStatusTags() {
		return !statusList.isSelectionEmpty();
	}

	public String[] getSelectedStatusTags() {
		return names(statusList.getSelectedValuesList());
	}

	public boolean hasSelectedStatusReadTags() {
		return !statusReadList.isSelectionEmpty();
	}

	public String[] getSelectedStatusReadTags() {
		return names(statusReadList.getSelectedValuesList());
	}

	/**
	 * The status and status read tags together, for widgets that read them as one list.
	 */
	public ArrayList<AdcDataOperand> getCombinedReadTags() {
		ArrayList<AdcDataOperand> tags = new ArrayList<>(statusList.getSelectedValuesList());
		tags.addAll(statusReadList.getSelectedValuesList());
		return tags;
	}
}

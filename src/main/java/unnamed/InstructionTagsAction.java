/*
 * Collects the tags used by one instruction's data operands and shows them in a modal table
 * dialog; the action is disabled when there are none.
 */
package unnamed;

import com.renlalio.apps.table.TagTable;
import com.renlalio.apps.table.TagTableModel;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JScrollPane;

public class InstructionTagsAction extends ToolAction {
    /**
     * Computed once in the constructor, so later changes to the instruction are not reflected.
     */
    private List<AdcTag> tags;

    public InstructionTagsAction(AdcInstruction instruction) {
        super("Edit Instruction Tags");
        TagNameDictionary moduleContext = AppContext.getTagDictionary();
        TagComparator comparator = new TagComparator();

        // Each operand that contains a tag is expanded with getContainingTags into AdcTag objects,
        // and structure elements are dropped. The rest is sorted by TagComparator and deduplicated
        // by equals. A null instruction gives an empty list.
        tags = (instruction == null) ? Collections.<AdcTag>emptyList() :
                (List) instruction.getDataOperands().stream()
                        .filter(op -> op != null && op.containsTag())
                        .map(op -> op.getTag().getContainingTags(AdcTag.class, moduleContext))
                        .flatMap(list -> list.stream())
                        .filter(tag -> !tag.isStructureElement())
                        .sorted(comparator)
                        .distinct()
                        .collect(Collectors.toList());

        setEnabled(!tags.isEmpty());
    }

    @Override
    public void performAction(ActionEvent actionEvent) {
        BaseDialog dialog = new BaseDialog(SwingUiHelper.activeWindow(), "Instruction Tags", true, true);
        // The table receives the shared tag model together with the collected tag list.
        JScrollPane scroller = new JScrollPane(new TagTable(new TagTableModel(ModelProvider.getTagModel()), tags));
        scroller.setPreferredSize(new Dimension(1200, 400));
        dialog.getContentPane().add(scroller, "Center");
        JButton closeBtn = new JButton("Close");
        closeBtn.addActionListener(e -> dialog.dispose());
        // The single Close button also serves as the default and help button, and it disposes the
        // dialog.
        dialog.addButton(closeBtn);
        dialog.addOkButton(closeBtn);
        dialog.addExtraButton(closeBtn);
        dialog.pack();
        dialog.setVisible(true);
    }
}

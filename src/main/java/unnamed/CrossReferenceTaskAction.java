/*
 * Shared action of the tag cross reference toolbar: lists in the cross reference the tags that the
 * instructions of the current task use, each once, under the task's name.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class CrossReferenceTaskAction extends ActionBase {

    private static CrossReferenceTaskAction instance = null;

    public static synchronized CrossReferenceTaskAction getInstance() {
        if (instance == null) {
            instance = new CrossReferenceTaskAction();
        }
        return instance;
    }

    private CrossReferenceTaskAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "CROSSREF_TASK_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        AdcTask task = ProjectManager.getCurrentTask();
        if (task == null || task.getProgram() == null) {
            return;
        }
        List<String> tagNames = new ArrayList<>();
        for (RllRung rung : task.getProgram().getRungs()) {
            for (AdcInstruction instruction : rung.getInstructions()) {
                for (AdcDataOperand operand : instruction.getDataOperands()) {
                    if (operand != null && operand.getTag() instanceof AdcTag && !tagNames.contains(operand.getTag().getTagName())) {
                        tagNames.add(operand.getTag().getTagName());
                    }
                }
            }
        }
        TagCrossRefWindow window = (TagCrossRefWindow) TagCrossRefWindow.getInstance();
        window.showFrame();
        window.setFilter(task.getTaskName(), tagNames);
    }
}

/*
 * Holds the shared state of search entries tied to a ladder task: the task, its rung, the grid row
 * and column, and the instruction with its catalog name. Entries go into the tree under a category
 * built from the task name. The task number is added in front when the application settings ask
 * for it.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.RllRung;

/**
 * A comparable entry describing (and linking back to) a component
 * of a ladder task.
 */
public abstract class AbstractTaskItem extends
	TagTreeEntry<AbstractTaskItem> {
	protected AdcTask task;
	protected String taskName;
	protected RllRung rung;
	protected int row, col;
	protected AdcInstruction instruction;
	protected String instructionName;

	AbstractTaskItem(String tagName, AdcTask task, RllRung rung,
		AdcInstruction instruction, int row, int col,
		NamedNode namedNode) {
		super(tagName, namedNode);
		this.task = task;
		// The task name is copied here for sorting, while getTaskName reads it from the task on
		// every call.
		this.taskName = task.getTaskName();
		this.rung = rung;
		this.instruction = instruction;
		this.row = row;
		this.col = col;
		instructionName = instruction == null ? null : InstructionCatalog.Instruction.getInstruction(instruction.getClass()).getName();
	}

	@Override
	void registerNode() {
		registerPath(true, getCategory());
	}

	@Override
	protected String getCategory() {
		return DisplayOptions.getInstance().isSelected().booleanValue() ? task.getTaskNumber() + ":" + taskName : taskName;
	}

	public String getTaskName() {
		return task.getTaskName();
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public AdcTask getTask() {
		return task;
	}

	public RllRung getRung() {
		return rung;
	}

	public AdcInstruction getInstruction() {
		return instruction;
	}
}

/*
 * Represents one place in a ladder task found by a search: the task comment, a rung comment, or an
 * instruction. The kind set by the constructor decides the detail text, where navigation jumps,
 * how entries sort, and which comment a search-and-replace edit reads and writes. Only instruction
 * entries take part in tag filtering and tag replacement checks, which go through the
 * instruction's data operands. Each comment edit refreshes the task in the workspace pane and
 * posts a ladder change event when applied or undone. Attaching or detaching the entry also
 * refreshes the task.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class TaskEntryItem extends AbstractTaskItem {
	private String secondaryKey = null;
	private String rungComment = null;
	private int rungNumber = -1, rungRow = -1;
	private Kind kind = Kind.UNKNOWN;

	// constructor for the task comment
	TaskEntryItem(String tagName, AdcTask task, int count,
		int readCount, NamedNode root) {
		// Kind is set after the delegated call because the instruction constructor always sets
		// TASK_INSTRUCTION. A task comment entry has no rung, instruction or position.
		this(tagName, task, count, readCount, null, null, -1, -1, null, root);
		kind = Kind.TASK_COMMENT;
	}

	// constructor for instructions
	TaskEntryItem(String tagName, AdcTask task, int count,
		int readCount, RllRung lvd, AdcInstruction instruction,
		int row, int col, List<SearchMatch> matches, NamedNode root) {
		super(tagName, task, lvd, instruction, row, col, root);
		this.count = count;
		this.readOnlyCount = readCount;
		this.entries = matches;
		kind = Kind.TASK_INSTRUCTION;
	}

	// constructor for the rung comment
	TaskEntryItem(String tagName, AdcTask task, int count, int readCount,
		RllRung lvd, int row, NamedNode root) {
		this(tagName, task, count, readCount, lvd, null, -1, -1, null, root);
		// Rung number and row are captured from the rung here. Setting kind afterwards overrides
		// the TASK_INSTRUCTION set by the delegated constructor.
		rungNumber = lvd.getRungNumber();
		rungComment = lvd.getComment();
		rungRow = row;
		kind = Kind.TASK_RUNGCOMMENT;
	}

	protected static enum Kind {
		UNKNOWN,
		TASK_COMMENT,
		TASK_INSTRUCTION,
		TASK_RUNGCOMMENT
	}

	@Override
	public String getDetail() {
		String info = "";
		if (kind == Kind.TASK_COMMENT) {
			info = "Task Comment" + occurrenceSuffix();
		}
		else if (kind == Kind.TASK_INSTRUCTION) {
			int sublvl = rung.getSubRungNumber();
			// Numbers are shown one-based and columns are halved. For example, rung 4, sub-rung 2,
			// column 6 reads "Rung 5.2, Column 4"; a sub-rung of 0 adds nothing.
			info = "Rung " + (rung.getRungNumber() + 1)
				+ (sublvl > 0 ? "." + sublvl : "") + ", Column "
				+ (col / 2 + 1) + ", " + instructionName + " "
				+ describeEntries();
		}
		else if (kind == Kind.TASK_RUNGCOMMENT) {
			info = "Rung " + (rungNumber + 1) + " Comment"
				+ occurrenceSuffix();
		}
		return info;
	}

	@Override
	public void navigate() {
		ProjectManager.openTask(task);
		if (kind == Kind.TASK_COMMENT) {
			// The task comment targets location {0, 0}. Instructions use their own row and column,
			// and rung comments use their rung row at column 0.
			EventBus.post(new ProjectEvents.ItemEvent2(
				new int[]{0, 0},
				ProjectEvents.ItemEvent2.ItemAction.LOCATION));
		}
		else if (kind == Kind.TASK_INSTRUCTION) {
			EventBus.post(new ProjectEvents.ItemEvent2(
				new int[]{row, col},
				ProjectEvents.ItemEvent2.ItemAction.LOCATION));
		}
		else if (kind == Kind.TASK_RUNGCOMMENT) {
			EventBus.post(new ProjectEvents.ItemEvent2(
				new int[]{rungRow, 0},
				ProjectEvents.ItemEvent2.ItemAction.LOCATION));
		}
	}

	@Override
	public String getReplaceError(AdcAbstractTag changeTo) {
		String valGot = null;
		if (kind == Kind.TASK_INSTRUCTION) {
			// Returns the first error that replaceTag reports for an enabled, non-null operand.
			// Null means every such operand accepts the new tag, or the entry is not an
			// instruction.
			for (AdcDataOperand opd : instruction.getDataOperands()) {
				if (opd != null && opd.isEnabled()) {
					String err = replaceTag(
						opd.getTag(), changeTo);
					if (err != null) {
						return err;
					}
				}
			}
		}
		return valGot;
	}

	@Override
	public boolean matchesFilter(AdcAbstractTag param,
		String newTagName, String origTagName, boolean isReplace) {
		boolean valGot = false;
		// Only instruction entries can match. The edit is performed and posted only when it
		// reports itself significant.
		if (kind == Kind.TASK_INSTRUCTION) {
			List<AdcDataOperand> valList = (ArrayList<AdcDataOperand>)instruction
				.getDataOperands();
			AsyncUndoableEdit edit = new TagChangeEdit(this, instruction,
				valList, param, newTagName, origTagName, isReplace);
			if (valGot = edit.isSignificant()) {
				edit.performEdit();
				UndoHistory.postEdit(edit);
			}
		}
		return valGot;
	}

	@Override
	public void onAttach() {
		MainWindow.getInstance().getWorkspacePane().refreshFrame(task);
	}

	@Override
	public void onDetach() {
		MainWindow.getInstance().getWorkspacePane().refreshFrame(task);
	}

	@Override
	public boolean accepts(AdcAbstractTag param) {
		return matchesFilter(param, null, null, true);
	}

	@Override
	public boolean matchesParams(final String searchText,
		final String replaceText, final boolean[] optionsArray) {
		AsyncUndoableEdit edit = new ProjectEdit() {
			boolean changed = false;

			String comment = null;

			{
				// The initializer reads the comment that belongs to this entry's kind before the
				// edit runs. That text is what undo restores and what redo searches.
				if (kind == Kind.TASK_COMMENT) {
					comment = TaskEntryItem.this.getTask().getComment();
				}
				else if (kind == Kind.TASK_INSTRUCTION) {
					comment = TaskEntryItem.this.getInstruction().getComment();
				}
				else if (kind == Kind.TASK_RUNGCOMMENT) {
					comment = TaskEntryItem.this.getRung().getComment();
				}
				changed = SearchSource.hasMatch(searchText, comment,
					optionsArray);
				if (changed) {
					TaskEntryItem.this.setState(CheckState.disabled);
					TaskEntryItem.this.updateParentState();
				}
			}

			@Override
			public boolean isSignificant() {
				return changed;
			}

			@Override
			public void undo() {
				if (kind == Kind.TASK_COMMENT) {
					TaskEntryItem.this.getTask().setComment(comment);
				}
				else if (kind == Kind.TASK_INSTRUCTION) {
					TaskEntryItem.this.getInstruction().setComment(comment);
				}
				else if (kind == Kind.TASK_RUNGCOMMENT) {
					TaskEntryItem.this.getRung().setComment(comment);
				}
				MainWindow.getInstance().getWorkspacePane()
					.refreshFrame(task);
				EventBus.post(new ProjectEvents.ComponentEvent2(this,
					ProjectEvents.ComponentEvent2.ComponentType.LADDER));
				super.undo();
			}

			@Override
			public void redo() {
				Matcher match = SearchSource.getMatcher(searchText,
					comment, optionsArray);
				// Without a match the comment is left unchanged, but the view is still refreshed
				// and the event posted.
				if (match != null) {
					String replace = match
						.replaceAll(replaceText);
					if (kind == Kind.TASK_COMMENT) {
						TaskEntryItem.this.getTask()
							.setComment(replace);
					}
					else if (kind == Kind.TASK_INSTRUCTION) {
						TaskEntryItem.this.getInstruction()
							.setComment(replace);
					}
					else if (kind == Kind.TASK_RUNGCOMMENT) {
						TaskEntryItem.this.getRung()
							.setComment(replace);
					}
				}
				MainWindow.getInstance().getWorkspacePane()
					.refreshFrame(task);
				EventBus.post(new ProjectEvents.ComponentEvent2(this,
					ProjectEvents.ComponentEvent2.ComponentType.LADDER));
				super.redo();
			}
		};
		boolean valGot = edit.isSignificant();
		if (valGot) {
			edit.performEdit();
			UndoHistory.postEdit(edit);
		}
		return valGot;
	}

	public int compareWith(AbstractTaskItem ki) {
		int valGot = -1;
		TaskEntryItem oi = (TaskEntryItem)ki;
		// Within a kind entries sort by task name, then by secondary key, by row and column, or by
		// rung row. Entries of different kinds sort as they stand in the task: by task name, then
		// by row (the task comment's is -1), a rung's comment before its instructions.
		if (oi.kind == this.kind) {
			if (this.kind == Kind.TASK_COMMENT) {
				valGot = compareKeys(new Comparable[]{this.taskName, oi.taskName,
					this.secondaryKey, oi.secondaryKey});
			}
			else if (this.kind == Kind.TASK_INSTRUCTION) {
				valGot = compareKeys(new Comparable[]{this.taskName, oi.taskName,
					this.row, oi.row, this.col, oi.col});
			}
			else if (this.kind == Kind.TASK_RUNGCOMMENT) {
				valGot = compareKeys(new Comparable[]{this.taskName, oi.taskName,
					this.rungRow, oi.rungRow});
			}
		}
		else {
			valGot = compareKeys(new Comparable[]{this.taskName, oi.taskName,
				this.kind == Kind.TASK_RUNGCOMMENT ? this.rungRow : this.row, oi.kind == Kind.TASK_RUNGCOMMENT ? oi.rungRow : oi.row,
				this.kind == Kind.TASK_INSTRUCTION, oi.kind == Kind.TASK_INSTRUCTION});
		}
		return valGot;
	}

	@Override
	public int compareTo(AbstractTaskItem other) {
		return compareWith(other);
	}
}

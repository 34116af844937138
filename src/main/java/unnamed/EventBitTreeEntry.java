/*
 * Tree entry for a tag used by the data logger: either its event bit or one cell of its two-column
 * tag grid. Replacing the tag runs through an undoable edit that swaps it in the logger data and
 * refreshes the logger view; matchesFilter and accepts both apply that replacement at once
 * whenever it changes something.
 */
package unnamed;

import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcBitOfWordTag;

import java.util.List;

public class EventBitTreeEntry extends TagTreeEntry {
	private boolean isEventBit;
	private int row;
	private int col;

	EventBitTreeEntry(String q, NamedNode parentNode) {
			super(q, parentNode);
			
		row = 0;
		col = 0;
		isEventBit = true;
	}

	EventBitTreeEntry(String q, int rc, NamedNode parentNode, List<SearchMatch> entriesSet) {
		super(q, parentNode);
		isEventBit = false;
		// rc is a flat grid index; rc 5 gives row 2, col 1, shown as "Row 3, Column 2", and row *
		// 2 + col maps back to 5.
		row = rc / 2;
		col = rc % 2;
		
		entries = entriesSet;
	}

	EventBitTreeEntry(String q, NamedNode parentNode, List<SearchMatch> entriesSet) {
		this(q, parentNode);
		
		row = 0;
		col = 0;
		entries = entriesSet;
	}

	@Override
	void registerNode() {
		registerPath(true);
	}
	
	@Override
	public String getDetail() {
		String detail;

		if (isEventBit) {
			detail = "Event Bit " + describeEntries();
		} else {
			detail = "Row " + (row+1) + ", Column " + (col+1) + " " + describeEntries();
		}

		return detail;
	}

	/** Open the Data Logger panel */
	@Override
	public void navigate() {
		DataLoggerFrame dataLogger = (DataLoggerFrame)DataLoggerFrame.getInstance();
		dataLogger.showFrame();
		
		if (isEventBit) {
			// The event bit has no grid cell, so -1, -1 is passed as the range.
			dataLogger.setLogRange(-1, -1);
		} else {
			dataLogger.setLogRange(row, col);
		}
	}

	@Override
	public String getReplaceError(AdcAbstractTag tag) {
		String error = null;

		if (tag instanceof AdcBitOfWordTag) {
			// Bit-of-word tags are refused before the logger data is consulted.
			error = "Cannot replace with a bit of word tag";
		} else {
			AdcPlcLoggerData log = ProjectManager.getProject().getLoggerData();
			error = isEventBit ? replaceTag(log.getEventBitTag(), tag)
					: replaceTag(log.getTags().get(row * 2 + col), tag);
		}

		return error;
	}

	@Override
	public boolean matchesFilter(AdcAbstractTag with, String query, String filterName, boolean strict) {
		AsyncUndoableEdit replaceEdit = new ProjectEdit() {
			AdcPlcLoggerData log = null;
			AdcAbstractTag oldValue = null;
			AdcAbstractTag newValue = null;

			{
				// The initializer computes the new value when the edit is built, so
				// replaceTagInPath runs, and may disable the node, before performEdit.
				log = ProjectManager.getProject().getLoggerData();
				oldValue = isEventBit ? log.getEventBitTag()
						: log.getTags().get(row * 2 + col);
				newValue = replaceTagInPath(oldValue, query, with, filterName, strict);
			}

			@Override
			public boolean isSignificant() {
				return oldValue != newValue;
			}

			@Override
			public void undo() {
				if (isEventBit) {
					log.setEventBitTag(oldValue);
				} else {
					log.getTags().set(row * 2 + col, oldValue);
				}

				DataLoggerFrame dataLogger = (DataLoggerFrame)DataLoggerFrame.getInstance();
				dataLogger.showLog();

				super.undo();
			}

			@Override
			public void redo(){
				if (isEventBit) {
					log.setEventBitTag(newValue);
				} else {
					log.getTags().set(row * 2 + col, newValue);
				}

				DataLoggerFrame dataLogger = (DataLoggerFrame)DataLoggerFrame.getInstance();
				dataLogger.showLog();

				super.redo();
			}
		};

		// A change is detected by reference; only changed edits are performed and posted to the
		// undo history, otherwise false is returned.
		boolean success = replaceEdit.isSignificant();

		if (success) {
			replaceEdit.performEdit();
			UndoHistory.postEdit(replaceEdit);
		}

		return success;
	}

	@Override
	public boolean accepts(AdcAbstractTag tag) {
		// Passes no remainders, so the non-indirect replacement path is taken.
		return matchesFilter(tag, null, null, true);
	}

	public int compareLocation(EventBitTreeEntry bh) {
		// Compares the event-bit flag first, so grid cells sort before the event bit, then row,
		// then column.
		return compareKeys(new Comparable[] {
			isEventBit, bh.isEventBit, row, bh.row, col, bh.col } );
	}

	@Override
	public int compareTo(Object o) {
		return compareLocation((EventBitTreeEntry)o);
	}
}

/*
 * Backs the alarm definition grid: each row is one alarm from the shared AlarmDataManager list,
 * and each column is an AlarmColumn constant whose ordinal is the column index. getValueAt reads
 * alarm fields, and isCellEditable and getCellStyleAt derive editability and colour from those
 * same values. setValueAt writes edits back through UndoHistory, so each change can be undone as
 * one group. Editing the trigger tag on a row past the last alarm creates and appends a new alarm.
 * Listeners registered in the constructor delete or repaint rows when a tag they reference is
 * destroyed or renamed.
 */
package unnamed;

import com.renlalio.common.model.alarms.Alarm;
import com.renlalio.common.model.alarms.AlarmDataManager;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.StyleModel;

import java.awt.Color;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

public class AlarmTableModel extends AbstractTableModel implements StyleModel
{
	// The alarm data manager
	private final AlarmDataManager alarmManager = AlarmDataManager.getInstance();

	// The colors for the cell styles
	private static final Color whiteColor = Color.white;
	/**
	 * Light gray marks read-only cells and white marks editable ones, as chosen at the end of
	 * getCellStyleAt.
	 */
	private static final Color grayColor  = new Color(240, 240, 240);

	// The styles for the different alarm cells
	private static final CellStyle whiteStyle     = new CellStyle();
	private static final CellStyle grayStyle      = new CellStyle();
	private static final CellStyle highlightStyle = new CellStyle();
	/**
	 * The white and gray styles keep their default border and add padding outside it: 1 pixel top
	 * and bottom, 5 left and right. highlightStyle instead gets a 2-pixel white matte border, so a
	 * coloured message cell stands out. The styles are static, so every model instance shares
	 * them.
	 */
	static
	{
		whiteStyle.setBackground(whiteColor);
		whiteStyle.setBorder(new CompoundBorder(new EmptyBorder(1, 5, 1, 5), whiteStyle.getBorder()));
		grayStyle.setBackground(grayColor);
		grayStyle.setBorder(new CompoundBorder(new EmptyBorder(1, 5, 1, 5), grayStyle.getBorder()));
		highlightStyle.setBackground(grayColor);
		highlightStyle.setBorder(new CompoundBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.white),
				highlightStyle.getBorder()));
	}

	/**
	 * Construct the model for the Alarm Definition Table
	 */
	public AlarmTableModel()
	{
		// Utility function for finding relevant rows
		BiPredicate<Alarm, String> predicate = (alarm, s) -> alarm.getTriggerTagName().equals(s)
				|| alarm.getMaskTagName().equals(s) || alarm.getStateTagName().equals(s);
		// Yields, in ascending order, the index of every alarm whose trigger, mask or state tag
		// name equals the given name. It reads the list passed at each call, so the listeners
		// below see the alarms as they are when the event arrives.
		BiFunction<List<Alarm>, String, IntStream> matchingRows = (list, s) -> IntStream.range(0, list.size())
				.filter(i -> predicate.test(list.get(i), s));

		// Remove all rows that may use a deleted tag
		TagRegistry.getInstance().addListener(new ListenerCallbacks()
		{
			@Override
			public void onDestroyed(TagEvent event)
			{
				// All rows referencing the destroyed tag are removed in one undoable step, and the
				// indexes arrive ascending from matchingRows.
				deleteRows(matchingRows.apply(alarmManager.getAlarms(), event.getTag().getTagName()).toArray());
			}
		});

		// Update the affected rows when a tag is renamed
		AdcTag.classAddPropertyChangeListener("tagname", event -> matchingRows
				.apply(alarmManager.getAlarms(), (String) event.getNewValue()).forEach(i -> fireTableRowsUpdated(i, i)));
	}

	/**
	 * Returns the class of the values in the given column.
	 * 
	 * @param columnIndex the column being queried
	 * 
	 * @return the class of the column's values
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		// The column index is the AlarmColumn ordinal, so an index outside 0 to 12 throws
		// ArrayIndexOutOfBoundsException.
		return AlarmColumn.values()[columnIndex].getColumnClass();
	}

	/**
	 * Returns the number of columns in the model. A
	 * <code>JTable</code> uses this method to determine how many columns it
	 * should create and display by default.
	 * <p>
	 * 
	 * @return the number of columns in the model
	 * 
	 * @see #getRowCount
	 */
	@Override
	public int getColumnCount()
	{
		return AlarmColumn.values().length;
	}

	/**
	 * Returns the name of the column at <code>columnIndex</code>. This is used
	 * to initialize the table's column header name. Note: this name does not
	 * need to be unique; two columns in a table can have the same name.
	 * 
	 * @param column the index of the column
	 * 
	 * @return the name of the column
	 */
	@Override
	public String getColumnName(int column)
	{
		return AlarmColumn.values()[column].getColumnHeading();
	}

	/**
	 * Returns the number of rows in the model. A
	 * <code>JTable</code> uses this method to determine how many rows it
	 * should display. This method should be quick, as it is called frequently
	 * during rendering.
	 * 
	 * @return the number of rows in the model
	 * 
	 * @see #getColumnCount
	 */
	@Override
	public int getRowCount()
	{
		// The row count is fixed at 100 whatever the number of alarms. Rows with no alarm read as
		// null in every column, and their trigger tag cell stays editable so a new alarm can be
		// entered there.
		return 100;
	}

	/**
	 * Returns if the row and column is editable in the AlarmTable.
	 * 
	 */
	@Override
	public boolean isCellEditable(int row, int column)
	{
		// Assume false, then check
		boolean retval = false;

		// Get the trigger operation for the row (Integer) if it exists, else set it to -1
		int triggerOp = -1;
		// For a row with no alarm, getValueAt returns null here, which leaves triggerOp at -1.
		if (getValueAt(row, AlarmColumn.TRIGGER_OPERATION.ordinal()) != null)
		{
			triggerOp = (Integer) getValueAt(row, AlarmColumn.TRIGGER_OPERATION.ordinal());
		}

		// Get the trigger tag for the row (String) if it exists
		String triggerTagName = (String) getValueAt(row, AlarmColumn.TRIGGER_TAG_NAME.ordinal());

		// Check for a boolean tag
		boolean isBoolean = (triggerTagName != null && !"".equals(triggerTagName)
				&& TagUtils.isBooleanTagByName(triggerTagName));

		// Check for inside/outside operations
		boolean insideOutside = ((triggerOp == TriggerTable.OP_OUTSIDE) || (triggerOp == TriggerTable.OP_INSIDE));

		// Each case decides one column; columns not listed, including the trigger tag column
		// itself, fall to the default branch.
		switch (AlarmColumn.values()[column])
		{
			case TRIGGER_OPERATION:
				// Enable if trigger tag is populated and not boolean
				retval = (triggerTagName != null && !"".equals(triggerTagName) && !isBoolean);
				break;
			// The low threshold opens for the less, less-or-equal, equal and not-equal operations
			// and for both range operations. The high threshold below opens only for greater,
			// greater-or-equal and the range operations.
			case TRIGGER_LOW:
				// Enable if operation is valid for this column for the selected trigger tag
				retval = (triggerOp == TriggerTable.OP_LESS || triggerOp == TriggerTable.OP_LESS_EQUAL
						|| triggerOp == TriggerTable.OP_NOT_EQUAL || triggerOp == TriggerTable.OP_EQUAL
						|| insideOutside);
				break;
			case TRIGGER_HIGH:
				//get the trigger operation for the row (Integer) if it exists
				if (getValueAt(row, AlarmColumn.TRIGGER_OPERATION.ordinal()) != null)
				{
					triggerOp = (Integer) getValueAt(row, AlarmColumn.TRIGGER_OPERATION.ordinal());
				}

				// Enable if operation is valid for this column for the selected trigger tag
				retval = (triggerOp == TriggerTable.OP_GREATER || triggerOp == TriggerTable.OP_GREATER_EQUAL
						|| insideOutside);
				break;
			// Hysteresis is closed for boolean trigger tags and open for any other non-null name,
			// including an empty one: with an empty name isBoolean is false, so the second test
			// sets true.
			case TRIGGER_HYST:
				//deactivate if we have a boolean tag
				if ( !(triggerTagName == null) && !("".equals(triggerTagName)) && isBoolean)
				{
					retval = false;
					break;
				}
				//activate anyway
				if ( !(triggerTagName == null))
				{
					retval =  true;
				}
				break;
			// The trigger tag column is editable on every one of the fixed rows, while the
			// remaining columns need an alarm at that row.
			default:
				// Enable the trigger tag column, or any column of an existing row
				retval = (column == AlarmColumn.TRIGGER_TAG_NAME.ordinal() || isValidRow(row));
		}

		return retval;
	}

	private boolean isValidRow(int rowIndex)
	{
		// True only when the manager holds at least one alarm and rowIndex is within its range;
		// this is how the other methods tell alarm rows from blank ones.
		return (!alarmManager.isEmpty() && !alarmManager.isIndexOutOfRange(rowIndex));
	}

	/**
	 * Deletes rows from the Alarm Definition table and updates the grid.
	 * 
	 * @param rows integer array containing rows to be deleted
	 */
	protected void deleteRows(int rows[])
	{
		// Store rows before deleting
		Map<Integer, Alarm> alarmsByRow = new LinkedHashMap<>();
		// Rows that are out of range or hold no alarm are skipped. The LinkedHashMap keeps the
		// remaining rows in the order given, and a duplicate row collapses to one entry.
		for (int row : rows)
		{
			Alarm alarm;
			if ( !alarmManager.isIndexOutOfRange(row) && (alarm = alarmManager.get(row)) != null)
			{
				alarmsByRow.put(row, alarm);
			}
		}

		// Perform the action
		if ( !alarmsByRow.isEmpty())
		{
			// Removal runs from the highest row down, so each remove leaves the lower indexes
			// pointing at the right alarms; with rows 2 and 5, removing 2 first would shift the
			// alarm at 5 to index 4. Undo re-adds each alarm at its saved index in the map's
			// order, which restores every position when the rows were given ascending. Each row
			// fires its own event after the manager is updated.
			UndoHistory.performActions(
			// Perform the delete
					() -> alarmsByRow.keySet().stream().sorted(Comparator.reverseOrder())
							.peek(integer -> alarmManager.remove(integer))
							.forEach(integer -> fireTableRowsDeleted(integer, integer)),
					// Undo the delete
					() -> alarmsByRow.keySet().stream()
							.peek(integer -> alarmManager.add(integer, alarmsByRow.get(integer)))
							.forEach(integer -> fireTableRowsInserted(integer, integer)));
		}
	}

	/**
	 * Returns the value for the cell at <code>columnIndex</code> and
	 * <code>rowIndex</code>.
	 * 
	 * @param rowIndex the row whose value is to be queried
	 * @param columnIndex the column whose value is to be queried
	 * 
	 * @return the value Object at the specified cell
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Get the alarm for the row
		final Alarm alarm = isValidRow(rowIndex) ? alarmManager.get(rowIndex) : null;

		// If this is a null row, then return null
		if (alarm == null) { return null; }

		// Return the cell value for the row
		Object value = null;
		// Rows past the last alarm have already returned null, so every case below reads a field
		// of a real alarm.
		switch (AlarmColumn.values()[columnIndex])
		{
			case TRIGGER_OPERATION:
				value = alarm.getOperation();
				break;
			case TRIGGER_LOW:
				// get the trigger tag name
				String boolTagName = (String) getValueAt(rowIndex, AlarmColumn.TRIGGER_TAG_NAME.ordinal());
				// if there is a triggertagname and this triggertagname is a boolean type tag
				if ( !(boolTagName == null) && !("".equals(boolTagName))
						&& TagUtils.isBooleanTagByName(boolTagName))
				{
					// For a boolean trigger tag the stored float threshold is shown as a Boolean
					// by truncating to int: 1.0 and 1.5 give true, while 0.0 and 0.9 give false.
					value = ((int) alarm.getThresholdLow() == 1) ? true : false;
				}
				else if ( !(boolTagName == null) && !("".equals(boolTagName))
						&& TagUtils.isFloatTagByName(boolTagName))
				{
					value = alarm.getThresholdLow();
				}
				else
				{
					value = alarm.getThresholdLow();
				}
				break;

			case TRIGGER_HIGH:
				// get the trigger tag name
				String boolTagName1 = (String) getValueAt(rowIndex, AlarmColumn.TRIGGER_TAG_NAME.ordinal());
				// if there is a triggertagname and this triggertagname is a float type tag
				if ( !(boolTagName1 == null) && !("".equals(boolTagName1))
						&& TagUtils.isFloatTagByName(boolTagName1))
				{
					value = alarm.getThresholdHigh();
				}
				else
				{
					value = alarm.getThresholdHigh();
				}
				break;

			case TRIGGER_HYST:
				// get the trigger tag name
				String boolTagName2 = (String) getValueAt(rowIndex, AlarmColumn.TRIGGER_TAG_NAME.ordinal());
				// if there is a triggertagname and this triggertagname is a float type tag
				if ( !(boolTagName2 == null) && !("".equals(boolTagName2))
						&& TagUtils.isFloatTagByName(boolTagName2))
				{
					value = alarm.getHysteresis();
				}
				else
				{
					value = alarm.getHysteresis();
				}
				break;

			case TRIGGER_TAG_NAME:
				value = alarm.getTriggerTagName();
				break;
			case MESSAGE:
				value = alarm.getAlarmMessage();
				break;
			case MESSAGE_COLOR:
				// The colour is stored as an int and decoded from its decimal text. Color keeps
				// only the low 24 bits, so a getRGB value such as -65536 for opaque red decodes
				// back to red with full alpha.
				value = Color.decode(alarm.getAlarmMessageColor() + "");
				break;
			case MASK_TAG:
				value = alarm.getMaskTagName();
				break;
			case STATE_TAG:
				value = alarm.getStateTagName();
				break;
			case ACK_REQ:
				value = alarm.isAckRequired();
				break;
			case LOG_TRIGGERED:
				value = alarm.isLogTriggered();
				break;
			case LOG_USER_ACK:
				value = alarm.isLogUserAck();
				break;
			case LOG_RESOLVED:
				value = alarm.isLogResolved();
				break;
		}

		return value;
	}

	/**
	 * Sets the object value for the cell at <code>columnIndex</code> and
	 * <code>rowIndex</code>.
	 * 
	 * @param aValue the new value; this can be null
	 * @param rowIndex the row whose value is to be changed
	 * @param columnIndex the column whose value is to be changed
	 * 
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// Get the existing value of this cell
		final Object currentValue = getValueAt(rowIndex, columnIndex);

		// Check for a change in this field
		if ((((aValue == null) && (currentValue == null)) || (aValue != null && aValue.equals(currentValue))))
		{
			// No change, do nothing
			return;
		}

		// Get the alarm for the row
		final Alarm alarm = isValidRow(rowIndex) ? alarmManager.get(rowIndex) : null;

		// Get the column that was changed
		final AlarmColumn changedColumn = AlarmColumn.values()[columnIndex];

		// Begin a grouping
		UndoHistory.beginGroup();

		// Perform the fire update before edits
		UndoHistory
				.performActions(
						AsyncUndoableEdit.NO_REDO,
						changedColumn == AlarmColumn.TRIGGER_TAG_NAME ? (() -> fireTableDataChanged())
								: (() -> fireTableCellUpdated(rowIndex, columnIndex)));

		// Set the value of the cell for the row
		switch (changedColumn)
		{
			// Operation - need to do processing
			case TRIGGER_OPERATION:
				// Before this switch the group already holds a step that does nothing forward and
				// refreshes the table on undo. With the refresh-only step after the switch, the
				// table is repainted whether the group is done or undone. Here the operation's
				// display string becomes its code, and a string operationCode does not recognise
				// stores -1.
				applyWithUndo(alarm.getOperation(), operationCode((String) aValue), v -> alarm.setOperation((Integer) v));

				break;

			// Simple cases
			case TRIGGER_LOW:
				// A Boolean is stored as 1 or 0. Anything else is parsed from its text, so a Float
				// 2.5 or the string "2.5" both give 2.5. Text that is not a number makes
				// Float.valueOf throw NumberFormatException.
				applyWithUndo(alarm.getThresholdLow(), !(aValue instanceof Boolean) ? Float.valueOf("" + aValue)
						: ((Boolean) aValue).booleanValue() ? 1F : 0F, v -> alarm.setThresholdLow((float) v));
				break;
			case TRIGGER_HIGH:
				applyWithUndo(alarm.getThresholdHigh(), !(aValue instanceof Boolean) ? Float.valueOf("" + aValue)
						: ((Boolean) aValue).booleanValue() ? 1F : 0F, v -> alarm.setThresholdHigh((float) v));
				break;
			case TRIGGER_HYST:
				applyWithUndo(alarm.getHysteresis(), Float.valueOf("" + aValue),
						v -> alarm.setHysteresis((float) v));
				break;
			case TRIGGER_TAG_NAME:
				// aValue is the tag path entered in the cell; only a path that resolves to a tag
				// changes anything.
				AdcAbstractTag tag = TagUtils.getTagByPath((String) aValue);
				if (tag != null)
				{
					// A blank row gets a newly created alarm here; the other columns expect an
					// alarm to exist at the row.
					Alarm guaranteedAlarm = (alarm == null ? alarmManager.createAlarm() : alarm);

					// Add the alarm if necessary here
					if (alarm == null)
					{
						// The append index is read once, before the add, so undo removes the same
						// slot. The alarm goes to the end of the list, not to the edited row: with
						// 3 alarms, an edit on row 50 creates row 3.
						int size = alarmManager.size();
						UndoHistory.performActions(() -> alarmManager.add(size, guaranteedAlarm),
								() -> alarmManager.remove(size));
					}

					applyWithUndo(guaranteedAlarm.getTriggerTag(), tag, v -> guaranteedAlarm.setTriggerTag((AdcAbstractTag) v));

					// Make operation equal by force if new class is BOOL
					if (tag.isBooleanTag())
					{
						applyWithUndo(guaranteedAlarm.getOperation(), operationCode("="),
								v -> guaranteedAlarm.setOperation((Integer) v));
					}

					// Mark the alarm as dirty
					applyWithUndo(guaranteedAlarm.isDirty(), true, v -> guaranteedAlarm.setDirty((boolean) v));

					// Update the display
					UndoHistory.performActions(() -> fireTableDataChanged(), AsyncUndoableEdit.NO_UNDO);
					// A new trigger tag can change how every column of the row is shown and
					// edited, so the whole table was refreshed above. The group closes here, and
					// the return below skips the alarm ID step and the single-cell refresh used by
					// the other columns.
					UndoHistory.endGroup();
				}
				else
				{
					// An unresolved path discards the whole group, including the refresh step
					// recorded at its start, so nothing enters the undo history.
					UndoHistory.cancelGroup();
				}
				return;

			case MESSAGE:
				// applyWithUndo records the old and new values at call time. Its setter lambda
				// casts back, so the new value must match the setter's type or the step throws
				// ClassCastException when it runs.
				applyWithUndo(alarm.getAlarmMessage(), aValue, v -> alarm.setAlarmMessage((String) v));
				break;
			case MESSAGE_COLOR:
				// A null colour is stored as white, 0xFFFFFF. Otherwise getRGB is stored with its
				// alpha byte, which getValueAt drops when decoding.
				applyWithUndo(alarm.getAlarmMessageColor(), aValue == null ? 0xFFFFFF : ((Color) aValue).getRGB(),
						v -> alarm.setAlarmMessageColor((Integer) v));
				break;

			// Automatic tag processing
			case MASK_TAG:
				applyWithUndo(alarm.getMaskTag(), TagUtils.getTagByPath((String) aValue),
						v -> alarm.setMaskTag((AdcAbstractTag) v));
				break;
			case STATE_TAG:
				applyWithUndo(alarm.getStateTag(), TagUtils.getTagByPath((String) aValue),
						v -> alarm.setStateTag((AdcAbstractTag) v));
				break;
			case ACK_REQ:
				applyWithUndo(alarm.isAckRequired(), aValue, v -> alarm.setAckRequired((Boolean) v));
				break;
			case LOG_TRIGGERED:
				applyWithUndo(alarm.isLogTriggered(), aValue, v -> alarm.setLogTriggered((Boolean) v));
				break;
			case LOG_USER_ACK:
				applyWithUndo(alarm.isLogUserAck(), aValue, v -> alarm.setLogUserAck((Boolean) v));
				break;
			case LOG_RESOLVED:
				applyWithUndo(alarm.isLogResolved(), aValue, v -> alarm.setLogResolved((Boolean) v));
				break;
		}

		// Assign this alarm's ID
		applyWithUndo(alarm.getAlarmId(), alarmManager.getNextAlarmId(), v -> alarm.setAlarmId((Integer) v));

		// Update the value
		UndoHistory.performActions(
				// Define the edit
				() -> fireTableCellUpdated(rowIndex, columnIndex),

				// No further edits will be performed as part of this group
				AsyncUndoableEdit.NO_UNDO);

		// Finish the grouping
		UndoHistory.endGroup();
	}

	/**
	 * Applies an action with undoability support.
	 * 
	 * @param before previous value
	 * @param after new value
	 * @param setAction action that applies the value
	 */
	private void applyWithUndo(Object before, Object after, Consumer<Object> setAction)
	{
		// Set the new value
		UndoHistory.performActions(() -> setAction.accept(after), () -> setAction.accept(before));
	}

	/**
	 * Gives trigger operation as an integer
	 * 
	 * @param operationStr Trigger operation as string
	 * @return trigger operation as an integer
	 */
	public static int operationCode(String operationStr)
	{
		// Any string that matches none of the symbols or labels, null included, leaves the result
		// at -1.
		int return_value = -1;

		// Match what operation to perform here
		if (TriggerTable.NOT_EQUAL_SYMBOL.equals(operationStr))
			return_value = TriggerTable.OP_EQUAL;
		else if (TriggerTable.EQUAL_SYMBOL.equals(operationStr))
			return_value = TriggerTable.OP_NOT_EQUAL;
		else if (TriggerTable.GREATER_SYMBOL.equals(operationStr))
			return_value = TriggerTable.OP_GREATER;
		else if (TriggerTable.GREATER_EQUAL_SYMBOL.equals(operationStr))
			return_value = TriggerTable.OP_GREATER_EQUAL;
		else if (TriggerTable.LESS_SYMBOL.equals(operationStr))
			return_value = TriggerTable.OP_LESS;
		else if (TriggerTable.LESS_EQUAL_SYMBOL.equals(operationStr))
			return_value = TriggerTable.OP_LESS_EQUAL;

		// If the OUTSIDE OPERATION IS SELECTED
		else if (TriggerTable.OUTSIDE_LABEL.equals(operationStr))
			return_value = TriggerTable.OP_INSIDE;

		else if (TriggerTable.INSIDE_LABEL.equals(operationStr))
			return_value = TriggerTable.OP_OUTSIDE;

		return return_value;
	}

	/**
	 * Gives trigger operation as a string
	 * 
	 * @param operationInt Trigger operation as int
	 * @return trigger operation as an string
	 */
	public static String operationString(int operationInt)
	{
		// Codes with no branch, such as the -1 from operationCode, give null.
		String return_value = null;
		if (operationInt == TriggerTable.OP_EQUAL)
			return_value = TriggerTable.NOT_EQUAL_SYMBOL;
		else if (operationInt == TriggerTable.OP_NOT_EQUAL)
			return_value = TriggerTable.EQUAL_SYMBOL;
		else if (operationInt == TriggerTable.OP_GREATER)
			return_value = TriggerTable.GREATER_SYMBOL;
		else if (operationInt == TriggerTable.OP_GREATER_EQUAL)
			return_value = TriggerTable.GREATER_EQUAL_SYMBOL;
		else if (operationInt == TriggerTable.OP_LESS)
			return_value = TriggerTable.LESS_SYMBOL;
		else if (operationInt == TriggerTable.OP_LESS_EQUAL)
			return_value = TriggerTable.LESS_EQUAL_SYMBOL;
		// if the OUTSIDE OPERATION IS SELECTED
		else if (operationInt == TriggerTable.OP_INSIDE)
			return_value = TriggerTable.OUTSIDE_LABEL;

		else if (operationInt == TriggerTable.OP_OUTSIDE)
			return_value = TriggerTable.INSIDE_LABEL;

		return return_value;
	}

	/**
	 * Returns the style of the cell at the given row, column location.
	 * 
	 * @param rowIndex row of the cell.
	 * @param columnIndex column of the cell.
	 * @return The cell style.
	 */
	@Override
	public CellStyle getCellStyleAt(int rowIndex, int columnIndex)
	{
		// Check for the message or color cell
		if ((columnIndex == AlarmColumn.MESSAGE.ordinal()) || columnIndex == AlarmColumn.MESSAGE_COLOR.ordinal())
		{
			// Highlight alarm messages with the message color
			Color alarmMessageColor = (Color) getValueAt(rowIndex, AlarmColumn.MESSAGE_COLOR.ordinal());
			// highlightStyle is one static object shared by all cells, so its background is reset
			// to this row's colour on every call, and the caller must use the returned style
			// before asking for another cell. A blank row yields null here and falls through to
			// the plain styles.
			highlightStyle.setBackground(alarmMessageColor);

			// Return the highlighting style if we have a set background
			if (alarmMessageColor != null) { return highlightStyle; }
		}

		// Check for an editable cell
		return isCellEditable(rowIndex, columnIndex) ? whiteStyle : grayStyle;
	}

	/**
	 * Returns <code>true</code> if the cell style should be used.
	 * 
	 * @return <code>true</code> if the cell style should be used.
	 */
	@Override
	public boolean isCellStyleOn()
	{
		return true;
	}

	/**
	 * Declaration order fixes each column's index through ordinal(), and every column lookup in
	 * the model depends on it, so moving a constant moves its column everywhere at once.
	 */
	public enum AlarmColumn
	{
		/**
		 * Headings are loaded once, when the enum initialises, from the apps/uilabels/Alarms
		 * labels keyed by the constant's name.
		 */
		TRIGGER_TAG_NAME(ResourceLoader.getString("apps/uilabels/Alarms", "TRIGGER_TAG_NAME"), AdcAbstractTag.class),
		TRIGGER_OPERATION(ResourceLoader.getString("apps/uilabels/Alarms", "TRIGGER_OPERATION"), Integer.class),
		TRIGGER_LOW(ResourceLoader.getString("apps/uilabels/Alarms", "TRIGGER_LOW"), Float.class),
		TRIGGER_HIGH(ResourceLoader.getString("apps/uilabels/Alarms", "TRIGGER_HIGH"), Float.class),
		TRIGGER_HYST(ResourceLoader.getString("apps/uilabels/Alarms", "TRIGGER_HYST"), Float.class),
		MESSAGE(ResourceLoader.getString("apps/uilabels/Alarms", "MESSAGE"), String.class),
		/**
		 * This heading uses the BKG_COLOR key rather than the constant's name.
		 */
		MESSAGE_COLOR(ResourceLoader.getString("apps/uilabels/Alarms", "BKG_COLOR"), Color.class),
		MASK_TAG(ResourceLoader.getString("apps/uilabels/Alarms", "MASK_TAG"), AdcAbstractTag.class),
		STATE_TAG(ResourceLoader.getString("apps/uilabels/Alarms", "STATE_TAG"), AdcAbstractTag.class),
		ACK_REQ(ResourceLoader.getString("apps/uilabels/Alarms", "ACK_REQ"), Boolean.class),
		LOG_TRIGGERED(ResourceLoader.getString("apps/uilabels/Alarms", "LOG_TRIGGERED"), Boolean.class),
		LOG_USER_ACK(ResourceLoader.getString("apps/uilabels/Alarms", "LOG_USER_ACK"), Boolean.class),
		LOG_RESOLVED(ResourceLoader.getString("apps/uilabels/Alarms", "LOG_RESOLVED"), Boolean.class);

		private final String ColumnHeading;
		private final Class<?> ColumnClass;

		private AlarmColumn(String heading, Class<?> instanceClass)
		{
			ColumnHeading = heading;
			ColumnClass = instanceClass;
		}

		private Class<?> getColumnClass()
		{
			return ColumnClass;
		}

		private String getColumnHeading()
		{
			return ColumnHeading;
		}
	}
}

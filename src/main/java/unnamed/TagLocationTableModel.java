/*
 * Table model for one tag's location rows, built over a vector of TagTreeEntry items supplied by
 * TagCrossRefTableModel.getChildValueAt. Each row's Task column comes from the entry cast to
 * TaskEntryItem, while Location and Instruction are cut from the entry's comma-separated detail
 * string. Columns, headings and classes come from the nested Column enum, and every cell shares
 * one white, padded style. The vector is held, not copied, so changes made to it show on the next
 * read.
 */
package unnamed;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.StyleModel;

import java.awt.Color;
import java.util.Vector;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

import lombok.SneakyThrows;

@SuppressWarnings("serial")
public class TagLocationTableModel extends AbstractTableModel implements StyleModel {
	
	/**
	 * The caller's vector; its size is the row count.
	 */
	private Vector<TagTreeEntry<?>> entries = null;
	
	private static final Color WHITE = new Color(255, 255, 255);
	/**
	 * One style instance shared by every cell of every instance, set up once in the static block.
	 */
	private static final CellStyle CELL_STYLE = new CellStyle();
	
	static {
		CELL_STYLE.setBackground(WHITE);
		// Puts 1 pixel of empty space above and below and 5 pixels left and right outside the
		// style's existing border.
		CELL_STYLE.setBorder(
			new CompoundBorder(new EmptyBorder(1, 5, 1, 5),
			CELL_STYLE.getBorder()));		
	};

	//--------------------------------------------------------------------------
	//  PRIVATE
	
	private boolean disposed = false;
	
	/**
	 * TagLocationTableModel constructor
	 * 
	 * @param tagModel
	 * @param entries
	 */
	
	public TagLocationTableModel(TagCrossRefTableModel tagModel, Vector<TagTreeEntry<?>> entries) {
		// The tagModel argument is not kept.
		this.entries = entries;
	}
	
	
	//--------------------------------------------------------------------------
	//  PROTECTED ACCESSORS
	
	protected Vector<TagTreeEntry<?>> getEntries() {
		return entries;
	}

	public TagTreeEntry<?> getEntry(int row) {
		return entries.get(row);
	}

	/*
	 *  (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return entries.size();
	}

	/*
	 *  (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Column index equals enum ordinal: 0 is Task, 1 Location, 2 Instruction.
		return Column.values()[columnIndex].getColumnClass();
	}

	/*
	 *  (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return Column.values().length;
	}

	/*
	 *  (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int columnIndex) {
		return Column.values()[columnIndex].getColumnHeading();
	}

	/*
	 *  (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		String value = null;
		TagTreeEntry ttEntry = (TagTreeEntry)getEntries().get(rowIndex);
		String details = ttEntry.getDetail();

        // The detail is split on every call; Location and Instruction need at least three
        // comma-separated parts, and fewer throws ArrayIndexOutOfBoundsException.
        String[] detailsList = details.split(",");
        
		switch (Column.values()[columnIndex]) {
		case Task:
			// Task cells require the entry to be a TaskEntryItem, or a ClassCastException is
			// thrown.
			value = ((TaskEntryItem)ttEntry).getTaskName();
			break;
			
		case Location:
			// Rejoins the first two parts with the comma the split removed; a detail "a,b,c" gives
			// Location "a,b" and Instruction "c".
			value = detailsList[0] + "," +detailsList[1];
			break;
			
		case Instruction:
			value = detailsList[2];
			break;
		}

		return value;
	}

	/*
	 *  (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.jidesoft.grid.StyleModel#getCellStyleAt(int, int)
	 */
	@Override
	public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
		
		return CELL_STYLE;
	}

	/* (non-Javadoc)
	 * @see com.jidesoft.grid.StyleModel#isCellStyleOn()
	 */
	@Override
	public boolean isCellStyleOn() {
		
		return true;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	@Override
	@SneakyThrows
	protected void finalize() {

		assert disposed;
		super.finalize();
	}

	// enum for column information used to
	// generate the tag cross reference table
	public static enum Column {

		/**
		 * Headings are resource strings read once when the enum initializes; declaration order
		 * sets column order.
		 */
		Task (ResourceLoader.getString("apps/uilabels/TagCrossRef", "TASK_COL"), String.class),
		Location (ResourceLoader.getString("apps/uilabels/TagCrossRef", "LOCATION_COL"), String.class),
		Instruction (ResourceLoader.getString("apps/uilabels/TagCrossRef", "INST_COL"), String.class);

		private final String ColumnHeading;
		private final Class<?> ColumnClass;
		
		Column(String columnHeading, Class<?> columnClass) {
			this.ColumnHeading = columnHeading;
			this.ColumnClass = columnClass;
		}

		private Class<?> getColumnClass() {
			return ColumnClass;
		}

		private String getColumnHeading() {
			return ColumnHeading;
		}
	}
}

/*
 * Parent model for the cross-reference table, with one row per tag name in a single Tagname column
 * and every row hierarchical and expandable. Child rows are built on demand in getChildValueAt. It
 * asks the TagCrossRefWindow instance for the tag's location entries, narrows them by that
 * window's task and instruction filters and wraps them in a TagLocationTableModel. setTagNames
 * replaces the list and fires a data change. destruct removes the AdcTag listener added in the
 * constructor and sets the disposed flag that finalize asserts.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcTag;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.HierarchicalTableModel;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import lombok.SneakyThrows;

@SuppressWarnings("serial")
public class TagCrossRefTableModel extends DefaultTableModel implements 
		Destructible, HierarchicalTableModel, StyleModel {
	
	/**
	 * Row source: row i shows the name at the converted index; destruct replaces it with an empty
	 * list.
	 */
	private List<String> tagNames = new ArrayList<String>();
	
	private static final Color WHITE = new Color(240, 240, 240);
	private static final CellStyle CELL_STYLE = new CellStyle();
	
	static {
		// Parent rows get a light grey background (240, 240, 240), set apart from the white (255)
		// child rows in TagLocationTableModel.
		CELL_STYLE.setBackground(WHITE);
		CELL_STYLE.setBorder(
			new CompoundBorder(new EmptyBorder(1, 5, 1, 5),
			CELL_STYLE.getBorder()));
	};

	//--------------------------------------------------------------------------
	//  PRIVATE

	private boolean disposed = false;

	/*
	 * enum for column information used to
	 * generate the tag table
	 */
	public static enum Column {

		/**
		 * The only column; its heading is a resource string.
		 */
		Tagname(ResourceLoader.getString("apps/uilabels/TagCrossRef", "TAG_COL"), String.class);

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
	
	/**
	 * Added to AdcTag in the constructor and removed in destruct; its handler does nothing.
	 */
	private PropertyChangeListener listener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
		}
	};
	
	/**
	 * TagCrossRefTableModel constructor
	 */
	
	public TagCrossRefTableModel() {
		// Each instance registers its own listener, paired with the removal in destruct.
		AdcTag.classAddPropertyChangeListener(listener);
	}

		
	//--------------------------------------------------------------------------
	//  PROTECTED ACCESSORS
		
	/*
	 *  (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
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
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		// An empty list gives zero rows.
		return tagNames != null ? tagNames.size() : 0;
	}

	/*
	 *  (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The row goes through the same TableModelWrapperUtils conversion that getTagNameAt uses
		// before indexing the list.
		String tagRef = getTagNames().get(TableModelWrapperUtils.getActualRowAt(this, rowIndex));
		
		String tagName = null;
		
		// Only one column exists, so any valid index yields the tag name; other indexes throw from
		// Column.values().
		switch (Column.values()[columnIndex]) {
		case Tagname: tagName = tagRef; break;
		}
		
		return tagName;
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
	
	/**
	 * Fetches tag name list.
	 * 
	 * @return List
	 */
	
	public List<String> getTagNames() {
		return tagNames;
	}

	/**
	 * Sets the list of tag names based on the passed list.
	 * 
	 * @param List
	 */
	
	public void setTagNames(List<String> list) {
		// Copies the given list instead of keeping it. Passing this model's own list clears it
		// first, so the model ends up empty.
		tagNames.clear();
		this.tagNames.addAll(list);
		fireTableDataChanged();
	}

	/**
	 * Refreshes the model.
	 * 
	 */
	
	public void refresh() {
		fireTableDataChanged();
	}
	
	protected String getTagNameAt(int row) {
		int modelRow = TableModelWrapperUtils.getActualRowAt(this, row);
		return getTagNames().get(modelRow);
	}
		
	@Override
	public Object getChildValueAt(int modelRow) {
		// Source of the entries and of the current task and instruction filter strings.
		TagCrossRefWindow ref = (TagCrossRefWindow) TagCrossRefWindow.getInstance();
		TagLocationTableModel tlModel = null;
		// The row must fall inside the tag list; otherwise, including when the list is empty, null
		// is returned.
		if ((getTagNames().size() > 0) && (getTagNames().size() > modelRow)) {
		    Vector<TagTreeEntry<?>> entries = ref.getEntriesFor(getTagNameAt(modelRow));
	    	String refTask = ref.getLocationFilter();
	    	String refInst = ref.getInstructionFilter();
	    	
	    	// An empty filter string means no filtering. filterByTask edits the vector in place,
	    	// so its return value is not needed.
	    	if (!"".equals(refTask))
	    		filterByTask(entries, refTask);
	    	if (!"".equals(refInst))
                entries = filterByLocation(entries, refInst);
		    // hasChild is always true, so every in-range row gets a model.
		    if (hasChild(modelRow)) {
			    tlModel = new TagLocationTableModel(this, entries);
		    }
		} 
		return tlModel;
	}

    /**
     * Removes entries whose task differs from refTask, stepping i back after each removal so the
     * element shifted into place is also checked; tasks [A, B, A] filtered by A leave [A, A].
     * Every entry must be a TaskEntryItem.
     */
    private Vector<TagTreeEntry<?>> filterByTask(Vector<TagTreeEntry<?>> entries, String refTask) {
        for (int i = 0; i < entries.size(); i++) {
        	TagTreeEntry<?> tte = entries.get(i);
        	if (!refTask.equals(((TaskEntryItem)tte).getTaskName())) {
        		entries.remove(i);
        		i--;
        	}
        }
        return entries;
    }

    private Vector<TagTreeEntry<?>> filterByLocation(Vector<TagTreeEntry<?>> entries, String refInst) {
        for (int i = 0; i < entries.size(); i++) {
        	TagTreeEntry<?> tte = entries.get(i);
            // The instruction is the trimmed third comma-separated part of the detail.
            String instName = tte.getDetail().split(",")[2].trim();
            if (instName.indexOf("(") != -1) {
                // Cuts the text one character before the "(", and the comparison trims what is
                // left; "ADD (1)" has "(" at index 4, so substring(0, 3) gives "ADD".
                instName = instName.substring(0, instName.indexOf("(") -1);
            }
            if (!refInst.equals(instName.trim())) {
                entries.remove(i);
                i--;
            }
        }
        return entries;
    }
	
	@Override
	public boolean hasChild(int modelRow) {
		// Every tag row is treated as having a child, and isExpandable follows this value.
		return true;
	}

	@Override
	public boolean isExpandable(int modelRow) {
		return hasChild(modelRow);
	}

	@Override
	public boolean isHierarchical(int modelRow) {
		return true;
	}
	
	
	//--------------------------------------------------------------------------
	//  INHERITED 
	
	@Override
	public void destruct() {

		AdcTag.classRemovePropertyChangeListener(listener);
		
		// Installs an empty list instead of leaving null, so getRowCount and getTagNames still
		// work after destruct.
		tagNames = null;
		tagNames = new Vector<String>();
		
		// finalize asserts this flag, which is only checked when assertions are enabled.
		disposed = true;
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

}

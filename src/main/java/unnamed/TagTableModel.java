/*
 * Table rows for a project's tags: one row per tag, or per indexed element of an array tag. A
 * static block registers the column list under this class in the inherited column map, and the
 * static helpers read names, widths and special indices from that entry. The load methods build
 * rows through the inherited createRows. Each row's initFromArgs and getProperty read the same
 * argument list: the tag first, then optional Integer indices.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcTag;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * This class represents tag data in a table where each row represents
 * a specific row/column element of a tag (or the tag itself for simple,
 * non-arrayed elements).
 */
@SuppressWarnings("serial")
public class TagTableModel extends 
		ProjectTableModel {

	
	/**
	 * The column data object for tags
	 */
	public final static List<TableColumns.Column> tagColumns = 
			Arrays.asList(new TableColumns.Column[] {
					TableColumns.Column.Tagname,
					TableColumns.Column.TypeName,
					TableColumns.Column.StrLength,
					TableColumns.Column.Retentive,
					TableColumns.Column.InitValue,
					TableColumns.Column.ModBusStart,
					TableColumns.Column.ModBusEnd,
					TableColumns.Column.RemoteAccess,
					TableColumns.Column.Comment
				});
	
	
	/**
	 * The column data object without the InitValue column
	 */
	public final static List<TableColumns.Column> tagColumnsNoInit = 
			tagColumns.stream()
				.filter(c -> c != TableColumns.Column.InitValue)
				.collect(Collectors.toList());
	
	
	static {
		// Registering here makes columnNamesFor, columnWidthsFor and getSpecialColumnIndices
		// resolve to tagColumns, including InitValue.
		columnMap.put(TagTableModel.class, tagColumns);
	}
		
	
	/**
	 * Convenience method to retrieve the column names for the specific
	 * column data object of table model.
	 * 
	 * @return The column names for the tag data.
	 */
	public static String[] getColumnNames() {
		return columnNamesFor(TagTableModel.class);
	}

	
	/**
	 * Convenience method to retrieve the column widths for the specific
	 * column data object of the table model.
	 * 
	 * @return The recommended column widths for the tag data.
	 */
	public static Integer[] getColumnWidths() {
		return columnWidthsFor(TagTableModel.class);
	}

	
	/**
	 * Creates rows of table model objects from the tags of the 
	 * specified project.
	 * 
	 * @param prj The AdcProject with either the UI or task project data to use.
	 * @return The set of rows.
	 */
	public static Vector<TagTableModel> loadInputTags(AdcProject prj) {
		
		// Copies the rows from the inherited createRows into a new Vector. The eleven numeric
		// arguments are passed through to createRows unchanged.
		Vector<TagTableModel> result = new Vector<TagTableModel>();
		for (TagTableModel row : createRows(
				TagTableModel.class, prj, 
				15,
				25,
				35,
				45,
				65,
				95,
				105,
				175,
				115,
				205,
				305))
		{
			result.add(row);
		}
		
		return result;
	}


	/**
	 * Creates rows of table model objects from the tags of the 
	 * specified project.
	 * 
	 * @param prj The AdcProject with either the UI or task project data to use.
	 * @return The set of rows.
	 */
	public static Vector<TagTableModel> loadOutputTags(AdcProject prj) {
		
		// Same copying as loadInputTags, but createRows receives nine numeric arguments instead of
		// eleven.
		Vector<TagTableModel> result = new Vector<TagTableModel>();
		for (TagTableModel row : createRows(
				TagTableModel.class, prj, 
				16,
				26,
				36,
				46,
				66,
				96,
				106,
				176,
				116))
		{
			result.add(row);
		}
		
		return result;
	}


	/**
	 * Convenience method to retrieve the indices of special columns
	 * that need special renderers or editors.
	 * 
	 * @return The indices of special columns (Type/StrLen, Retentive).
	 */
	public static Integer[] getSpecialColumnIndices() {
		
		// Indices come from the registered list, so reordering tagColumns moves them as well. A
		// column missing from the list yields -1.
		List<TableColumns.Column> columns = columnMap.get(TagTableModel.class);
		return new Integer[] {
				// For special Type-StrLen renderer/editor
				columns.indexOf(TableColumns.Column.TypeName),
				columns.indexOf(TableColumns.Column.StrLength),
				
				// For special boolean retentive renderer/editor
				columns.indexOf(TableColumns.Column.Retentive)};
	}


	/**
	 * Overriding so that the first and last element flags depend on the
	 * row/column values given for an array tag.
	 */
	@Override
	public void initFromArgs(AdcProject prj, Object... args) {
		
		super.initFromArgs(prj, args);
		
		AdcTag tag = (AdcTag)args[0];
		
		// args[1] is read as the column index and args[2] as the row index. A missing index counts
		// as 0, which is the value for a whole, non-indexed tag.
		int numRow = args.length > 2 ? (Integer)args[2] : 0;
		int numCol = args.length > 1 ? (Integer)args[1] : 0;
		
		// True for a plain tag (0,0) and for the element at index 1 in both positions, e.g. column
		// 1, row 1.
		firstElement = numRow <= 1 && numCol <= 1;
		
		// True for a plain tag (no indices), or when both indices equal the tag's row and column
		// counts.
		lastElement = numRow < 1 && numCol < 1 || 
			 tag.getNumRows() == numRow && 
			 tag.getNumCols() == numCol;
	}

	
	@Override
	protected Object getProperty(TableColumns.Column column, Object... args) {
		
		// Fewer than two arguments means the row is a whole tag. InitValue and RemoteAccess are
		// blank for it, and every other column comes from the superclass.
		if (args.length < 2) {
			switch (column) {
			
			case InitValue:
			case RemoteAccess:
				return null;
				
			default:
				return super.getProperty(column, args);
			}
		}

		// Otherwise, use the Integer arguments as indices to drill down to a
		// specific tag element to retrieve the defined property value for it.
		AdcArrayTag elem = new AdcArrayTag((AdcTag)args[0], 
				Stream.of(args)
					.filter(a -> a instanceof Integer)
					.mapToInt(a -> (Integer)a)
					.toArray());

		switch (column) {
		
		case InitValue:
			// Element rows fill only InitValue, RemoteAccess, Tagname and Comment; every other
			// column, such as TypeName, returns null.
			return elem.getInitValue();
		
		case RemoteAccess:
			return elem.isRemoteAccess();
			
		case Tagname:
			return elem.getTagName();

		case Comment:
			return elem.getComment();
			
		default:
			return null;
		}
	}
}

/*
 * Base of the row objects of the project tag tables: each row stands for one tag of the project
 * (or an element of it) and gives the value of each column. The columns of each row class are
 * registered in columnMap, from which the tables take their column names and widths; createRows
 * makes the rows of a row class for the project's tags of the given data types.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

public abstract class ProjectTableModel {

    /** The columns of each row class, in table order. */
    protected static final Map<Class<? extends ProjectTableModel>, List<TableColumns.Column>> columnMap = new HashMap<>();

    private AdcProject project;
    private Object[] args = new Object[0];
    /** Whether the row is the first, or the last, row of its tag; both for a tag of one row. */
    protected boolean firstElement = true;
    protected boolean lastElement = true;

    /** The column headings of the row class. */
    protected static String[] columnNamesFor(Class<? extends ProjectTableModel> type) {
        return columnMap.get(type).stream().map(TableColumns.Column::getHeading).toArray(String[]::new);
    }

    /** The starting column widths of the row class. */
    protected static Integer[] columnWidthsFor(Class<? extends ProjectTableModel> type) {
        return columnMap.get(type).stream().map(TableColumns.Column::getWidth).toArray(Integer[]::new);
    }

    /** One row of type for each tag of the project whose data type is one of dataTypes. */
    protected static <T extends ProjectTableModel> List<T> createRows(Class<T> type, AdcProject project,
            int... dataTypes) {
        List<T> rows = new ArrayList<>();
        for (AdcTag tag : project.getTags()) {
            for (int dataType : dataTypes) {
                if (tag.getDataType() == dataType) {
                    T row = newRow(type);
                    row.initFromArgs(project, tag);
                    rows.add(row);
                    break;
                }
            }
        }
        return rows;
    }

    private static <T> T newRow(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException
                | InvocationTargetException e) {
            throw new IllegalStateException("Cannot make a row of " + type.getName(), e);
        }
    }

    /** Takes the project and the row's arguments: the tag, then any element indexes. */
    public void initFromArgs(AdcProject project, Object... args) {
        this.project = project;
        this.args = args;
    }

    public AdcProject getProject() {
        return project;
    }

    /** The value of column for the row given by args (args[0] is the tag). */
    protected Object getProperty(TableColumns.Column column, Object... args) {
        AdcAbstractTag tag = (AdcAbstractTag) args[0];
        switch (column) {
            case Tagname:
                return tag.getTagName();
            case TypeName:
                return tag.getDisplayDataType();
            case Comment:
                return tag.getComment();
            case RemoteAccess:
                return tag.isRemoteAccess();
            default:
                return column.valueOf(tag);
        }
    }
}

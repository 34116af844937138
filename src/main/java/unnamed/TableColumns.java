/*
 * Table model of the tag database table: one row per tag (an array tag's elements may have rows
 * of their own; getTagsAt gives a row's tags), with the columns of the Column enum the model
 * shows. A ColumnChangeEvent tells
 * the table which tag of a row changed and its new value, so that the table can refresh the
 * structure or array the tag belongs to.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

public abstract class TableColumns extends BaseModel {

    /** The columns a tag table can show, with the label key of their heading and their width. */
    public enum Column {
        Tagname("USER_TAGNAME", 150),
        TypeName("TYPE_NAME", 110),
        SysId("SYS_ID", 70),
        IOAddress("IO_ADDRESS", 90),
        Rows("NUM_ROWS", 50),
        Columns("NUM_COLS", 50),
        StrLength("NUM_CHARS", 50),
        Retentive("RETENTIVE", 60),
        InitValue("INIT_VALUE", 90),
        WiringLabel("WIRING_LBL", 110),
        ModBusStart("START_ADDR", 90),
        ModBusEnd("LAST_ADDR", 90),
        Forceable("FORCEABLE", 60),
        InitForced("INITFORCED", 60),
        RemoteAccess("REMOTEACCESS", 70),
        Comment("COMMENT", 200);

        private final String headingKey;
        private final int width;

        Column(String headingKey, int width) {
            this.headingKey = headingKey;
            this.width = width;
        }

        public String getHeading() {
            return ResourceLoader.getString("apps/uilabels/AdcTagnameDb", headingKey);
        }

        /** The width the column starts with, in pixels. */
        public int getWidth() {
            return width;
        }

        /** The value the column shows for tag; rows and columns are those of an AdcTag only. */
        public Object valueOf(AdcAbstractTag tag) {
            switch (this) {
                case Tagname:
                    return tag.getTagName();
                case TypeName:
                    return tag.getDataTypeName();
                case SysId:
                    return tag.getSystemId();
                case IOAddress:
                    return tag.getIOAddress();
                case Rows:
                    return tag instanceof AdcTag ? ((AdcTag) tag).getNumRows() : null;
                case Columns:
                    return tag instanceof AdcTag ? ((AdcTag) tag).getNumCols() : null;
                case StrLength:
                    return tag.getStrLength();
                case Retentive:
                    return tag.isRetentiveMode();
                case InitValue:
                    return tag.getInitValue();
                case WiringLabel:
                    return tag.getWiringLabel();
                case ModBusStart:
                    return tag.getModbusStartAddr();
                case ModBusEnd:
                    return tag.getModbusLastAddr();
                case Forceable:
                    return tag.getForceable();
                case InitForced:
                    return tag.getInitForced();
                case RemoteAccess:
                    return tag.isRemoteAccess();
                case Comment:
                    return tag.getComment();
                default:
                    return null;
            }
        }
    }

    /** A change of one column value of a row, naming the tag that changed and its new value. */
    public static class ColumnChangeEvent extends TableModelEvent {
        private final AdcTag tag;
        private final Object changedValue;

        public ColumnChangeEvent(TableModel source, int row, int type, AdcTag tag, Object changedValue) {
            super(source, row, row, ALL_COLUMNS, type);
            this.tag = tag;
            this.changedValue = changedValue;
        }

        public AdcTag getTag() {
            return tag;
        }

        public Object getChangedValue() {
            return changedValue;
        }
    }

    /** The columns the model shows, in model order. */
    public abstract List<Column> getColumnList();

    /** Deletes the tag of the row from the project. */
    public abstract void deleteTag(int row);

    @Override
    public int getColumnCount() {
        return getColumnList().size();
    }

    @Override
    public String getColumnName(int column) {
        return getColumnList().get(column).getHeading();
    }

    /** The model indexes of the columns holding tag names. */
    public int[] getNameColumns() {
        List<Integer> indexes = new ArrayList<>();
        List<Column> columns = getColumnList();
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i) == Column.Tagname) {
                indexes.add(i);
            }
        }
        return indexes.stream().mapToInt(Integer::intValue).toArray();
    }
}

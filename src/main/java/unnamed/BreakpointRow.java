/*
 * One read-only table row pairing a task name with a breakpoint label; it also keeps the task and
 * Breakpoint for callers that read columns 2 and 3.
 */
package unnamed;

import com.renlalio.apps.table.TagTableRow;
import com.renlalio.common.model.project.AdcTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class BreakpointRow extends TagTableRow {

    /**
     * Only two names are declared, so getColumnCount reports two visible columns, even though
     * getValueAt also answers index 2 with the task and 3 with the breakpoint.
     */
    public static String[] COLUMN_NAMES = new String[2]; // we have string, string columns

    String taskName;
    String breakpointText;

    AdcTask task;
    Breakpoint breakpoint;

    static {
        String[] column_names = { "Task Name", "Breakpoint" };

        COLUMN_NAMES[0] = column_names[0];
        COLUMN_NAMES[1] = column_names[1];
    }

    public BreakpointRow() {
        super();
    }

    public static List<BreakpointRow> createBreakpointRows(AdcTask task) {
        List<BreakpointRow> rows = new ArrayList<>();

        Map<String, Breakpoint> breaks = task.getBreakPoints();

        //
        // Sort the break points so they are in an ascending order in the table.
        //
        ArrayList<String> keys = new ArrayList<>(breaks.keySet());
        // The map's keys are sorted with RungNumberComparator, and the rows are built in that
        // order.
        Collections.sort(keys, new RungNumberComparator());

        for (String key : keys) {
            Breakpoint b = breaks.get(key);
            BreakpointRow row = new BreakpointRow();

            row.task = task;
            row.taskName = task.getTaskName();
            StringBuffer strBuffer = new StringBuffer();
            // The stored rung number is shown one higher, and a sub-rung is appended only when it
            // is above 0. For example, rung 4 with sub-rung 2 is shown as "5.2", and rung 4 with
            // sub-rung 0 as "5".
            strBuffer.append(((b.getRungNumber()) + 1));
            if (b.getSubRungNumber() > 0) {
                strBuffer.append(".");
                strBuffer.append(b.getSubRungNumber());
            }
            row.breakpointText = strBuffer.toString();
            row.breakpoint = b;

            rows.add(row);
        }

        return rows;
    }

    @Override
    public void setValueAt(Object value, int columnIndex) {
        switch (columnIndex) {
        case 0:
            this.taskName = String.valueOf(value);
            break;
        case 1:
            this.breakpointText = String.valueOf(value);
            break;
        // Column 2 accepts only an AdcTask and ignores other values. Column 3, the breakpoint,
        // cannot be set here.
        case 2:
            if (value instanceof AdcTask)
                this.task = (AdcTask) value;
            break;
        default:
            break;
        }

    }

    @Override
    public Object getValueAt(int columnIndex) {
        Object returnVal = null;
        switch (columnIndex) {
        case 0:
            returnVal = this.taskName;
            break;
        case 1:
            returnVal = this.breakpointText;
            break;
        case 2:
            returnVal = task;
            break;
        case 3:
            returnVal = breakpoint;
            break;
        default:
            break;
        }

        return returnVal;
    }

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public boolean isCellEditable(int colIndex) {
        return false;
    }

}

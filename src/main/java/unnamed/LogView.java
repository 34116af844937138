/*
 * View of the data logger's set-up in the data logger frame: the event bit and the logged tags of
 * the open project, two to a row, with one cell chosen by setRange (-1, -1 for the event bit). It
 * lets go of them when the project closes.
 */
package unnamed;

import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class LogView extends JComponent {

    private int row = -1;
    private int column = -1;

    /** Chooses the cell at row and column of the tag grid from the next reload on. */
    public void setRange(int row, int column) {
        this.row = row;
        this.column = column;
        reload();
    }

    /** Reads the logger data of the open project and shows it. */
    public void reload() {
        removeAll();
        setLayout(new BorderLayout());
        AdcProject project = ProjectManager.getProject();
        AdcPlcLoggerData loggerData = project == null ? null : project.getLoggerData();
        AdcAbstractTag eventBit = loggerData == null ? null : loggerData.getEventBitTag();
        Vector<AdcAbstractTag> tags = loggerData == null ? new Vector<>() : loggerData.getValidatedTags();
        JLabel eventLabel = new JLabel("Event Bit: " + (eventBit == null ? "" : eventBit.getTagName()));
        add(eventLabel, BorderLayout.NORTH);
        Vector<Vector<String>> rows = new Vector<>();
        for (int i = 0; i < tags.size(); i += 2) {
            Vector<String> cells = new Vector<>();
            for (int j = i; j < i + 2; j++) {
                AdcAbstractTag tag = j < tags.size() ? tags.get(j) : null;
                cells.add(tag == null ? "" : tag.getTagName());
            }
            rows.add(cells);
        }
        Vector<String> headings = new Vector<>(List.of("Column 1", "Column 2"));
        JTable table = new JTable(rows, headings);
        table.setEnabled(false);
        table.setCellSelectionEnabled(true);
        if (row >= 0 && row < rows.size() && column >= 0) {
            table.changeSelection(row, column, false, false);
        }
        JPanel grid = new JPanel(new BorderLayout());
        grid.add(table.getTableHeader(), BorderLayout.NORTH);
        grid.add(table, BorderLayout.CENTER);
        add(grid, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    /** Lets go of the records shown. */
    public void release() {
        removeAll();
        repaint();
    }
}

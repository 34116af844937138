/*
 * The data logger frame's view: the open project's logger set-up shown as its event bit and its
 * logged tags two to a row (an empty slot left blank), and the cell a search result points at chosen.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class DataLoggerViewTest {

    @Test
    void loggerSetUpShowsTwoTagsARowWithTheChosenCell() {
        AdcProject project = new AdcProject();
        ProjectManager.activate(project);
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        try {
            AdcTag pump = new AdcTag("Pump", 14, null, 0, Boolean.FALSE, 0);
            AdcTag speed = new AdcTag("Speed", 23, null, 0, Boolean.FALSE, 0);
            AdcTag level = new AdcTag("Level", 23, null, 0, Boolean.FALSE, 0);
            AdcPlcLoggerData logger = new AdcPlcLoggerData();
            logger.setEventBitTag(pump);
            logger.getTags().add(speed);
            logger.getTags().add(null);
            logger.getTags().add(level);
            project.setLoggerData(logger);

            LogView view = new LogView();
            view.setRange(1, 0);

            assertEquals("Event Bit: Pump", find(view, JLabel.class).getText());
            JTable grid = find(view, JTable.class);
            assertEquals(2, grid.getRowCount());
            assertEquals("Speed", grid.getValueAt(0, 0));
            assertEquals("", grid.getValueAt(0, 1));
            assertEquals("Level", grid.getValueAt(1, 0));
            assertEquals(1, grid.getSelectedRow());
            assertEquals(0, grid.getSelectedColumn());
        } finally {
            ProjectManager.release(project);
        }
    }

    private static <T extends Component> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

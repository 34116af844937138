/*
 * The data view saved with the project: its tabs, their rows (empty rows kept in place), the
 * tags of the rows and the trend graph's legends written to the data view file and read back as a
 * project opens it (a legend then removed from the graph by its pop-up menu); a damaged file is
 * refused.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.renlalio.apps.pac.desktop.common.chartfactory.charts.TagLegend;
import com.renlalio.apps.pac.desktop.dataview2panel.DataViewDataList;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Color;
import java.awt.Component;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.DataViewFileIo;
import unnamed.LegendManager;
import unnamed.ProjectManager;
import unnamed.TagRegistry;

class DataViewFileTest {

    @Test
    void savedDataViewReadsBackWithItsTabsAndRows(@TempDir Path dir) throws Exception {
        AdcProject project = new AdcProject();
        ProjectManager.activate(project);
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        try {
            saveAndRead(dir);
        } finally {
            ProjectManager.release(project);
        }
    }

    private void saveAndRead(Path dir) throws Exception {
        AdcTag motor = new AdcTag("Motor1", 43, null, 0, Boolean.FALSE, 0);
        AdcTag speed = new AdcTag("Speed", 43, null, 0, Boolean.FALSE, 0);
        TagRegistry.getInstance().addTag(motor);
        TagRegistry.getInstance().addTag(speed);

        DataViewDataList saved = new DataViewDataList();
        saved.addData("Line", new Vector<>(List.of(new DataViewRow(motor), new DataViewRow(), new DataViewRow(speed))));
        saved.addData("Tank", new Vector<>(List.of(new DataViewRow(speed))));
        saved.addLegends(new Vector<>(List.of(new TagLegend(speed, Color.RED, 0), new TagLegend(motor, Color.GREEN, 2))));

        String path = dir.resolve("program.adv").toString();
        assertEquals(0, new DataViewFileIo().write(saved, path));
        DataViewDataList read = new DataViewFileIo().read(path);
        assertNotNull(read);
        assertEquals(List.of("Line", "Tank"), read.getNameList());
        Vector<DataViewRow> line = read.getDataList().get(0);
        assertEquals(3, line.size());
        assertEquals("Motor1", line.get(0).getTagName());
        assertNull(line.get(1).getTag());
        assertEquals("Speed", line.get(2).getTagName());
        assertEquals("Speed", read.getDataList().get(1).get(0).getTagName());
        // The trend graph's legends: their tags, colours and offsets.
        assertEquals(2, read.getLegends().size());
        assertEquals("Motor1", read.getLegends().get(1).getTag().getTagName());
        assertEquals(Color.GREEN, read.getLegends().get(1).getColor());
        assertEquals(2, read.getLegends().get(1).getOffset());
        // Shown in the trend graph, where the Remove of the legends' pop-up menu takes the first.
        LegendManager graph = LegendManager.getInstance();
        graph.setLegends(read.getLegends());
        JList<?> legends = (JList<?>) ((JScrollPane) graph.getComponent(0)).getViewport().getView();
        legends.setSelectedIndex(0);
        for (Component item : legends.getComponentPopupMenu().getComponents()) {
            if ("Remove".equals(((JMenuItem) item).getText())) {
                ((JMenuItem) item).doClick();
            }
        }
        assertEquals(1, graph.getLegends().size());
        assertEquals("Motor1", graph.getLegends().get(0).getTag().getTagName());

        Files.write(dir.resolve("damaged.adv"), "<DataViewData><entries><ite".getBytes(StandardCharsets.UTF_8));
        assertNull(new DataViewFileIo().read(dir.resolve("damaged.adv").toString()));
    }
}

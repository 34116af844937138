/*
 * Histograms kept with the project: a word histogram (its trigger and its channels' samples)
 * stored through the word histogram frame is kept as the project file holds it (its CSV,
 * compressed as the project's save inflates it), read back from the project by the frame, and the
 * frame's panel lists the tags it uses.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlalio.apps.pac.plc.histogram.HistogramSeriesModel;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.InflaterInputStream;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.jupiter.api.Test;

class HistogramStoreTest {

    @Test
    void storedWordHistogramReadsBackWithItsTriggerAndSamples() throws Exception {
        AdcProject project = new AdcProject();
        ProjectManager.activate(project);
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        try {
            TagRegistry.getInstance().addTag(new AdcTag("Start", 14, null, 0, Boolean.FALSE, 0));
            TagRegistry.getInstance().addTag(new AdcTag("Speed", 23, null, 0, Boolean.FALSE, 0));
            XYSeries speed = new XYSeries("Speed", false);
            speed.add(0, 12);
            speed.add(1, -7);
            HistogramSeriesModel stored = new HistogramSeriesModel(
                    TagUtils.parseOperand("Start", project.getTagnameDictionary(), new TagFilter(ItemKind.BOOLEAN_IN), false),
                    new XYSeriesCollection(speed));

            WordHistogramFrame frame = (WordHistogramFrame) WordHistogramFrame.getInstance();
            frame.updateSeries(project, "Line speed", stored);
            try (InflaterInputStream csv = new InflaterInputStream(new ByteArrayInputStream(project.getWordHistogramData().get("Line speed")))) {
                assertEquals("Word,Start\nSample,Speed\n0.0,12.0\n1.0,-7.0\n", new String(csv.readAllBytes(), StandardCharsets.UTF_8));
            }
            HistogramSeriesModel read = frame.getSeriesMap(project).get("Line speed");

            assertEquals("Start", read.getTrigger().getTagName());
            XYSeries channel = read.getSeriesCollection().getSeries(0);
            assertEquals("Speed", channel.getKey());
            assertEquals(List.of(12.0, -7.0), List.of(channel.getY(0).doubleValue(), channel.getY(1).doubleValue()));

            frame.onShow();
            assertEquals(List.of("Start", "Speed"),
                    frame.getTags().stream().map(AdcAbstractTag::getTagName).collect(Collectors.toList()));
        } finally {
            ProjectManager.release(project);
        }
    }
}

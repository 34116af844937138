/*
 * The printout of a ladder task as the print dialogs make it: its rungs with their instructions,
 * comments and tags laid out in pages of the page format, each page drawn once and no page past
 * the last; fewer lines without comments and tags; the print settings kept for the next printout.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInst_OUT;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import org.junit.jupiter.api.Test;

class PrintoutTest {

    private static AdcTask taskWithRungs(int count) throws Exception {
        AdcTask task = ProjectManager.newTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        int width = program.getNumElementsPerRung();
        for (int i = 0; i < count; i++) {
            AdcInst_NO contact = new AdcInst_NO();
            contact.init();
            contact.setOperand(new AdcDataOperand(14, new AdcTag("Start" + i)));
            AdcInst_OUT coil = new AdcInst_OUT();
            coil.init();
            coil.setOperand(new AdcDataOperand(14, new AdcTag("Motor" + i)));
            AdcRllLadderRung rung = new AdcRllLadderRung(i, width);
            rung.setInstruction(contact, 0);
            rung.setInstruction(coil, width - 1);
            rung.setComment("Motor " + i + " runs while Start " + i + " is on");
            program.addRung(rung);
        }
        return task;
    }

    /** A small page: 200 points of printable height. */
    private static PageFormat smallPage() {
        Paper paper = new Paper();
        paper.setSize(300, 240);
        paper.setImageableArea(20, 20, 260, 200);
        PageFormat page = new PageFormat();
        page.setPaper(paper);
        return page;
    }

    @Test
    void taskPrintoutIsPaginatedAndEachPageDrawn() throws Exception {
        AdcTask task = taskWithRungs(30);
        PrintSettings settings = new PrintSettings();
        settings.reset();
        Graphics2D g = new BufferedImage(300, 240, BufferedImage.TYPE_INT_RGB).createGraphics();
        PageFormat page = smallPage();

        PlainPrintable full = new PlainPrintable(task, settings, "Line1.adpro", "P2");
        int[] reported = { -1 };
        full.addPropertyChangeListener(e -> reported[0] = (Integer) e.getNewValue());
        int pages = full.paginate(g, page);
        assertTrue(pages > 1, "30 rungs with comments and tags need more than one small page");
        assertEquals(pages, reported[0]);
        assertEquals("Main", full.getName());
        full.beginOutput();
        for (int i = 0; i < pages; i++) {
            assertEquals(Printable.PAGE_EXISTS, full.print(g, page, i));
        }
        assertEquals(Printable.NO_SUCH_PAGE, full.print(g, page, pages));

        // The rungs are drawn as the ladder view draws them: its rows fill the page with their
        // background, which text lines never paint.
        BufferedImage image = new BufferedImage(300, 240, BufferedImage.TYPE_INT_RGB);
        full.print(image.createGraphics(), page, 0);
        int background = new UserDisplaySettings(true).getBackgroundColor().getRGB();
        int rowPixels = 0;
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 240; y++) {
                rowPixels += image.getRGB(x, y) == background ? 1 : 0;
            }
        }
        assertTrue(rowPixels > 300 * 20, "ladder rows drawn on the page");

        // Without comments and tags each rung is one line: fewer pages.
        settings.setCommentsEnabled(false);
        settings.setTagsEnabled(false);
        int plainPages = new LogoPrintable(task, settings, "Line1.adpro", "P2").paginate(g, page);
        assertTrue(plainPages < pages);
    }

    @Test
    void printSettingsAreKeptForTheNextPrintoutAndResetToDefaults() {
        PrintSettings settings = new PrintSettings();
        boolean landscape = settings.isLandscape();
        try {
            settings.setLandscape(!landscape);
            settings.setTagsEnabled(false);
            settings.save();
            PrintSettings next = new PrintSettings();
            assertEquals(!landscape, next.isLandscape());
            assertFalse(next.isTagsEnabled());
            next.reset();
            assertFalse(next.isLandscape());
            assertTrue(next.isTagsEnabled());
        } finally {
            settings.reset();
            settings.setLandscape(landscape);
            settings.save();
        }
    }
}

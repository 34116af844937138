/*
 * Draws, in the rung-id column, a current-rung marker for the selected rung and a breakpoint or
 * no-breakpoint image for each subrung. The images are loaded once in the static block, which also
 * derives a dimmed red-only copy of the marker used while BreakpointCommand is active. initialize
 * counts the rungs before the end rung, and setHighlighted uses that count to skip later rows,
 * then skips disabled subrungs and those whose active instruction is null, NULL or NOP.
 * Breakpoints are looked up in the model's map by a "rung.subrung" key.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_NOP;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.rll.AdcRllLadderRung;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Map;

/**
 * <code>BreakpointPainter</code> paints the current rung marker and an
 * indicator of whether or not a subrung contains a breakpoint.
 */
public class BreakpointPainter extends CellRenderer
{
    /**
     * Static images shared by every instance and loaded once when the class initializes.
     */
    private static Image currRungImage;
    private static Image currRungSelectedImage;
    private static Image breakpointSelectedImage;
    private static Image noBreakpointImage;

    private static Dimension currRungSize;
    private static Dimension breakpointSize;

    static {
        currRungImage = ResourceLoader.loadImage("apps/images/curr_rung.png");

        // Copies the marker into an ARGB buffer so its pixels can be read and rewritten.
        BufferedImage image = new BufferedImage(currRungImage.getWidth(null),
                currRungImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = image.getGraphics();
        int w = currRungImage.getWidth(null);
        int h = currRungImage.getHeight(null);
        graphics.drawImage(currRungImage, 0, 0, null);
        // Keep the red channel and reduce the alpha
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                // Shifting the alpha byte right two bits and masking the top byte cuts alpha to
                // about a quarter: 0xFF becomes 0x3F.
                int a = ((rgb & 0xFF000000) >>> 2) & 0xFF000000;
                // Keeps only the red byte; green and blue become zero in the rewritten pixel.
                int b = rgb & 0xFF0000;
                int rgb2 = a | b;
                image.setRGB(x, y, rgb2);
            }
        }
        currRungSelectedImage = image;

        breakpointSelectedImage = ResourceLoader.loadImage("apps/images/bp_selected.png");
        noBreakpointImage = ResourceLoader.loadImage("apps/images/no_bp.png");

        currRungSize = new Dimension(currRungImage.getWidth(null),
                currRungImage.getHeight(null));
        breakpointSize = new Dimension(breakpointSelectedImage.getWidth(null),
                breakpointSelectedImage.getHeight(null));
    }

    /**
     * The number of rungs before the end rung in the program.
     */
    private int rungCount = -1;

    /**
     * Calculates the size of the marker area.
     * @return the size of the marker area.
     */
    public static Dimension getMarkerSize()
    {
        // Room for marker and breakpoint image side by side plus one pixel, with their heights
        // added together.
        return new Dimension(currRungSize.width + breakpointSize.width + 1,
                currRungSize.height + breakpointSize.height);
    }

    /**
     * Creates a <code>BreakpointPainter</code>.
     * @param panel the <code>RungIdPanel</code>.
     */
    public BreakpointPainter(RungIdPanel panel)
    {
        super(panel.getContext());
    }

    @Override
    public void initialize()
    {
        // Counting stops at the first end rung; with no end rung every rung is counted. Until
        // initialize runs, rungCount is -1 and no row is drawn.
        rungCount = 0;
        AdcRllProgram program = (AdcRllProgram) getContext().model.getProgram();
        Iterator iter = program.getRungs().iterator();
        while (iter.hasNext()) {
            RllRung rung = (RllRung) iter.next();
            if (rung.isEndRung())
                return;
            rungCount++;
        }
    }

    @Override
    public void setHighlighted(boolean highlighted)
    {
        RenderContext context = getContext();
        // Rows at or after the end rung get no marker.
        if (context.row >= rungCount)
            return;
        LadderTableModel model = (LadderTableModel) context.model;
        AdcRllLadderRung sr = (AdcRllLadderRung) model.getRowData(context.row);
        if (sr == null || sr.getDisabled())
            return;
        // Only the instruction at the subrung's active index decides whether the row gets a
        // marker.
        AdcInstruction instr = sr.getInstruction(sr.getOutputColumn());
        if (instr == null || instr instanceof AdcInst_NULL || instr instanceof AdcInst_NOP)
            return;
        Map breakPoints = model.getBreakPoints();
        double scale = context.settings.getScale();
        int currRungWidth = (int) (currRungSize.width * scale);
        int currRungHeight = (int) (currRungSize.height * scale);
        int breakpointWidth = (int) (breakpointSize.width * scale);
        int breakpointHeight = (int) (breakpointSize.height * scale);
        // Right-aligns both images: with x 0, width 100 and scaled widths 12 for the marker and 10
        // for the breakpoint, the marker starts at 78 (drawn at 77) and the breakpoint at 90. Both
        // are centred on verticalOffset.
        int x = context.x + context.width - breakpointWidth - currRungWidth;
        int y = context.y + context.verticalOffset - (currRungHeight / 2);
        // The marker shows when the subrung's program rung index equals the model's selected row.
        int rIndex = ((AdcRllProgram) model.getProgram()).indexOfRung(sr);
        Graphics graphics = context.graphics;
        if (rIndex == model.getSelectedRow()) {
            Image img;
            if (BreakpointCommand.isActive())
                img = currRungSelectedImage;
            else
                img = currRungImage;
            graphics.drawImage(img, x - 1, y, currRungWidth, currRungHeight, null);
        }

        // Rung 4, subrung 2 gives the key "4.2".
        String key = sr.getRungNumber() + "." + sr.getSubRungNumber();
        x = x + currRungWidth;
        y = context.y + context.verticalOffset - (breakpointHeight / 2);
        if (breakPoints.containsKey(key))
            graphics.drawImage(breakpointSelectedImage, x, y,
                    breakpointWidth, breakpointHeight, null);
        else
            graphics.drawImage(noBreakpointImage, x, y,
                    breakpointWidth, breakpointHeight, null);
    }

    @Override
    public double getScaleFactor()
    {
        // Reserves the full marker width at the current display scale.
        return getMarkerSize().width * getContext().settings.getScale();
    }

    @Override
    public int[] getSegments()
    {
        // Adds no vertical segments to the row layout.
        return new int[] { 0, 0 };
    }
}

/*
 * Draws a rung's comment text, wrapped, to the right of the first column, and reports how much
 * vertical space that text takes. setHighlighted and getSegments build the same scaled font and
 * wrap to the same width from getScaleFactor. Because of that, the line count used for sizing
 * matches the lines that are drawn, so a change to the font or width in one must be made in the
 * other. The ColumnMetrics passed in supplies the width of column 0.
 */
package unnamed;

import com.renlalio.common.model.rll.RllRung;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.Vector;

/**
 * Draws the comment text of a rung.
 */

public class CommentRenderer extends CellRenderer
{
    //##############################################
    protected ColumnMetrics rungLayout;

    //##############################################
    public CommentRenderer(RenderContext context, ColumnMetrics layout)
    {
        super(context);
        // Kept only to read the width of column 0, which sets both the text start and the wrap
        // width.
        rungLayout = layout;
    }

    //##############################################
    public void initialize()
    {

    }

    //##############################################
    public void setHighlighted(boolean highlighted)
    {
        RenderContext context = getContext();

        DisplaySettings settings = context.settings;
        RllRung rllRung = (RllRung) context.model.getRowData (context.row);

        String comment;
        // Nothing is drawn when sub-rungs are hidden, the row has no rung data, or the comment is
        // null or empty. The comment is assigned inside the condition, so it is set only once the
        // earlier tests pass.
        if
        (
            settings.isSubRungVisible() &&
            rllRung != null &&
            (comment = rllRung.getComment()) != null && comment.length() != 0
        )
        {
            Graphics2D graphics = context.graphics;

            double scale = context.settings.getScale();

            DisplaySettings.TextStyle textStyle = settings.getRowStyle();
            // The style's point size is multiplied by the scale, e.g. 10 points at scale 1.5 give
            // a 15-point font.
            Font font = textStyle.font.deriveFont((float) (scale * textStyle.font.getSize2D()));

            FontMetrics metrics = graphics.getFontMetrics (font);

            Color oldColor = graphics.getColor();
            graphics.setColor (textStyle.color);

            Font oldFont = graphics.getFont();
            graphics.setFont (font);

            // Text starts past column 0, whose width is scaled here, e.g. width 100 at scale 1.5
            // moves it 150 pixels right of x.
            int font_x = context.x + (int) (rungLayout.getColumnWidth(0) * scale);
            // The first baseline is one ascent plus 8 scaled pixels below the cell top.
            int font_y = context.y + metrics.getAscent() + (int) (8 * scale);

            // Draw the text, breaking into multiple lines if it won't fit in the maximum width
            int maxWidth = (int) getScaleFactor();
            Vector lines = SwingUiHelper.wrapText (comment, maxWidth, metrics);
            for (int i = 0; i < lines.size(); i++)
            {
                String line = (String) lines.elementAt (i);
                // An empty wrapped line draws nothing but still moves the baseline down, so blank
                // lines show as gaps.
                if (line.length() > 0)
                {
                    line = line.replaceAll ("\t"," "); // Replace tabs with single space
                    int alignedX =
                        SwingUiHelper.alignedX (line, metrics, maxWidth, textStyle.alignment);
                    graphics.drawString (line, font_x + alignedX, font_y);
            	   }
                font_y += metrics.getHeight();
            }

            // Colour and font are put back so later painting with the same graphics is unaffected.
            graphics.setColor (oldColor);
            graphics.setFont (oldFont);
        }
    }

    //##############################################
    public double getScaleFactor ()
    {
        RenderContext context = getContext();
        // The wrap width is the cell width less the unscaled width of column 0, e.g. 400 minus 100
        // gives 300.
        return context.width - rungLayout.getColumnWidth(0);
    }

    //##############################################
    public int[] getSegments()
    {
        RenderContext context = getContext();

        double scale = context.settings.getScale();

        // Only sub-rung number 0 gets the base padding of 8 scaled pixels.
        int mainRowPadding = (int) (8 * scale);
        int padding = 0;
        RllRung rllRung = (RllRung) context.model.getRowData (context.row);
        if (rllRung != null && rllRung.getSubRungNumber() == 0)
            padding = mainRowPadding;

        String comment = rllRung != null ? rllRung.getComment() : null;
        if (context.settings.isSubRungVisible() && comment != null && comment.length() > 0)
        {
            DisplaySettings.TextStyle textStyle = context.settings.getRowStyle();
            Font font = textStyle.font.deriveFont((float) (scale * textStyle.font.getSize2D()));
            FontMetrics metrics = context.graphics.getFontMetrics (font);
            int nrLines = SwingUiHelper.wrapText (comment, (int) getScaleFactor(), metrics).size();
            // Each wrapped line adds one line height, plus one more base padding, e.g. 3 lines of
            // height 15 at scale 1 on sub-rung 0 give 8 + 45 + 8 = 61.
            padding += (nrLines * metrics.getHeight()) + mainRowPadding;
        }

        return new int[]{padding, 0};
    }
}

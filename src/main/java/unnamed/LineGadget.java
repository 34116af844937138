/*
 * Edits and exports a straight line whose geometry lives in the start and end points of its
 * GadgetData. The component bounds are always derived from those points as the enclosing box
 * padded by 5 on every side. Moves, endpoint drags and editor bound changes all go through
 * setEndpoints or the shift helpers, which write the points and then call updateBounds. setBounds
 * and setLocation called from outside work the other way, rebuilding the points from the new
 * bounds in normalizeEndpoints. LineBounds carries both points through the editor's create and
 * apply bounds cycle so the line's direction survives, and export emits a div plus a module script
 * that draws the line in the page.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.border.Border;

public class LineGadget extends StrokedGadget {
    /**
     * Rectangle that also keeps the two endpoints, so a bounds value handed back to applyBounds
     * can restore which end is which; its x, y, width and height are the unpadded extent, e.g.
     * points (40,10) and (10,30) give (10,10,30,20).
     */
    private static class LineBounds extends Rectangle {
        Point startPoint;
        Point endPoint;

        LineBounds(Point startPoint, Point endPoint) {
            super(Math.min(startPoint.x, endPoint.x),
                    Math.min(startPoint.y, endPoint.y),
                    Math.abs(endPoint.x - startPoint.x),
                    Math.abs(endPoint.y - startPoint.y));
            this.startPoint = startPoint;
            this.endPoint = endPoint;
        }

        LineBounds(int x1, int y1, int x2, int y2) {
            super(Math.min(x1, x2),
                    Math.min(y1, y2),
                    Math.abs(x2 - x1),
                    Math.abs(y2 - y1));
            this.startPoint = new Point(x1, y1);
            this.endPoint = new Point(x2, y2);
        }
    }

    protected LineGadget(Point p, GadgetPalette.GadgetType type) {
        super(p, type);
        this.propertyTypes.add(GadgetProperty.STATUS_INDICATOR_TAGS);
        this.propertyTypes.add(GadgetProperty.VISIBLE);
        this.propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
        this.propertyTypes.add(GadgetProperty.WIDTH);
        this.propertyTypes.add(GadgetProperty.HEIGHT);
        this.propertyTypes.add(GadgetProperty.X_COORDINATE);
        this.propertyTypes.add(GadgetProperty.Y_COORDINATE);

        // The default line starts 5 inside the drop point and runs 128 right and 64 down; adding 5
        // of padding on each side gives the 138 by 74 size set below, e.g. p (0,0) yields points
        // (5,5) and (133,69).
        getGadgetData().setStartPointX(p.x + 5);
        getGadgetData().setStartPointY(p.y + 5);
        getGadgetData().setEndPointX(p.x + 5 + 128);
        getGadgetData().setEndPointY(p.y + 5 + 64);

        setGadgetSize(new Dimension(138, 74));
        setMinimumSize(new Dimension(18, 8));
    }

    @Override
    public void setBorder(Border border) {
        // lines are drawn without a border
    }

    // ******** Runtime Methods ********
    @Override
    public boolean isPortUsed(int portNumber) {
        // Only boolean input ports count as used by a line.
        return (new ParamInfo(ItemKind.BOOLEAN_IN, false).matches(portNumber) );
    }

    @Override
    public String[] getRequiredTags() {
        // Required tags are the ones bound as boolean inputs, the same kind isPortUsed checks.
        return queryTags(new ParamInfo(ItemKind.BOOLEAN_IN, false));
    }

    // Moves both endpoints by dx, dy
    public void moveBy(int dx, int dy) {
        // Each shift calls updateBounds itself, so the bounds follow the points after each of the
        // two calls.
        shiftX(dx);
        shiftY(dy);
    }

    /**
     * Both points are in unscaled gadget space; updateBounds then recomputes the padded component
     * bounds from them.
     */
    public void setEndpoints(Point startGadgetSpace, Point endGadgetSpace) {
        getGadgetData().setStartPointX(startGadgetSpace.x);
        getGadgetData().setStartPointY(startGadgetSpace.y);
        getGadgetData().setEndPointX(endGadgetSpace.x);
        getGadgetData().setEndPointY(endGadgetSpace.y);
        updateBounds();
    }

    private void shiftX(int dx) {
        getGadgetData().setStartPointX(getGadgetData().getStartPointX() + dx);
        getGadgetData().setEndPointX(getGadgetData().getEndPointX() + dx);

        updateBounds();
    }

    private void shiftY(int dy) {
        getGadgetData().setStartPointY(getGadgetData().getStartPointY() + dy);
        getGadgetData().setEndPointY(getGadgetData().getEndPointY() + dy);

        updateBounds();
    }

    // Moves the right-most and bottom-most endpoint coordinates by dx, dy
    public void resizeBy(int dx, int dy) {
        // Only one endpoint moves per axis, so the opposite corner of the line stays fixed.
        resizeX(dx);
        resizeY(dy);

        updateBounds();
    }

    private void resizeX(int dx) {
        // Moves whichever point lies further right, and the end point on a tie, e.g. start x 10,
        // end x 50 and dx 4 give end x 54.
        if (getGadgetData().getStartPointX() > getGadgetData().getEndPointX()) {
            getGadgetData().setStartPointX(getGadgetData().getStartPointX() + dx);
        } else {
            getGadgetData().setEndPointX(getGadgetData().getEndPointX() + dx);
        }
    }

    private void resizeY(int dy) {
        // Same rule vertically: the lower point moves, and ties go to the end point.
        if (getGadgetData().getStartPointY() > getGadgetData().getEndPointY()) {
            getGadgetData().setStartPointY(getGadgetData().getStartPointY() + dy);
        } else {
            getGadgetData().setEndPointY(getGadgetData().getEndPointY() + dy);
        }
    }

    private void updateBounds() {
        int leftX = Math.min(getGadgetData().getStartPointX(), getGadgetData().getEndPointX());
        int rightX = Math.max(getGadgetData().getStartPointX(), getGadgetData().getEndPointX());
        int topY = Math.min(getGadgetData().getStartPointY(), getGadgetData().getEndPointY());
        int bottomY = Math.max(getGadgetData().getStartPointY(), getGadgetData().getEndPointY());

        // Calls the superclass setBounds directly so the override below does not run
        // normalizeEndpoints on bounds that were just derived from the points; e.g. points (5,5)
        // and (133,69) give bounds (0,0,138,74).
        super.setBounds(leftX - 5, topY - 5, rightX - leftX + 10, bottomY - topY + 10);
    }

    // ******** Editor Hook Methods ********

    @Override
    protected void paintSelectionHandles(Graphics2D g, Rectangle r) {
    }

    /**
     * Rebuilds the points from the current bounds by removing the 5 padding and placing each point
     * on the left or right and top or bottom edge according to the line's direction, which zero
     * length counts as increasing; e.g. bounds (0,0,138,74) with start x above end x give start x
     * 133 and end x 5.
     */
    private void normalizeEndpoints() {
        Rectangle b = getBounds();
        GadgetData gd = getGadgetData();
        boolean increasingRight = (gd.getEndPointX() - gd.getStartPointX()) >= 0;
        boolean increasingDown = (gd.getEndPointY() - gd.getStartPointY()) >= 0;

        int leftX = b.x + 5;
        int rightX = b.x + b.width - 5;
        int topY = b.y + 5;
        int bottomY = b.y + b.height - 5;

        gd.setStartPointX(increasingRight ? leftX : rightX);
        gd.setEndPointX(increasingRight ? rightX : leftX);
        gd.setStartPointY(increasingDown ? topY : bottomY);
        gd.setEndPointY(increasingDown ? bottomY : topY);
    }

    @Override
    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        // Bounds set from outside replace the stored points, which are rebuilt to fit inside them.
        normalizeEndpoints();
    }

    @Override
    public void setLocation(int x, int y) {
        super.setLocation(x, y);
        // The size is unchanged here, so normalizing only translates both points by the move.
        normalizeEndpoints();
    }

    @Override
    protected void resizeComponent(Component target, Point p) {
        // Hit boxes are 10 by 10 squares centred on the inherited startPoint and endPoint, in
        // unscaled space.
        Rectangle startRect = new Rectangle(startPoint.x - 5, startPoint.y - 5, 10, 10);
        Rectangle endRect = new Rectangle(endPoint.x - 5, endPoint.y - 5, 10, 10);

        // unscale the drag and press points before hit testing against the endpoint rectangles
        Point baseP = HmiGadget.unscalePoint(p.x, p.y);
        // The snapped drag point becomes the new position of whichever endpoint was grabbed.
        Point gadgetSpace = snapToGrid(baseP.x, baseP.y, false);
        Point clicked = HmiGadget.unscalePoint(pressPoint.x, pressPoint.y);
        GadgetData gd = getGadgetData();

        // The end point is tested first, so where both boxes overlap on a short line the end is
        // the one dragged; a press outside both boxes changes nothing.
        if (endRect.contains(clicked)) {
            setEndpoints(new Point(gd.getStartPointX(), gd.getStartPointY()), gadgetSpace);
        } else if (startRect.contains(clicked)) {
            setEndpoints(gadgetSpace, new Point(gd.getEndPointX(), gd.getEndPointY()));
        }
    }

    @Override
    Rectangle getOriginalBounds() {
        // Built from the inherited startPoint and endPoint rather than from the current
        // GadgetData.
        return new LineBounds(this.startPoint, this.endPoint);
    }

    @Override
    public Rectangle getCurrentBounds() {
        GadgetData gd = getGadgetData();
        return new LineBounds(gd.getStartPointX(), gd.getStartPointY(), gd.getEndPointX(), gd.getEndPointY());
    }

    @Override
    public Rectangle createBounds(Point start, Dimension dim) {
        // Translates both points by the offset between the requested start and the origin of the
        // padded bounds, e.g. bounds x 95 and start x 100 move both points 5 to the right.
        Rectangle orig = getBounds();
        int dx = start.x - orig.x;
        int dy = start.y - orig.y;
        GadgetData gd = getGadgetData();

        Point startGadgetSpace = new Point(gd.getStartPointX() + dx, gd.getStartPointY() + dy);
        Point endGadgetSpace = new Point(gd.getEndPointX() + dx, gd.getEndPointY() + dy);

        return new LineBounds(startGadgetSpace, endGadgetSpace);
    }

    @Override
    void applyBounds(Rectangle bounds) {
        // Precondition: bounds must be a LineBounds from createBounds, getCurrentBounds or
        // getOriginalBounds, or the cast throws ClassCastException.
        LineBounds lb = (LineBounds) bounds;
        setEndpoints(lb.startPoint, lb.endPoint);
    }

    @Override
    void applyBoundsAndUpdate(Rectangle bounds, boolean square) {
        LineBounds lb = (LineBounds) bounds;
        setEndpoints(lb.startPoint, lb.endPoint);
        // The points are applied before enforceSquare so squaring sees the new geometry, then the
        // whole editor window is repainted.
        enforceSquare(square);
        HtmlEditorWindow.getInstance().repaint();
    }

    @Override
    int getCursorType(Point p) {
        // Shows the move cursor when the pointer is within 5 pixels of the line or over either
        // endpoint handle, and the default cursor otherwise.
        return (!isOnLine(p) && !isOnHandle(p)) ? Cursor.DEFAULT_CURSOR : Cursor.MOVE_CURSOR;
    }

    private boolean isOnLine(Point p) {
        double scale = HTMLEditorContent.getScale();
        GadgetData gd = getGadgetData();
        // The points are scaled to match the screen point p, so the 5 pixel tolerance stays the
        // same at any zoom.
        double distance = Line2D.ptSegDist(
                gd.getStartPointX() * scale, gd.getStartPointY() * scale,
                gd.getEndPointX() * scale, gd.getEndPointY() * scale,
                p.x, p.y);
        return distance < 5.0;
    }

    private boolean isOnHandle(Point p) {
        double scale = HTMLEditorContent.getScale();
        GadgetData gd = getGadgetData();

        // Handles are the 10 by 10 base squares scaled and centred on each point, e.g. scale 2 and
        // point (20,30) give a 20 by 20 box at (30,50).
        Rectangle startRect = new Rectangle(
                (int) (gd.getStartPointX() * scale - 5.0 * scale), (int) (gd.getStartPointY() * scale - 5.0 * scale),
                (int) (10.0 * scale), (int) (10.0 * scale));
        Rectangle endRect = new Rectangle(
                (int) (gd.getEndPointX() * scale - 5.0 * scale), (int) (gd.getEndPointY() * scale - 5.0 * scale),
                (int) (10.0 * scale), (int) (10.0 * scale));

        return (startRect.contains(p) || endRect.contains(p));
    }

    @Override
    public void paintBody(Graphics2D g2d, Rectangle bounds, double scale) {
        g2d.setStroke(createStroke());

        // Points are scaled and truncated to ints before drawing.
        Point start = new Point((int) (getGadgetData().getStartPointX() * scale), (int) (getGadgetData().getStartPointY() * scale));
        Point end = new Point((int) (getGadgetData().getEndPointX() * scale), (int) (getGadgetData().getEndPointY() * scale));

        if (isSelected()) {
            g2d.setColor(GridSettings.getSelectionColor());
        }
        g2d.drawLine(start.x, start.y, end.x, end.y);

        if (isSelected()) {
            // Roughly the same box that isOnHandle tests, e.g. scale 1.5 gives 15 and half 7, so
            // each square starts 7 left of and above its point.
            int handle = (int) (10.0 * scale);
            int half = handle / 2;

            g2d.setColor(GridSettings.getSelectionColor());
            g2d.drawRect(start.x - half, start.y - half, handle, handle);
            g2d.setColor(GridSettings.getSelectionColor());
            g2d.drawRect(end.x - half, end.y - half, handle, handle);
            g2d.setColor(GridSettings.getSelectionColor());
        } else {
            g2d.setColor(Color.BLACK);
        }
    }

    @Override
    protected void appendBoxPath(StringBuffer buffer, Rectangle2D.Double boxRect, int gadgetcount) {
        GadgetData gadgetData = getGadgetData();

        // The script imports Line from getJsObjectResource and binds it to the lineDiv element
        // that appendPoint writes for the same gadgetcount, so both must receive the same number.
        buffer.append("<script type=module>");

        buffer.append("import Updater from '../tagcode/common/updater.js';");
        buffer.append("import {Line} from'../" + getJsObjectResource() + "';");

        buffer.append("let line" + gadgetcount + " = new Line( 'lineDiv" + gadgetcount + "', " + boxRect.x + ", " + boxRect.y + ", " + boxRect.width + ", " + boxRect.height + ");");
        // Each coordinate is written with 64 subtracted.
        buffer.append("line" + gadgetcount + ".spX =" + (gadgetData.getStartPointX() - 64) + ";");
        buffer.append("line" + gadgetcount + ".spY =" + (gadgetData.getStartPointY() - 64) + ";");
        buffer.append("line" + gadgetcount + ".epX =" + (gadgetData.getEndPointX() - 64) + ";");
        buffer.append("line" + gadgetcount + ".epY =" + (gadgetData.getEndPointY() - 64) + ";");

        buffer.append("line" + gadgetcount + ".render();");

        buffer.append("</script>");
    }

    @Override
    protected void appendPoint(StringBuffer buffer, int gadgetcount, int zindex) {
        // The id matches the one passed to the Line constructor in appendBoxPath.
        buffer.append("<div id=\"lineDiv" + gadgetcount + "\" class=\"lineContainer\" style='z-index: " + zindex + ";'></div>");
    }
}

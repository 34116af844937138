/*
 * Provides a Swing component that gadgets on the HTML editor canvas use to resize by dragging
 * their edges and to move via drag and drop. Every mouse, motion and wheel event the component
 * receives is re-dispatched to the content panel inside the parent scroll pane. onPress,
 * updateCursor, onDrag, onRelease and onDoubleClick act on such events. A press records the
 * original bounds, the cursor position selects an edge mask, drags recompute bounds from that
 * snapshot, and a release posts a ResizeEdit to the undo history. Each instance is cast to
 * HmiGadget throughout, and its parent is cast to JScrollPane.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.ModelObject.IdentifiablePart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import unnamed.GadgetPalette.GadgetType;

public class ResizableGadget extends JComponent {

    /**
     * Default lower bound for width and height. With the default 5-pixel drag insets it passes
     * validateDragInsets, which needs at least 10 in each direction.
     */
    private static final Dimension defaultMinimumSize = new Dimension(20, 20);

    /**
     * Upper bound used when no maximum is set, so the maximum-size clamps in resizeComponent and
     * onRelease never limit anything by default.
     */
    private static final Dimension unlimitedSize = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);

    /**
     * Maps an edge mask (1 north, 2 west, 4 south, 8 east, summed for corners) to the matching
     * predefined resize cursor type. The static block fills it once.
     */
    private static Map<Integer, Integer> cursorByEdgeMask = new HashMap<Integer, Integer>();

    /**
     * Snaps a point to the editor grid when bySize is true or the snap feature flag is on, and
     * otherwise returns it unchanged. The division is integer division, so values round toward
     * zero before Math.round: with grid 10, x 87 becomes 80 and x -7 becomes 0.
     */
    public static Point snapToGrid(int x, int y, boolean bySize) {
        if (bySize || GridSettings.isSnapToGrid()) {
            x = HTMLEditorContent.gridSize * Math.round(x / HTMLEditorContent.gridSize);
            y = HTMLEditorContent.gridSize * Math.round(y / HTMLEditorContent.gridSize);
        }
        return new Point(x, y);
    }

    /**
     * Converts a point from scaled pixels back to unscaled canvas units by dividing by the editor
     * scale and truncating. At scale 2, (101, 50) becomes (50, 25).
     */
    public static Point unscalePoint(int x, int y) {
        double scale = HTMLEditorContent.getScale();
        return new Point((int) (x / scale), (int) (y / scale));
    }

    static {
        // n
        cursorByEdgeMask.put(1, Cursor.N_RESIZE_CURSOR);
        // w
        cursorByEdgeMask.put(2, Cursor.W_RESIZE_CURSOR);
        // s
        cursorByEdgeMask.put(4, Cursor.S_RESIZE_CURSOR);
        // e
        cursorByEdgeMask.put(8, Cursor.E_RESIZE_CURSOR);
        // nw
        cursorByEdgeMask.put(1 + 2, Cursor.NW_RESIZE_CURSOR);
        // ne
        cursorByEdgeMask.put(1 + 8, Cursor.NE_RESIZE_CURSOR);
        // sw
        cursorByEdgeMask.put(2 + 4, Cursor.SW_RESIZE_CURSOR);
        // se
        cursorByEdgeMask.put(4 + 8, Cursor.SE_RESIZE_CURSOR);
    }

    /**
     * Gadget type consulted for isKeepProportional when fitting to the canvas and when computing a
     * square size. It starts null, so those paths need it set first.
     */
    protected GadgetType constraints;

    /**
     * Width of the band inside each edge, in unscaled units, where a press starts a resize rather
     * than a move.
     */
    private Insets dragInsets;

    /**
     * Granularity in mouse pixels for resize deltas. It is 1x1 by default, which makes gridStep
     * return the raw delta.
     */
    private Dimension dragStep;

    /**
     * Bit set of edges under the cursor. updateCursor recomputes it, and onPress and
     * resizeComponent read it. A value of 0 means the press is a move.
     */
    protected int edgeMask;

    /**
     * True between a press on an edge and the release. It is not set for plain moves, which go to
     * the transfer handler in onDrag instead.
     */
    private boolean dragging;

    private Dimension minimumSize;

    private Dimension maximumSize;

    /**
     * Records whether attachListeners has run, so setResizeEnabled does not add the handler twice.
     */
    private boolean listening;

    private boolean resizeEnabled;

    /**
     * Mouse location at press, the reference for every delta computed during the following drag.
     */
    protected Point pressPoint;

    protected Point startPoint;

    protected Point endPoint;

    /**
     * Bounds snapshot taken at press. resizeComponent always starts from it, so repeated drag
     * events do not compound, and ResizeEdit uses it as the earlier state. onPress also sets it on
     * other members of the same group.
     */
    protected Rectangle originalBounds;

    protected Image image;

    // when true, image and this will maintain a 1:1 aspect ratio
    protected boolean keepSquare;

    /**
     * Last square dimension computed by enforceSquare.
     */
    private Dimension squareSize;

    {
        // The instance initializer runs before the constructor body, so minimumSize is already set
        // when setDragInsets validates against it.
        constraints = null;
        minimumSize = defaultMinimumSize;
        maximumSize = unlimitedSize;
        listening = false;
        resizeEnabled = true;
        endPoint = new Point();
        startPoint = new Point();
        originalBounds = null;
        keepSquare = false;
        squareSize = new Dimension(0, 0);
    }

    protected Cursor resizeCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    protected boolean pressed = false;

    /**
     * Forwards every mouse, motion and wheel event to the scroll pane's content panel, so the
     * panel's own listeners handle clicks and drags that land on this gadget. Entering and leaving
     * also reset the cursor to the default.
     */
    MouseAdapter mouseHandler = new MouseAdapter() {

        private JPanel contentPanel;

        // Lazily caches the view of the parent scroll pane on the first event. The parent must be
        // a JScrollPane whose view is a JPanel, or the casts throw.
        private void init() {
            if (contentPanel == null)
                contentPanel = (JPanel) (((JScrollPane) getParent()).getViewport().getView());
        }

        @Override
        public void mousePressed(MouseEvent e) {
            init();
            forwardMouseEvent(contentPanel, e);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            init();
            forwardMouseEvent(contentPanel, e);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            init();
            forwardMouseEvent(contentPanel, e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            init();
            forwardMouseEvent(contentPanel, e);
        }

        @Override
        public void mouseDragged(MouseEvent me) {
            init();
            forwardMouseEvent(contentPanel, me);
        }

        @Override
        public void mouseExited(MouseEvent me) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            init();
            forwardMouseEvent(contentPanel, me);
        }

        @Override
        public void mouseEntered(MouseEvent me) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            init();
            forwardMouseEvent(contentPanel, me);
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent mwe) {
            init();
            forwardWheelEvent(contentPanel, mwe);
        }

    };

    /**
     * Insets are validated against the default minimum size. The 1x1 step makes resize deltas
     * follow the mouse pixel by pixel.
     */
    public ResizableGadget() {
        attachListeners();
        setDragInsets(new Insets(5, 5, 5, 5));
        setDragStep(new Dimension(1, 1));
        setOpaque(true);
        setBackground(new Color(240, 240, 240));
    }
    
    @Override
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      
      if (isOpaque()) {
          g.setColor(getBackground());
      }
  }

    /**
     * Repaints the whole view of the enclosing scroll pane instead of only this component, so the
     * surrounding canvas is redrawn with it. It does nothing while the gadget has no parent.
     */
    @Override
    public void repaint() {
        Container cont = getParent();
        if (null != cont) {
            ((JScrollPane) cont).getViewport().getView().repaint();
        }
    }

    private void attachListeners() {
        addMouseMotionListener(mouseHandler);
        addMouseWheelListener(mouseHandler);
        addMouseListener(mouseHandler);
        listening = true;
    }

    /**
     * Converts the event's screen position into the content panel's coordinates. It then
     * dispatches a fresh event with the same id, time, modifiers, click count and popup flag, with
     * the panel as its source.
     */
    private void forwardMouseEvent(JPanel contentPanel, MouseEvent e) {
        Point p = e.getLocationOnScreen();
        SwingUtilities.convertPointFromScreen(p, contentPanel);
        contentPanel.dispatchEvent(new MouseEvent(contentPanel, e.getID(), e.getWhen(), e.getModifiers(), p.x, p.y, e
                .getClickCount(), e.isPopupTrigger()));
    }

    /**
     * Applies the same conversion to wheel events, keeping scroll type, amount and rotation. The
     * popup flag is always false.
     */
    private void forwardWheelEvent(JPanel contentPanel, MouseWheelEvent mwe) {
        Point p = mwe.getLocationOnScreen();
        SwingUtilities.convertPointFromScreen(p, contentPanel);
        contentPanel.dispatchEvent(new MouseWheelEvent(contentPanel, mwe.getID(), mwe.getWhen(), mwe.getModifiers(),
                p.x, p.y, mwe.getClickCount(), false, mwe.getScrollType(), mwe.getScrollAmount(), mwe
                        .getWheelRotation()));
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Begins a press by snapshotting this gadget's bounds and its start and end points from the
     * gadget data. A right-click on an already selected gadget is consumed and stops here,
     * skipping the group snapshot and the border.
     */
    public void onPress(MouseEvent e) {
        originalBounds = getBounds();
        HmiGadget g = ((HmiGadget) this);
        startPoint = new Point(g.getGadgetData().getStartPointX(), g.getGadgetData().getStartPointY());
        endPoint = new Point(g.getGadgetData().getEndPointX(), g.getGadgetData().getEndPointY());
        if (SwingUtilities.isRightMouseButton(e)) {
            if (g.isSelected()) {
                e.consume();
                return;
            }
        }
        HtmlEditorWindow window = HtmlEditorWindow.getInstance();
        // Group id 0 means ungrouped. Otherwise every other member records its own originalBounds,
        // so a later ResizeEdit can pair them with their current bounds.
        if (((HmiGadget) this).getGadgetData().getGadgetGroupId() != 0) {
            List<HmiGadget> selectedItems = window.getWidgetsByGroupId(((HmiGadget) this).getGadgetData()
                    .getGadgetGroupId());
            for (HmiGadget gg : selectedItems) {
                if (!gg.equals(((HmiGadget) this))) {
                    gg.originalBounds = gg.getBounds();
                }
            }
        }
        ((HmiGadget) this).setBorder(new ColorBorder(Color.BLUE, 0));
        ((HmiGadget) this).repaint();

        // With no edge under the cursor the press is a move, which onDrag later handles through
        // drag and drop, so no resize state is set.
        if (edgeMask == 0)
            return;

        dragging = true;
        pressPoint = e.getPoint();
        if (g instanceof JComponent)
            g.setAutoscrolls(false);
    }

    /**
     * On a double-click, after the user confirms, registers an undoable edit. Its redo lambda
     * sizes the gadget to the panel's width and height. Its undo lambda restores the position and
     * size captured here.
     */
    public void onDoubleClick(MouseEvent e) {
        HmiGadget g = ((HmiGadget) this);
        HtmlEditorWindow window = HtmlEditorWindow.getInstance();
        if (e.getClickCount() == 2) {
            if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(window, "Size to Fit Canvas?", "Fit to Size",
                    JOptionPane.YES_NO_OPTION)) {

                // Before
                int x = g.getX();
                int y = g.getY();
                int width = g.getWidth();
                int height = g.getHeight();

                // After
                int canvasWidth = (int) window.getPanelWidth();
                int canvasHeight = (int) window.getPanelHeight();

                // The dragging flag is captured now, so both lambdas square the gadget the same
                // way whenever they run.
                boolean dragging = isDragging();

                UndoHelper.addEdit(
                        // redo
                        () -> {
                            int updateX;
                            int updateY;

                            // Proportional gadgets get an x offset computed from the panel height
                            // and their old width, and sit at the top margin. Other gadgets go to
                            // the canvas margin on both axes.
                            if (constraints.isKeepProportional()) {
                                updateX = x - ((int) HtmlEditorWindow.getInstance().getPanelHeight() - width) / 2;
                                updateY = HTMLEditorContent.CANVAS_MARGIN;
                            } else {
                                updateX = HTMLEditorContent.CANVAS_MARGIN;
                                updateY = HTMLEditorContent.CANVAS_MARGIN;
                            }

                            g.setBounds(updateX, updateY, canvasWidth, canvasHeight);
                            enforceSquare(dragging);
                            g.reloadImages();
                        },
                        // undo
                        () -> {
                            g.setBounds(x, y, width, height);
                            enforceSquare(dragging);
                            g.reloadImages();
                        },
                        new IdentifiablePart[] {});

            }
        }
    }

    /**
     * Locked gadgets always show the default cursor. Otherwise this sets edgeMask from where the
     * point falls within the scaled drag insets of the scaled bounds. The point must therefore be
     * in the same coordinates as getScaledBounds.
     */
    public void updateCursor(MouseEvent e) {
        if (((HmiGadget) this).getGadgetData().isLocked()) {
            Cursor c = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            setCursor(c);
            e.getComponent().setCursor(c);
            return;
        }
        edgeMask = 0;
        double scale = HTMLEditorContent.getScale();
        Rectangle scaledBounds = getScaledBounds();
        Point point = e.getPoint();
        int x = point.x;
        int y = point.y;
        // At scale 2 with 5-pixel insets the band is 10 pixels wide. A point within 10 of both the
        // left and top edges gives mask 2 + 1 = 3, the north-west corner.
        if (x < scaledBounds.x + (dragInsets.left * scale)) {
            edgeMask += 2;
        }
        if (x > scaledBounds.x + scaledBounds.width - (dragInsets.right * scale)) {
            edgeMask += 8;
        }
        if (y < scaledBounds.y + (dragInsets.top * scale)) {
            edgeMask += 1;
        }
        if (y > scaledBounds.y + scaledBounds.height - (dragInsets.bottom * scale)) {
            edgeMask += 4;
        }
        // Sets the cursor on both this gadget and the event's source component, which differ when
        // the event was forwarded.
        Cursor c = Cursor.getPredefinedCursor(getCursorType(new Point(x, y)));
        setCursor(c);
        e.getComponent().setCursor(c);
    }

    /**
     * Ends a press. The bounds are clamped to the minimum and maximum sizes only in a copy, which
     * decides whether anything changed. When that copy differs from the press snapshot, an edit
     * with the snapshot and the current, unclamped bounds is posted.
     */
    public void onRelease(MouseEvent releaseEvent) {
        Rectangle r = getBounds();
        if (getSize().height >= getMaximumSize().height) {
            r.height = getMaximumSize().height;
        }
        if (getSize().width >= getMaximumSize().width) {
            r.width = getMaximumSize().width;
        }
        if (getSize().height <= getMinimumSize().height) {
            r.height = getMinimumSize().height;
        }
        if (getSize().width <= getMinimumSize().width) {
            r.width = getMinimumSize().width;
        }
        if (originalBounds != null && !originalBounds.equals(r)) {
            recordBoundsChange(getOriginalBounds(), getCurrentBounds());
        }
        // Cleared last, so the ResizeEdit built above still sees the drag in progress.
        dragging = false;
    }

    /**
     * Without an active resize, the drag is handed to the source component's transfer handler as a
     * copy export, which is how moves happen. The component must therefore have a transfer
     * handler.
     */
    public void onDrag(MouseEvent e) {
        HmiGadget g = ((HmiGadget) this);
        GadgetData gadgetData = g.getGadgetData();

        if (!dragging) { // if not dragging, cause a drag to start by forwarding
            // this event
            JComponent c = (JComponent) e.getComponent();
            TransferHandler handler = c.getTransferHandler();
            handler.exportAsDrag(c, e, TransferHandler.COPY);
        } else {
            // Resizing is skipped while Control is held, while move and resize are locked, and for
            // gadgets assigned to a group.
            if (!e.isControlDown() && !gadgetData.getLockMoveResize()) {
                if (dragging && !gadgetData.hasGroupIdAssigned()) {
                    if (!gadgetData.getLockMoveResize()) {
                        resizeComponent(g, e.getPoint());
                    }
                }
            }
        }
    }

    public void recordBoundsChange(Rectangle oldBounds, Rectangle newBounds) {
        UndoHistory.performAndPost(new ResizeEdit(oldBounds, newBounds));
    }

    /**
     * Corners always get their resize cursor. Single edges get theirs only when the gadget is not
     * kept square. Any other mask, such as 0, or 2 + 8 on a gadget narrower than both insets,
     * gives the move cursor.
     */
    int getCursorType(Point point) {
        if (edgeMask == (1 + 2) || edgeMask == (1 + 8) || edgeMask == (2 + 4) || edgeMask == (4 + 8)
                || ((edgeMask == 1 || edgeMask == 2 || edgeMask == 4 || edgeMask == 8) && !keepSquare)) {
            return cursorByEdgeMask.get(edgeMask);
        }
        return Cursor.MOVE_CURSOR;

    }

    /**
     * Multiplies position and size by the editor scale and truncates, giving bounds in the same
     * scaled pixels as mouse points.
     */
    private Rectangle getScaledBounds() {
        double scale = HTMLEditorContent.getScale();
        Rectangle r = getBounds();
        r = new Rectangle((int) (r.x * scale), (int) (r.y * scale), (int) (r.width * scale), (int) (r.height * scale));
        return r;
    }

    /**
     * Removes only the mouse motion listeners and resets the cursor to the default.
     */
    private void detachListeners() {
        MouseMotionListener[] mml = getMouseMotionListeners();
        for (MouseMotionListener l : mml) {
            removeMouseMotionListener(l);
            listening = false;
        }
        setCursor(Cursor.getDefaultCursor());
    }

    public void setResizeEnabled(boolean resizeEnabled) {
        this.resizeEnabled = resizeEnabled;
        if (resizeEnabled && !listening) {
            addMouseMotionListener(mouseHandler);
            listening = true;
        } else if (!resizeEnabled) {
            detachListeners();
        }
    }

    /**
     * Acts only when keepSquare is set, an image is present, neither height is zero and the gadget
     * is not already square. It then resizes the gadget to the square from computeSquareSize.
     */
    protected void enforceSquare(boolean dragging) {
        if (!keepSquare)
            return;
        else if (image != null) {
            if ((image.getHeight(null) == 0) || (getHeight() == 0))
                return;
            else if ((double) getWidth() / (double) getHeight() == 1.0)
                return;
            squareSize = computeSquareSize(getSize(), dragging);
            this.setSize(squareSize.width, squareSize.height);
        }
    }

    /**
     * Rejects insets whose opposite edges together exceed the minimum size, which would make the
     * edge bands overlap on the smallest allowed gadget.
     */
    private void validateDragInsets(Dimension minSize, Insets dragInsets) {
        int minWidth = dragInsets.left + dragInsets.right;
        int minHeight = dragInsets.top + dragInsets.bottom;
        if (minSize.width < minWidth || minSize.height < minHeight)
            throw new IllegalArgumentException("Minimum size cannot be less than drag insets");

    }

    public void setDragInsets(Insets dragInsets) {
        validateDragInsets(minimumSize, dragInsets);
        this.dragInsets = dragInsets;
    }

    public void setDragStep(Dimension step) {
        dragStep = step;
    }

    @SuppressWarnings("unused")
    private Dimension computeSquareSize(Dimension d, boolean dragging) {
        int tmpw = 0;
        int tmph = 0;
        tmpw = d.width;
        tmph = d.height;
        int newSize;
        if (!dragging && constraints.isKeepProportional()) {
            newSize = (int) HtmlEditorWindow.getInstance().getPanelHeight();
        } else if (tmpw >= tmph) {
            newSize = d.width;
        } else {
            newSize = d.height;
        }
        return new Dimension(newSize, newSize);
    }

    /**
     * Recomputes bounds in unscaled units from originalBounds and from the delta between
     * pressPoint and p, for each edge in edgeMask. It then applies and validates them. Moved edges
     * land on the grid.
     */
    protected void resizeComponent(Component g, Point p) {
        int x = originalBounds.x;
        int y = originalBounds.y;
        int width = originalBounds.width;
        int height = originalBounds.height;

        int gridSize = HTMLEditorContent.gridSize;
        double scale = HTMLEditorContent.getScale();

        // w
        if (2 == (edgeMask & 2)) {
            // For the west edge, dx is positive when dragging left. The left edge is snapped and
            // the snap remainder is added to the width, so the right edge stays put. With grid 10,
            // scale 1, x 100, width 50 and dx 13, adjustedX is 87 and snappedX is 80. The width
            // becomes 50 + 13 + 7 = 70, still ending at 150.
            int dx = gridStep(pressPoint.x, p.x, dragStep.width);
            // Growth is limited by the distance to the container's left side, x plus width, and
            // capped by the maximum width.
            int maxX = Math.min(width + x, maximumSize.width);
            dx = clampStep(dx, dragStep.width, width, minimumSize.width, maxX, scale);
            int adjustedX = x - (int) Math.round((dx / scale));
            int snappedX = gridSize * Math.round(adjustedX / gridSize);
            width += (int) Math.round((dx / scale)) + (adjustedX - snappedX);
            x = snappedX;
        }
        // n
        if (1 == (edgeMask & 1)) {
            // The north edge works like the west edge on the vertical axis, but its delta is
            // truncated rather than rounded.
            int dy = gridStep(pressPoint.y, p.y, dragStep.height);
            int maxY = Math.min(height + y, maximumSize.height);
            dy = clampStep(dy, dragStep.height, height, minimumSize.height, maxY, scale);
            int adjustedY = y - (int) (dy / scale);
            int snappedY = gridSize * Math.round(adjustedY / gridSize);
            height += (int) (dy / scale) + (adjustedY - snappedY);
            y = snappedY;
        }
        // e
        if (8 == (edgeMask & 8)) {
            // For the east edge only the width changes, limited by the space to the container's
            // right side. The new width is snapped down, so 50 plus 13 becomes 60 with grid 10.
            int dx = gridStep(p.x, pressPoint.x, dragStep.width);
            int maxX = Math.min(getContainerSize(g).width - x, maximumSize.width);
            dx = clampStep(dx, dragStep.width, width, minimumSize.width, maxX, scale);
            width = gridSize * Math.round((width + (int) (dx / scale)) / gridSize);
        }
        // s
        if (4 == (edgeMask & 4)) {
            int dy = gridStep(p.y, pressPoint.y, dragStep.height);
            int maxY = Math.min(getContainerSize(g).height - y, maximumSize.height);
            dy = clampStep(dy, dragStep.height, height, minimumSize.height, maxY, scale);
            height = gridSize * Math.round((height + (int) (dy / scale)) / gridSize);
        }
        g.setBounds(x, y, width, height);
        g.validate();
    }

    /**
     * Rounds the difference d - origin to the nearest multiple of step, with halves going away
     * from zero. With step 4, 7 becomes 8 and -7 becomes -8. With step 1 the difference is
     * returned unchanged.
     */
    private int gridStep(int d, int origin, int step) {
        int offset = step / 2;
        int diff = d - origin;
        int diffOffset = (diff < 0) ? -offset : offset;
        return ((diff + diffOffset) / step) * step;
    }

    /**
     * Moves the scaled delta in scaled dragStep increments until dimension plus delta, converted
     * back to unscaled units, lies between minimum and maximum. With scale 1, dimension 30,
     * minimum 20 and step -15, the delta rises to -10.
     */
    private int clampStep(int step, int dragStep, int dimension, int minimum, int maximum, double scale) {
        int adjusted = step;
        while ((int) (((dimension * scale) + adjusted) / scale) < minimum) {
            adjusted = adjusted + Math.max(1, (int) (dragStep * scale));
        }
        while ((int) (((dimension * scale) + adjusted) / scale) > maximum) {
            adjusted = adjusted - Math.max(1, (int) (dragStep * scale));
        }
        return adjusted;
    }

    /**
     * A Window is bounded by the screen's usable area, and any other component by its parent's
     * size.
     */
    private Dimension getContainerSize(Component g) {
        if (g instanceof Window) {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            Rectangle windowBounds = ge.getMaximumWindowBounds();
            return new Dimension(windowBounds.width, windowBounds.height);
        }
        return g.getParent().getSize();
    }

    Rectangle getOriginalBounds() {
        return originalBounds;
    }

    public Rectangle getCurrentBounds() {
        return getBounds();
    }

    public Rectangle createBounds(Point p, Dimension d) {
        return new Rectangle(p, d);
    }

    void applyBounds(Rectangle rect) {
        setBounds(rect);
    }

    /**
     * ResizeEdit uses this to apply bounds. During a drag, images are reloaded except for
     * pipe-like and themed gadgets, and then the square constraint is reapplied.
     */
    void applyBoundsAndUpdate(Rectangle rect, boolean dragging) {
        setBounds(rect);
        if (dragging) {
            HmiGadget g = ((HmiGadget) this);
            if (!g.isPipeLike() && !g.hasThemeOption()) {
                g.reloadImages();
            }
        }
        enforceSquare(dragging);
    }

    /**
     * Undoable resize of this gadget and, when it belongs to a group, of every group member. Each
     * is held as a ToggleValue that pairs its earlier and later bounds with a function that
     * applies them.
     */
    public class ResizeEdit extends UuidSwapEdit {

        private ToggleValue<Rectangle> mainBounds;
        private List<ToggleValue<Rectangle>> groupBounds = new ArrayList<ToggleValue<Rectangle>>();
        private boolean draggingAtStart;

        public ResizeEdit(Rectangle oldBounds, Rectangle newBounds) {
            super();

            // The drag state at creation is kept so later undo and redo reapply bounds the same
            // way.
            draggingAtStart = isDragging();

            // Snaps the location of the passed later rectangle in place, before it is stored.
            newBounds.setLocation(snapToGrid(newBounds.x, newBounds.y, false));

            // Main bounds
            mainBounds = new ToggleValue<>(oldBounds, newBounds, bounds -> applyBoundsAndUpdate(bounds, draggingAtStart));

            // Group bounds
            HmiGadget g = ((HmiGadget) ResizableGadget.this);
            // Group members use the originalBounds recorded in onPress and their current bounds,
            // and are reapplied with plain setBounds.
            if (g.getGadgetData().getGadgetGroupId() != 0) {
                HtmlEditorWindow.getInstance().getWidgetsByGroupId(g.getGadgetData().getGadgetGroupId()).forEach(gg -> {
                    groupBounds.add(
                            new ToggleValue<>(
                                gg.getOriginalBounds(),
                                gg.getCurrentBounds(),
                                bounds -> gg.applyBounds(bounds)));
                });
            }
        }

        @Override
        public void redo() {
            super.redo();
            // Redo applies the off side of every ToggleValue, and undo below applies the on side.
            // Both then repaint the editor window.
            mainBounds.applyOff();
            groupBounds.forEach(mg -> mg.applyOff());
            HtmlEditorWindow.getInstance().repaint();
        }

        @Override
        public void undo() {
            super.undo();
            mainBounds.applyOn();
            groupBounds.forEach(mg -> mg.applyOn());
            HtmlEditorWindow.getInstance().repaint();
        }

    }

}

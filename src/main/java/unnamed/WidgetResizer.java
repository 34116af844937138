/*
 * Mouse handler that selects widgets on the editor canvas, resizes them by dragging an edge or
 * corner, and opens their context menu. mouseMoved finds which edge lies under the pointer and
 * stores it as a bit mask. mousePressed selects the widget and starts a drag when that mask is
 * non-zero. mouseDragged recomputes the bounds from the start point and start bounds, and
 * mouseReleased ends the drag. The mask, start point and start bounds are state shared between
 * these calls, so one instance tracks one drag at a time.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class WidgetResizer extends MouseAdapter {

  private static final Dimension DEFAULT_MIN_SIZE = new Dimension(20, 20);
  private static final Dimension DEFAULT_MAX_SIZE = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  /**
   * Maps an edge bit mask to a cursor: 1 is top, 2 left, 4 bottom and 8 right, and corners are
   * sums, so 3 is top plus left and 12 is bottom plus right.
   */
  private static Map<Integer, Integer> cursorsByEdge = new HashMap<Integer, Integer>();

  static {
    cursorsByEdge.put( 1, Cursor.N_RESIZE_CURSOR);
    cursorsByEdge.put( 2, Cursor.W_RESIZE_CURSOR);
    cursorsByEdge.put( 4, Cursor.S_RESIZE_CURSOR);
    cursorsByEdge.put( 8, Cursor.E_RESIZE_CURSOR);
    cursorsByEdge.put( 3, Cursor.NW_RESIZE_CURSOR);
    cursorsByEdge.put( 9, Cursor.NE_RESIZE_CURSOR);
    cursorsByEdge.put( 6, Cursor.SW_RESIZE_CURSOR);
    cursorsByEdge.put(12, Cursor.SE_RESIZE_CURSOR);
  }

  /**
   * Width of the edge band, in pixels, inside which a press starts a resize instead of a move.
   */
  private Insets dragInsets;
  private Dimension gridSize;
  /**
   * Set by mouseMoved and read by mousePressed and mouseDragged; 0 means no edge lies under the
   * pointer.
   */
  private int edgeMask;
  private Cursor savedCursor;
  private boolean dragging;
  private Rectangle startBounds;
  private Point startPoint;
  private boolean savedAutoscroll;
  /**
   * The minimum size must be at least the sum of the opposite drag insets; setDragInsets checks
   * this.
   */
  private Dimension minSize = DEFAULT_MIN_SIZE;
  private Dimension maxSize = DEFAULT_MAX_SIZE;

  /**
   * Allow resizing of a corner that is 10 by 10 pixels.
   * The grid size is disabled.
   */
  public WidgetResizer() {
    // Insets of 10 sum to 20 per axis, exactly the default minimum of 20 by 20, so validation
    // passes.
    this(new Insets(10, 10, 10, 10), new Dimension(1, 1));
  }

  public WidgetResizer(Insets dragInsets, Dimension gridSize, Component... components) {
    setDragInsets(dragInsets);
    setGridSize(gridSize);
    listenTo(components);
  }

  /**
   * Set the insets around the component that is used by the Resizer to determine
   * when a drag can occur and which direction the drag should occur in. If you are
   * having problems with the component resizing you may need to increase these insets.
   */

  public void setDragInsets(Insets dragInsets) {
    validateSize(minSize, dragInsets);
    this.dragInsets = dragInsets;
  }

  /**
   * Listen for Mouse events on all the components passed into this method. The Mouse
   * events are used to manage resizing of the components.
   */
  public void listenTo(Component...components) {
    // Only motion events are registered here, which reach mouseMoved and mouseDragged.
    for (Component component : components) {
      component.addMouseMotionListener(this);
    }
  }

  /**
   * Calculate all resizing on the grid size specified.
   */
  public void setGridSize(Dimension gridSize) {
    this.gridSize = gridSize;
  }

  /**
   * The minimum width/height must not be smaller than the Insets.
   */

  private void validateSize(Dimension minSize, Insets insets) {
    int width = insets.left + insets.right;
    int height = insets.top + insets.bottom;

    // Example: insets of 10 on each side need a minimum of at least 20 by 20; insets of 15 would
    // throw with the default minimum.
    if ((minSize.width < width) || (minSize.height < height)) {
      throw new IllegalArgumentException("Minimum size cannot be less than drag insets");
    }
  }

  //  Mouse Listener

  @Override
  public void mouseMoved(MouseEvent e) {
    // widget won't resize if locked
    HmiGadget gadget = ((HmiGadget)e.getComponent());
    // Locked widgets leave both the cursor and the edge mask unchanged.
    if (gadget.getGadgetData().isLocked()) {
      return;
    }

    // Determine if its a text type widget
    boolean isText = gadget.getType().isTextual();

    // Determine the edge of the widget that was selected

    Point location = e.getPoint();

    edgeMask = 0;
    int x = location.x;
    int y = location.y;

    // Edge bands are 2 pixels narrower than the insets. With a left inset of 10, only x below 8
    // counts as the left edge; on a 100-wide widget with a right inset of 10, only x above 92
    // counts as the right edge.
    if (x < dragInsets.left - 2) {
      edgeMask += 2;
    }
    if (x > gadget.getWidth() - dragInsets.right + 2) {
      edgeMask += 8;
    }
    if (y < dragInsets.top - 2) {
      edgeMask += 1;
    }
    if (y > gadget.getHeight() - dragInsets.bottom + 2) {
      edgeMask += 4;
    }

    // Masks absent from the map, such as 5 when a widget under 16 pixels tall has overlapping top
    // and bottom bands, leave the cursor as it is.
    if (edgeMask == 0) {
      // Away from the edges, use the move cursor
      gadget.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    } else if (cursorsByEdge.containsKey(edgeMask)) {
      // One of the edge/corners were found, set the appropriate cursor
      if (edgeMask == 3 || edgeMask == 6 || edgeMask == 9 || edgeMask == 12 ||
           // horizontal or vertical resize is only available for non textual widget
          ((edgeMask == 1 || edgeMask == 2 || edgeMask == 4 || edgeMask == 8) && !isText)) {
        gadget.setCursor(Cursor.getPredefinedCursor(cursorsByEdge.get(edgeMask)));
      }
    }

  }

  @Override
  public void mouseEntered(MouseEvent e) {
    // The mouseMoved event continually resets the cursor.
    // Keep track of the last cursor to be used when not dragging.
    if (!dragging) {
      // Remembered so that mouseExited and mouseReleased can restore it after mouseMoved has
      // changed it.
      savedCursor = e.getComponent().getCursor();
    }

  }

  @Override
  public void mouseExited(MouseEvent e) {
    // Reset the cursor 
    if (!dragging) {
      e.getComponent().setCursor(savedCursor);
    }
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    super.mouseClicked(e);

    HmiGadget gadget = (HmiGadget)e.getComponent();
    
    // display the popup menu on right click
    boolean verbose = HTMLEditorContent.verbose;
    // The popup opens on a right click only while HTMLEditorContent.verbose is off. Its actions
    // are built fresh each time, so their enabled state reflects the current selection.
    if (!verbose && SwingUtilities.isRightMouseButton(e)) {
      JPopupMenu menu = new JPopupMenu();
      menu.add(new HmiCopyAction());
      menu.add(new HmiCutAction());
      menu.add(new HmiPasteAction());
      menu.addSeparator();
      menu.add(new HmiDeleteAction());
      menu.addSeparator();
      menu.add(new GroupSelectedWidgetsAction());
      menu.add(new UngroupSelectedWidgetsAction());
      menu.addSeparator();
      menu.add(new SelectAllWidgetsAction());
      menu.show(gadget, e.getX(), e.getY());
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
    HmiGadget gadget = (HmiGadget)e.getComponent();
    // A right press on a widget that is already selected is consumed and leaves the selection
    // unchanged, so the popup from mouseClicked acts on the whole current selection.
    if (SwingUtilities.isRightMouseButton(e) && gadget.isSelected()) {
      e.consume();
      return;
    }

    // The widget should be selected 
    gadget.setBorder(new HighlightBorder(Color.BLUE, 0));

    gadget.select();

    // Holding Ctrl adds this widget to the selection; otherwise every other gadget is deselected.
    if (!e.isControlDown()) {
      HTMLEditorContent content = HtmlEditorWindow.getInstance().getContent();
      content.deselectOtherGadgets(gadget);
    }
    gadget.repaint();
    // A press away from the edges only selects; no drag state is set. Side edges of textual
    // widgets are treated the same way, since only corner resizing is available for them.
    if (edgeMask == 0 || (gadget.getType().isTextual()
        && (edgeMask == 1 || edgeMask == 2 || edgeMask == 4 || edgeMask == 8))) {
      return;
    }
    dragging = true;
    // Determine the initial clicked point and the initial size
    // This information is used while dragging to determine new size
    startPoint = e.getPoint();
    // Converted to screen coordinates to match mouseDragged, which also converts. The difference
    // therefore stays correct while the widget's own origin moves during a left or top resize.
    SwingUtilities.convertPointToScreen(startPoint, gadget);
    startBounds = gadget.getBounds();
    if (gadget instanceof JComponent) {
      JComponent jc = (JComponent)gadget;
      savedAutoscroll = jc.getAutoscrolls();
      // Autoscroll is switched off during the drag and restored from savedAutoscroll on release.
      jc.setAutoscrolls(false);
    }

  }

  @Override
  public void mouseReleased(MouseEvent e) {
    // Ends any drag and restores the cursor saved when the pointer entered.
    dragging = false;
    Component source = e.getComponent();
    source.setCursor(savedCursor);
    if (source instanceof JComponent) {
      ((JComponent)source).setAutoscrolls(savedAutoscroll);
    }
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (!dragging) {
      return;
    }
    // The mouseDragged event is relative to the source component.
    // Convert the point to screen coordinates so bounds are calculated
    // properly (especially when dragging a corner).
    Component source = e.getComponent();
    Point location = e.getPoint();
    SwingUtilities.convertPointToScreen(location, source);

    // Resizing is not allowed for grouped widgets or widgets locked against move/resize

    if (!((HmiGadget)source).getGadgetData().hasGroupIdAssigned() && !((HmiGadget)source).getGadgetData().getLockMoveResize()) {
      // edgeMask, startBounds and startPoint come from mousePressed.
      resizeComponent(source, edgeMask, startBounds, startPoint, location);
    }
  }

  /*
   * Resize the component ensuring location and size is within the bounds
   * of the specified container.
   */
  protected void resizeComponent(Component component, int edgeMask, Rectangle startBounds, Point startPoint, Point endPoint) {
    // Every drag event resizes from the bounds at press time, so rounding does not build up across
    // events.
    int x = startBounds.x;
    int y = startBounds.y;
    int width = startBounds.width;
    int height = startBounds.height;

    int widthDelta, heightDelta;

    // Left and top drags move the origin by the same amount the size grows; right and bottom drags
    // change only the size.
    if (2 == (edgeMask & 2)) {
      // Left
      widthDelta = snapToGrid(startPoint.x, endPoint.x, gridSize.width);
      // The left edge cannot pass the container's left side, because the width can grow at most to
      // width plus x.
      int maxSize = Math.min(width + x, this.maxSize.width);
      widthDelta = clampDelta(widthDelta, gridSize.width, width, minSize.width, maxSize);
      x -= widthDelta;
      width += widthDelta;
    }

    if (1 == (edgeMask & 1)) {
      // Top
      heightDelta = snapToGrid(startPoint.y, endPoint.y, gridSize.height);
      int maxSize = Math.min(height + y, this.maxSize.height);
      heightDelta = clampDelta(heightDelta, gridSize.height, height, minSize.height, maxSize);
      y -= heightDelta;
      height += heightDelta;
    }

    if (8 == (edgeMask & 8)) {
      // Right
      widthDelta = snapToGrid(endPoint.x, startPoint.x, gridSize.width);
      // The width is capped at the space between x and the container's right side.
      int maxSize = Math.min(getContainerSize(component).width - x, this.maxSize.width);
      width += clampDelta(widthDelta, gridSize.width, width, minSize.width, maxSize);
    }

    if (4 == (edgeMask & 4)) {
      // Bottom
      heightDelta = snapToGrid(endPoint.y, startPoint.y, gridSize.height);
      int maxSize = Math.min(getContainerSize(component).height - y, this.maxSize.height);
      height += clampDelta(heightDelta, gridSize.height, height, minSize.height, maxSize);
    }

    // The computed size passes through HmiGadget.createPoint, and its result, not the raw width
    // and height, is applied.
    Point pt = HmiGadget.snapToGrid(width, height, false);
    component.setBounds(x, y, pt.x, pt.y);
    component.validate();
  }

  private int snapToGrid(int deltaPosition, int point, int multiple) {
    // Rounds the offset to the nearest grid multiple, with halves rounded away from zero. With
    // grid 10, 13 gives (13+5)/10*10 = 10, 15 gives 20 and -13 gives -10; with grid 1 the offset
    // is unchanged.
    int snapAdjustment = multiple / 2;
    int offset = deltaPosition - point;
    return (offset + (offset < 0 ? -snapAdjustment : snapAdjustment)) / multiple * multiple;
  }

  /**
   * Steps the delta one grid unit at a time until size plus delta lies between min and max.
   * Example: size 50, delta -40, min 20, grid 10 gives 10, which is too small, so the delta
   * becomes -30 and the size 20. The minimum is applied first, so if min exceeds max, the maximum
   * wins.
   */
  private int clampDelta(int delta, int incDir, int size, int min, int max) {
    while (size + delta < min) {
      delta += incDir;
    }

    while (size + delta > max) {
      delta -= incDir;
    }

    return delta;
  }

  /*
   * Get the Size of the parent component of the specified component so we know the
   * size of the container the component is being dragged in.
   */
  private Dimension getContainerSize(Component component) {
    // A Window is bounded by the usable screen area; any other component is bounded by its
    // parent's current size, so it must have a parent.
    if (component instanceof Window) {
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      Rectangle bounds = ge.getMaximumWindowBounds();
      return new Dimension(bounds.width, bounds.height);
    } else {
      return component.getParent().getSize();
    }
  }
}

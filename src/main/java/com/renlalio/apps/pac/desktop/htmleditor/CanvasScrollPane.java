/*
 * A scrollable drawing surface for the page editor: CanvasScrollPane only wraps a CanvasPanel as
 * its viewport view. CanvasPanel paints the white page backdrop, an optional dot grid and rulers,
 * the marquee rectangle and each gadget. It also turns mouse, wheel and key input into selection,
 * dragging, zooming, context menus and clipboard actions on the shared HTMLEditorContent. A press
 * either stores the lowest-z-order gadget under the pointer in dragGadget or starts a marquee held
 * in selectionStart/selectionEnd. Drags then move that gadget or stretch the marquee, and the
 * release either finishes the marquee or handles the popup and gadget release.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import com.renlalio.common.model.hmi.GadgetData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import unnamed.ActionBase;
import unnamed.GridSettings;
import unnamed.HmiGadget;
import unnamed.WidgetTransferHandler;
import unnamed.SendToBackAction;
import unnamed.SendBackwardAction;
import unnamed.HmiPasteAction;
import unnamed.SelectAllWidgetsAction;
import unnamed.GadgetMenu;
import unnamed.UngroupSelectedWidgetsAction;
import unnamed.AlignBottomAction;
import unnamed.AlignCenterAction;
import unnamed.AlignLeftAction;
import unnamed.AlignMiddleAction;
import unnamed.AlignRightAction;
import unnamed.AlignTopAction;
import unnamed.BringForwardAction;
import unnamed.BringToFrontAction;
import unnamed.HmiCopyAction;
import unnamed.HmiCutAction;
import unnamed.HmiDeleteAction;
import unnamed.DistributeHorizontallyAction;
import unnamed.DistributeVerticallyAction;
import unnamed.GroupSelectedWidgetsAction;
import unnamed.PageSettingsAction;

public class CanvasScrollPane extends JScrollPane {
	public static String POPUP_LOCATION = "PopupLocation";
	
	/** Creates a new instance of CanvasScrollPane */
	public CanvasScrollPane(HTMLEditorContent htmlContent) {
		// The panel receives this scroll pane but does not store it; later code reaches the
		// viewport and the scroll pane through getParent() and getParent().getParent().
		CanvasPanel canvasPanel = new CanvasPanel(htmlContent, this);
		
		this.setViewportView(canvasPanel);
	}

	/**
	 * The panel registers itself as its own key, mouse, motion and wheel listener, so every
	 * handler below reads and writes the same selection and drag state.
	 */
	public static class CanvasPanel extends JPanel implements KeyListener, MouseListener, MouseMotionListener, MouseWheelListener {
		private HTMLEditorContent htmlContent;
		/**
		 * Used by keyPressed to move the selected gadgets when Ctrl+arrow is pressed.
		 */
		private GadgetNudger nudger;
		private BasicStroke rulerStroke = new BasicStroke(2);
		/**
		 * Gadget picked by the last mousePressed, read by mouseDragged and by the popup code in
		 * mouseReleased. It is cleared at the end of a non-marquee release, or as soon as the
		 * gadget reports it is no longer dragging.
		 */
		private HmiGadget dragGadget;
		
		/**
		 * Marquee corners in canvas coordinates from toCanvasPoint. Both are null when no marquee
		 * is active, and paintComponent draws the rectangle only while selectionStart is set.
		 */
		private Point selectionStart, selectionEnd;

		/**
		 * Mode codes compared in drawRuler: topLeftMode and topRightMode place the ticks for a top
		 * ruler, and any other value, such as bottomMode, uses the side layout.
		 */
		private int topLeftMode = 0;
		private int topRightMode = 2;
		private int bottomMode = 3;
		
		/**
		 * Tick geometry relative to the rotated ruler line. drawRuler overwrites these on every
		 * call according to the mode, so the initial values never reach the drawing.
		 */
		private int tickStartY = 0;
		private int tickBottomY = -3;
		private int tickLabelY = -4;
		
		private CanvasPanel(HTMLEditorContent htmlContent, JScrollPane scrollPane) {
			this.htmlContent = htmlContent;
			this.nudger = new GadgetNudger(200, null);

			setOpaque(true);
			// Focusability lets keyPressed receive keys; mouseClicked requests focus so this works
			// after a click.
			setFocusable(true);
			setBackground(Color.decode("#d6dbdf"));
			setLayout(null);

			// The panel subscribes to the editor's shared transfer handler and installs it, so
			// drag-and-drop onto the canvas goes through the same handler as the rest of the
			// editor.
			WidgetTransferHandler handler = htmlContent.getHTMLTransferHandler();
			handler.addTransferHandlerListener(this);
			setTransferHandler(handler);

			addMouseListener(this);
			addMouseWheelListener(this);
			addMouseMotionListener(this);
			addKeyListener(this);
		}

	    void drawRuler(Graphics g, int srcX, int srcY, int destX, int destY, int rulerMode) {
			// Works on a copy of the graphics, disposed at the end, so the translate and rotate do
			// not affect the caller's context.
			Graphics2D g2d = (Graphics2D) g.create();
			int grid = HTMLEditorContent.gridSize;
			
			//tick positions for rulers along the top
			if (rulerMode == topLeftMode || rulerMode == topRightMode) {
				tickStartY = -4;
				tickBottomY = -1;
				tickLabelY = 9;
			} else {
				tickStartY = 0;
				tickBottomY = -3;
				tickLabelY = -4;
			}
			//tick spacing
			int interval = htmlContent.getScaledGridSize() * 2;
	        if (grid == 8) {
	        	interval = 32;
	        } else if (grid > 16) {
	        	interval = grid;
	        }
	        
	        //find line length and rotate
	        double deltaX = destX - srcX;
	        double deltaY = destY - srcY;
	        double dist = Math.sqrt(deltaX*deltaX + deltaY*deltaY);
	        
	        // The origin moves to the start point and the axes rotate by the line's angle, so
	        // ticks are always drawn along local x. The left ruler, from (1,1) to (2,height),
	        // turns by almost 90 degrees.
	        AffineTransform at = AffineTransform.getTranslateInstance(srcX, srcY);
	        at.concatenate(AffineTransform.getRotateInstance(Math.atan2(deltaY, deltaX)));
	        g2d.transform(at);
	        
	        //add tick number for each xth grid
	        int tickCount = 0;
			g2d.drawLine(htmlContent.getPanelOffset(), tickStartY, (int)dist, tickStartY);
			
	        double offsetX = htmlContent.getPanelOffset();
			// Ticks start at the panel offset and repeat every interval up to the line length.
			// Each label is tickCount*interval divided by the zoom scale and rounded, so with
			// interval 32 at scale 2 the third tick (tickCount 2) reads 32.
			while (offsetX < dist) {
				g2d.drawLine((int)offsetX, tickBottomY, (int)offsetX, tickStartY);
				g2d.drawString(""+Math.round(tickCount*interval/HTMLEditorContent.getScale()), (int)offsetX, tickLabelY);
				offsetX = offsetX + interval;
				tickCount = tickCount + 1;
			}
			g2d.dispose();
		}

		@Override
		protected void paintComponent(Graphics gg) {
			double scale = HTMLEditorContent.getScale();
			super.paintComponent(gg);
			Graphics2D g = (Graphics2D) gg;
			int offset = htmlContent.getPanelOffset();
			int gridSize = htmlContent.getScaledGridSize();

			// The page origin is the panel offset rounded down to a multiple of the scaled grid,
			// so the page edge lands on a grid dot. For example, offset 20 with grid 8 gives 16.
			int x = gridSize * (Math.round(offset) / gridSize);
			int y = gridSize * (Math.round(offset) / gridSize);
			double w = htmlContent.getPanelWidth()*scale;
			double h = htmlContent.getPanelHeight()*scale;
			// These shared fields are rewritten on every paint, so readers see the geometry of the
			// most recent repaint.
			htmlContent.canvasOffset.setLocation(x, y);
			htmlContent.canvasSize.setSize(w, h);
			
			//draw rectangle backdrop
			g.setPaint(Color.WHITE);
			g.fill(new RoundRectangle2D.Double(x, y, w, h, 0, 0));
			
			// Draw the background grid
			int dotsX = (getSize().width / gridSize) + 1;
			int dotsY = (getSize().height / gridSize) + 1;
			
			if(GridSettings.isShowGrid() == true){
				for (int i = 0; i < dotsX; i++) {
					for (int j = 0; j < dotsY; j++) {
						g.setColor(htmlContent.gridColor);
						g.fillOval(i*gridSize, j*gridSize, HTMLEditorContent.gridPointSize, HTMLEditorContent.gridPointSize);
					}
				}
			}
			
			if(GridSettings.isShowRuler() == true){
				g.setColor(Color.BLACK);
				g.setStroke(rulerStroke);

				drawRuler(g, 1, 1, 2, this.getBounds().height, bottomMode); // vertical line on left
				drawRuler(g, 2, 5, this.getBounds().width, 5, topLeftMode); // horizontal line on top
			}

			if (selectionStart != null) {
				// The marquee is stored in canvas coordinates and multiplied by scale here to line
				// up with the zoomed gadgets. Rectangle.add makes the rectangle valid whichever
				// direction the drag went.
				Rectangle r = new Rectangle(selectionStart);
				r.add(selectionEnd);

				g.setColor(GridSettings.getSelectionColor());
				g.setStroke(new BasicStroke(2));
				g.drawRect((int)(r.x*scale), (int)(r.y*scale), (int)(r.width*scale), (int)(r.height*scale));
			}

			List<HmiGadget> list = htmlContent.getGadgetList();
			// Gadgets are painted in the reverse of the order getGadgetList returns, so the first
			// entry is painted last and covers the others.
			Collections.reverse(list);

			boolean showObjectIds = htmlContent.showObjectIds();
			for (HmiGadget gadget : list) {
				boolean selected = gadget.isSelected();
				gadget.paintGadget(gg, scale, showObjectIds, selected);

				// For a selected gadget that belongs to a group, the outline of all widgets with
				// the same group id is drawn as well, using the editor's canvas margin.
				if (gadget.isSelected() && gadget.getGadgetData().hasGroupIdAssigned()) {
					int groupId = gadget.getGadgetData().getGadgetGroupId();
					ArrayList<GadgetData> members = htmlContent.getActiveHMI().getWidgetsByGroupId(groupId);
					gadget.paintGroupBounds(g, members, scale, HTMLEditorContent.CANVAS_MARGIN);
				}

				// Stroke and colour are reset after each gadget so the next one starts from the
				// same state, whatever paintGadget changed.
				g.setStroke(new BasicStroke(1));
				g.setColor(Color.BLACK);
			}
			
			g.scale(scale, scale);
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g); // paints component and children
			double scale = HTMLEditorContent.getScale();
			if (scale != 1.0) {
				// scale all children
				Graphics2D g2 = (Graphics2D) g;
				AffineTransform trans = new AffineTransform();
				trans.scale(scale, scale);
				g2.transform(trans);
			}
		}

		/**
		 * Hit tests, the marquee and mouseMoved all pass the mouse point through
		 * HmiGadget.unscalePoint, so they compare against gadget bounds in the same space.
		 */
		public Point toCanvasPoint(MouseEvent e) {
			Point p = e.getPoint();
			return HmiGadget.unscalePoint(p.x, p.y);
		}
		
		@Override
		public void mouseClicked(MouseEvent e) {
			// Ends any in-place edit and takes keyboard focus first, so key shortcuts apply to the
			// canvas after a click.
			htmlContent.canvasController.stopEditing();
			requestFocusInWindow();

			Point p = toCanvasPoint(e);
			boolean foundSelectable = false;
			HmiGadget foundGadget = null;
			// The first gadget in list order whose bounds contain the point wins; this differs
			// from mousePressed, which picks the lowest z-order.
			for (HmiGadget gadget : htmlContent.getGadgetList()) {
				if (gadget.getBounds().contains(p.x, p.y)) {
					foundSelectable = true;
					foundGadget = gadget;
					break;
				}
			}

			if (foundSelectable) {
				// A double click goes to the gadget's onDoubleClick without changing the
				// selection.
				if (e.getClickCount() > 1) {
					foundGadget.onDoubleClick(e);
				} else {
					// A plain click makes this gadget the only selected one. Ctrl toggles it
					// instead, except that a Ctrl right-click never deselects.
					if (!e.isControlDown()) {
						foundGadget.select();
						htmlContent.deselectOtherGadgets(foundGadget);
					} else {
						if (!foundGadget.isSelected()) {
							foundGadget.select();
						} else if (!SwingUtilities.isRightMouseButton(e)) {
							foundGadget.deselect();
						}
					}
				}
				
				if(foundGadget != null){
					foundGadget.repaint();
				}
			} else {
				// A click on empty canvas without Ctrl clears the selection in the gadgets, the
				// canvas controller and the gadget tree; with Ctrl the selection is kept.
				if (!e.isControlDown()) {
					htmlContent.deselectAllGadgets();
					htmlContent.canvasController.clearSelection();
					htmlContent.gadgetTree.clearSelection();
				}
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			Point p = toCanvasPoint(e);
			
			// Only gadgets of the active page are candidates.
			ArrayList<HmiGadget> widgetList = htmlContent.calculateGadgetsOnCanvas(htmlContent.getActivePage());

			// get the gadget with the lowest z-order value if overlap exists
			HmiGadget topGadget = null;
			// Among overlapping gadgets under the point, the smallest z-order value wins. For
			// example, with z-orders 3 and 1 under the point, the gadget with 1 is kept.
			for (HmiGadget gadget : widgetList) {
				if (gadget.getBounds().contains(p)) {
					dragGadget = gadget;
					if (topGadget == null || gadget.getGadgetData().getZOrder() < topGadget.getGadgetData().getZOrder()) {
						topGadget = gadget;
					}
				}
			}
			
			dragGadget = topGadget;
			if (topGadget != null) {
				selectionStart = selectionEnd = null;

				// Resource updates stay paused while a gadget is held and are resumed in the
				// non-marquee branch of mouseReleased.
				htmlContent.pauseResourceUpdates(true);
				topGadget.onPress(e);
			} else { //start marquee if not on gadget
				// A press on empty space starts a zero-size marquee at the press point.
				selectionStart = p;
				selectionEnd = p;
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			// On a marquee release, each active-page gadget whose bounds intersect the rectangle
			// is selected, and without Ctrl any other selected gadget is deselected. The early
			// return means this gesture neither resumes resource updates nor calls onRelease.
			if (selectionStart != null) {
				Point p = toCanvasPoint(e);

				Rectangle r = new Rectangle(selectionStart);
				boolean multiSelect = e.isControlDown();

				r.add(p);
				for (HmiGadget gadget : htmlContent.calculateGadgetsOnCanvas(htmlContent.getActivePage())) {
					if (r.intersects(gadget.getBounds())) {
						dragGadget = gadget;
						gadget.select();
					} else if (!multiSelect && gadget.isSelected()) {
						gadget.deselect();
					}
				}

				selectionStart = selectionEnd = null;
				repaint();
				return;
			}

			htmlContent.pauseResourceUpdates(false);
			if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) { // the trigger comes with the press on some systems
				// Right-clicking an unselected gadget selects it first (alone unless Ctrl is
				// held), so the popup's actions apply to it.
				if (dragGadget != null && !dragGadget.isSelected()) {
					dragGadget.select();
					if (!e.isControlDown()) {
						htmlContent.deselectOtherGadgets(dragGadget);
					}
				}

				// Z-orders are read in the grandparent container (the viewport's parent): current
				// is dragGadget's, and highest is the largest among HmiGadget components there.
				// Both are handed to the ordering actions.
				int current = getParent().getParent().getComponentZOrder(dragGadget);
                int highest = 0;
                Component[] components = getParent().getParent().getComponents();
                for (int ii=0; ii<components.length; ii++){
                	if(components[ii] instanceof HmiGadget ){
                		int zorder = getParent().getParent().getComponentZOrder(components[ii]);
                		if(zorder > highest) highest = zorder;
                	}
                }
				
				// check if multiple gadgets are selected
				boolean multipleSelected = HtmlEditorWindow.getInstance().areMultipleSelected();
				JPopupMenu popup = new JPopupMenu();

				// add general selection options to popup
				popup.add(new HmiCopyAction());
				popup.add(new HmiCutAction());
				// Paste receives the raw event point, not the canvas point.
				popup.add(new HmiPasteAction(e.getPoint()));
				popup.addSeparator();
				popup.add(new HmiDeleteAction());
				popup.addSeparator();
				popup.add(new GadgetMenu());
				
				// A single selection gets the ordering actions, while multiple selections get
				// alignment, distribution and grouping instead; the two sets never appear
				// together.
				if (!multipleSelected) {
					popup.addSeparator();
					popup.add(new BringToFrontAction(current));
	                popup.add(new BringForwardAction(current));
	                popup.add(new SendBackwardAction(current, highest));
	                popup.add(new SendToBackAction(current, highest));
				}
				
				// add multi-select actions
				if (multipleSelected) {
					popup.addSeparator();
					popup.add(new AlignLeftAction());
					popup.add(new AlignCenterAction());
					popup.add(new AlignRightAction());
					popup.add(new AlignTopAction());
					popup.add(new AlignMiddleAction());
					popup.add(new AlignBottomAction());
					popup.add(new DistributeHorizontallyAction());
					popup.add(new DistributeVerticallyAction());
					popup.addSeparator();
					popup.add(new GroupSelectedWidgetsAction());
					popup.add(new UngroupSelectedWidgetsAction());
				}
				
				popup.addSeparator();
				popup.add(new PageSettingsAction(htmlContent.getActiveHMI().getName(), htmlContent.getActivePageSet().getSelectedIndex(), htmlContent.gadgetListener));
				
				// add remaining options
				popup.addSeparator();
				popup.add(new SelectAllWidgetsAction());

				popup.show(this, e.getX(), e.getY());
			}

			// Every selected gadget gets onRelease, not just dragGadget, so a multi-selection drag
			// finishes for all of them.
			for (HmiGadget gadget : htmlContent.getSelectedGadgets()) {
				gadget.onRelease(e);
			}

			dragGadget = null;
		}

		@Override
	    public void mouseWheelMoved (final MouseWheelEvent e) {
			double scale = HTMLEditorContent.getScale();
			double oldScale = scale;
			// Ctrl+wheel zooms in steps of 0.75: wheel up (negative rotation) while the scale is
			// below 5.0, wheel down while it is above 1.0. Starting from 1.0, scales run 1.75,
			// 2.5, 3.25, 4.0 and 4.75, and one more step up gives 5.5.
			if (e.isControlDown()) {
				if (e.getWheelRotation() < 0) {
					if (scale < 5.0) {
						HTMLEditorContent.setScale(scale + 0.75);
					}
				} else {
					if (scale > 1.0) {
						HTMLEditorContent.setScale(scale - 0.75);
					}
				}
				// after scale change
				scale = HTMLEditorContent.getScale();
				// The editor's zooming flag is true whenever the scale differs from 1.0.
				if (scale != 1.0) {
					htmlContent.zooming = true;
				} else {
					htmlContent.zooming = false;
				}

				Rectangle r = getVisibleRect();
				// The preferred size becomes the visible area times the scale, and revalidate
				// makes the scroll pane update its scroll bars.
				setPreferredSize(new Dimension((int)Math.round(r.width * scale),(int)Math.round(r.height * scale)));
				revalidate();
				// Zooming in scrolls toward the pointer by its offset inside the view times the
				// scale change; for example, 100 px right of the view start and scale 1.0→1.75
				// gives dx 75. Zooming out moves the view position by the same formula, where the
				// change is negative.
				if (scale > 1.0 && e.getWheelRotation() < 0) {
					JViewport jh = (JViewport)getParent();
					Point vp = jh.getViewPosition();
					int dx = (int) ((e.getX() - vp.x) * (scale - oldScale));
					int dy = (int) ((e.getY() - vp.y) * (scale - oldScale));
					jh.scrollRectToVisible(new Rectangle(dx, dy, jh.getWidth(), jh.getHeight()));
			    } else if (e.getWheelRotation() > 0) {
			    	JViewport jh = (JViewport)getParent();
					Point vp = jh.getViewPosition();
					int dx = vp.x + (int) ((e.getX() - vp.x) * (scale - oldScale));
					int dy = vp.y + (int) ((e.getY() - vp.y) * (scale - oldScale));
					jh.setViewPosition(new Point(dx,dy));
				}
				repaint();
			} else {
				// Without Ctrl, the wheel event is passed on: to the scroll pane when zoomed
				// beyond 1.0, otherwise to the parent of the editor content.
				if (scale > 1.0) {
					//send up to scrollpane
					getParent().getParent().dispatchEvent(e);
				} else {
					//send up to editorcontent pane
					htmlContent.getParent().dispatchEvent(e);
				}				
			}
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			Point p = toCanvasPoint(e);
			// The gadget under the pointer chooses the cursor; empty canvas gets the default
			// cursor.
			HmiGadget gadget = htmlContent.getComponentAtPosition(p.x, p.y);
			if (gadget != null) {
				gadget.updateCursor(e);
			} else {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			// Gadgets whose move/resize lock is set are never dragged. An unselected gadget is
			// selected before dragging, alone unless Ctrl is held.
			if (dragGadget != null && !dragGadget.getGadgetData().getLockMoveResize()) {
				if (!dragGadget.isSelected()) {
					dragGadget.select();
					if (!e.isControlDown()) {
						htmlContent.deselectOtherGadgets(dragGadget);
					}
					dragGadget.repaint();
				}

				dragGadget.onDrag(e);
				// Once the gadget stops dragging, it is dropped so that later drag events of the
				// same gesture leave it alone.
				if (!dragGadget.isDragging()) {
					dragGadget = null;
				}
			}

			// While a marquee is active, its end follows the pointer and the panel repaints to
			// show the rectangle.
			if (selectionStart != null) {
				selectionEnd = toCanvasPoint(e);
				repaint();
			}
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyPressed(KeyEvent e) {
			int keyCode = e.getKeyCode();
			// Delete and Backspace both remove all selected widgets.
			if (keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE) {
				htmlContent.deleteSelectedWidgets();
			} else if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT) {
				// For arrow keys, Ctrl nudges each selected gadget through the nudger; otherwise
				// the editor's handleKeyEvent receives the event once per selected gadget.
				for (HmiGadget gadget : htmlContent.getSelectedGadgets()) {
					if (e.isControlDown()) {
						nudger.nudge(gadget, e.getKeyCode());
						e.consume();
					} else {
						htmlContent.handleKeyEvent(gadget, e);
					}
				}
			} else if (e.isControlDown()) {
				// Ctrl+C, V, X and A run the editor's shared actions through notifyAction with
				// this panel as the source; any other Ctrl key does nothing.
				ActionBase action = null;

				if (keyCode == KeyEvent.VK_C) {
					action = htmlContent.copyAction;
				} else if (keyCode == KeyEvent.VK_V) {
					action = htmlContent.pasteAction;
				} else if (keyCode == KeyEvent.VK_X) {
					action = htmlContent.cutAction;
				} else if (keyCode == KeyEvent.VK_A) {
					action = htmlContent.selectAllAction;
				}

				if (action != null) {
					KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(e);
					SwingUtilities.notifyAction(action, keyStroke, e, this, 0);
				}
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}
	}
}

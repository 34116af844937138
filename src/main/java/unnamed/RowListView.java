/*
 * Scrolling row view built on ContentView that keeps a RowModel selection and works out which rows
 * fit the viewport from each row's height plus spacing. update posts a SizeEvent rather than
 * relaying out at once. Queued SizeEvents merge into one, which on the event thread runs
 * ContentView.update and then sends a "size" ChangeEvent to every registered listener. fireDrawn
 * repaints and sends "draw" at once. While a drag is on and guides are enabled, paintComponent
 * outlines the selected rows or cells.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InvocationEvent;
import java.util.HashMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RowListView extends ContentView
                              implements RungTransferHandler.RungEditorHost
 {
	public static double pixelsPerUnit = 300;

	private static Color emptyColor = Color.lightGray;

	private RowModel model;
	private boolean dragging;
	

	public RowListView(RungTableModel dataModel, ChangeListener listener) {
		super(dataModel, new UserDisplaySettings(true));
		setBackground(getDisplaySettings().getBackgroundColor());
		setDoubleBuffered(true);
		model = new RowModel(this);
		dragging = false;
		setFocusable(true);
		setRequestFocusEnabled(true);

		addChangeListener(listener);

		// Only mutable models get drag-and-drop transfer and mouse editing; read-only views just
		// display.
		if( dataModel.isMutable() ) {
			InstructionTransferHandler handler = new InstructionTransferHandler();
			handler.addTransferHandlerListener(this);
			setTransferHandler(handler);
			RungMouseListener mounter = new RungMouseListener(this);
			addMouseListener(mounter);
			addMouseMotionListener(mounter);
		}
		// With traversal keys off, Tab and Shift-Tab reach this component's own key handling
		// instead of moving focus.
		setFocusTraversalKeysEnabled(false);
	}

	@Override
	public RowListView getEditor() {
		return this;
	}

	public void setDragging(boolean flag) {
		dragging = flag;
	}

	public boolean isDragging() {
		return dragging;
	}

	public RowModel getModel() {
		return model;
	}

	/**
	 * Returns the first row whose bottom reaches the viewport top: rows 20 high with 5 spacing and
	 * rc.y 60 give bottoms 25, 50, 75, so row 2; -1 when there are no rows or all lie above.
	 */
	public int getFirstVisibleRow() {
		Rectangle rc = getVisibleRect();
		int result = -1;
		int height = 0;
		int numRows = getNumRows();
		for( int i=0 ; i<numRows ; i++ ) {
			height = height + getRowHeight(i) + getRowSpacing(i);
			if( rc.y <= height ) {
				result = i;
				break;
			}
		}

		return result;
	}

	public int getLastVisibleRow() {
		Rectangle rc = getVisibleRect();
		int result = -1;
		int height = 0;
		int numRows = getNumRows();
		if( numRows > 0 ) {
			result = numRows-1;
			int bottom = rc.y + rc.height;
			for( int i=0 ; i<numRows ; i++ ) {
				// Here height is the top of row i; the first row starting below the viewport ends
				// the scan, e.g. rows of 25 and bottom 60 give tops 0, 25, 50, 75, so row 2.
				if( height > bottom ) {
					result = i-1;
					break;
				} else {
					height = height + getRowHeight(i) + getRowSpacing(i);
				}
			}
		}

		return result;
	}
	
	/**
	 * Counts forward from index through one viewport height, keeping the row that crosses the
	 * bottom edge: with height 60 and rows of 25, totals 25, 50, 75 stop the loop, giving index+2.
	 */
	public int getLastRowFrom(int index) {
		int result = -1;
		int numRows = getNumRows();
		if( numRows > 0 ) {
			if( index >= numRows ) {
				result = numRows -1;
			} else {
				Rectangle rc = getVisibleRect();
				int height = 0;
				int item = index;
				while( (item < numRows) && (height <= rc.height) ) {
					height = height + getRowHeight(item) + getRowSpacing(item);
					item += 1;
				}
				result = item - 1;
			}
		}

		return result;
	}
	
	public int getFirstRowFrom(int index) {
		int result = -1;
		if( getNumRows() > 0 ) {
			if( index <= 0 ) {
				result = 0;
			} else {
				Rectangle rc = getVisibleRect();
				int height = rc.height;
				int item = index;
				// Works upward from index: height 60, rows of 25, index 10 gives 35, 10, -15,
				// stopping at item 7, so rows 8 to 10 fill one page.
				while( (item >= 0) && (height >= 0) ) {
					height = height - getRowHeight(item) - getRowSpacing(item);
					item -= 1;
				}
				result = item + 1;
			}
		}

		return result;
	}
	
	public Point getVisibleOrigin() {
		return getCellOrigin(model.getRow(), model.getColumn());
	}
	
    @Override
    protected AWTEvent coalesceEvents(AWTEvent existingEvent, AWTEvent newEvent) {
        // When the event queue offers a newly posted event with the same source and ID as one
        // still queued, a waiting SizeEvent absorbs it, so a burst of update calls causes one
        // layout pass.
        if (existingEvent instanceof SizeEvent) {
            SizeEvent ve = (SizeEvent)existingEvent;
            return ve.coalesce(newEvent);
        }
        return null;
    }

	@Override
	public void update() {
		// Nothing is posted until the component is displayable, so updates made before then are
		// dropped.
		if( isDisplayable() ) {
			EventQueue queue = Toolkit.getDefaultToolkit()
								.getSystemEventQueue();
			queue.postEvent(new SizeEvent());
		}
	}
	
	public void refresh(boolean left) {
		// A true flag resets the layout before the size pass is queued.
		if( left ) {
			resetLayout();
		}
		update();
	}
	
    protected class SizeEvent extends InvocationEvent {

		protected SizeEvent() {
			super(RowListView.this,
					new Runnable() {
						@Override
						public void run() {
							 // Calls the ContentView version directly; this class's own update
							 // would only post another event.
							 RowListView.super.update();
							 
							// ---- Notify change listeners of the new size
							 ChangeEvent ce = new ChangeEvent("size");
							 ChangeListener[] listeners = listenerList.getListeners(ChangeListener.class);
							 for( ChangeListener listener : listeners ) {
									listener.stateChanged(ce);
							 }
							 }
						});
		}
		
        public AWTEvent coalesce(AWTEvent newEvent) {
            if (newEvent instanceof SizeEvent) {
                // Returning the queued event keeps it and drops the new SizeEvent.
                return this;
            }
            return null;
        }
	}

    public void addChangeListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

	public void fireDrawn() {
		repaint();
		// Unlike the queued size event, listeners get this on the caller's thread right after
		// repaint is requested.
		ChangeEvent ce = new ChangeEvent("draw");
		for( ChangeListener listener : listenerList.getListeners(ChangeListener.class) ) {
			listener.stateChanged(ce);
		}
	}
	
    @Override
    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);

        if (isDragging()) {
        	if( isGuideEnabled() ) {
	        	// ---- Draw guidelines
	        	graphics.setColor(model.getGuideColor());
	        	// The offset moves the guide's top and the margin line right, and shortens the
	        	// height by the same amount.
	        	int yOffset = (int) getGuideOffset();
	        	if( model.isRowSelection() ) {
	        		// In row selection one vertical line runs along the margin per row, with
	        		// horizontal caps only at the selection's top and bottom rows.
	        		for( Integer cell : model.getSelectedRows() ) {
	            		int row = cell.intValue();
	            		int y = getRowTop(row) + yOffset;
	            		int marginWidth = getMarginWidth() + yOffset;
	            		int height = getRowSpan(row, row) - yOffset;
	        			if( model.isTopRow(row) ) {
	        				graphics.drawLine(0, y, marginWidth, y);
	        			}
	        			if( model.isBottomRow(row) ) {
	        				graphics.drawLine(0, y+height, marginWidth, y+height);
	        			}
	        			graphics.drawLine(marginWidth, y, marginWidth, y+height);
	        		}
	        	} else {
	        		// ---- Get the widest cell width for each column
	        		HashMap<Integer,Integer> columnWidths = new HashMap<Integer,Integer>();
	        		for( int[] cell : model.getSelectedCells() ) {
	        			int row = cell[0];
	        			int col = cell[1];
	        			Integer currentWidth = columnWidths.get(col);
	        			// Example: selected cells (0,2) 40 wide and (1,2) 60 wide leave column 2
	        			// at 60.
	        			columnWidths.put(col, Math.max((currentWidth==null ? 0 : currentWidth.intValue()), getCellWidth(row, col)));
	        		}
	        		for( int[] cell : model.getSelectedCells() ) {
	            		int row = cell[0];
	            		int col = cell[1];
	            		Point orig = getCellOrigin(row, col);
	            		// One pixel in, and down past the row spacing so the outline sits on the
	            		// row body.
	            		orig.x += 1;
	            		orig.y += getRowSpacing(row);
	            		int height = getRowHeight(row);
	        			if( model.isLeftEdge(row, col) ) {
	        				graphics.drawLine(orig.x, orig.y, orig.x, orig.y+height);
	        			}
	        			int cellWidth = getColumnWidth(col);
	        			if( model.isRightEdge(row, col) ) {
	        				Integer maxWidth = columnWidths.get(col);
	        				if( maxWidth > 0 ) {
	        					// The right edge uses the widest selected cell in that column, and
	        					// top and bottom lines drawn after it use the same widened width.
	        					cellWidth = maxWidth;
	        				}
	        				graphics.drawLine(orig.x+cellWidth, orig.y, orig.x+cellWidth, orig.y+height);
	        			}
	        			if( model.isTopEdge(row, col) ) {
	        				graphics.drawLine(orig.x, orig.y, orig.x+cellWidth, orig.y);
	        			}
	        			if( model.isBottomEdge(row, col) ) {
	        				graphics.drawLine(orig.x, orig.y+height, orig.x+cellWidth, orig.y+height);
	        			}
	            	}
	        	}
        	}
        }
    }

	@Override
	protected Color getEmptyColor() {
		return emptyColor;
	}
}

/*
 * Scroll-pane base for the ladder views that holds the content, row-header and column-header views
 * and adds mouse-wheel handling. Shift with the wheel scrolls horizontally, control with the wheel
 * zooms through a LevelControl listener, and the plain wheel scrolls normally. Subclasses supply
 * the display toggles, zoom, refresh and reset.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public abstract class ZoomScrollPane extends JScrollPane {
	private LevelControl zoomListener;
	
	public ZoomScrollPane() {
		super();
	}
	
	protected void setViews(ContentView view, RungIdPanel rowView,
	    ColumnHeader colView) {
		setViewportView(view);
		setRowHeaderView(rowView);
		setColumnHeaderView(colView);
	}
	
	protected ContentView getContentView() {
		// These getters cast the viewport and header views, so setViews must first have installed
		// views of these types.
		return (ContentView) getViewport().getView();
	}
	
	protected DisplaySettings getViewModel() {
		return ((ContentView) getViewport().getView()).getDisplaySettings();
	}
	
	protected RungIdPanel getRowHeaderView() {
		return (RungIdPanel) getRowHeader().getView();
	}
	
	protected ColumnHeader getColumnHeaderView() {
		return (ColumnHeader) getColumnHeader().getView();
	}
	
	protected LevelControl getZoomListener() {
        return zoomListener;
    }
	
	/** The toolbar that controls the view (monitor, comments, zoom): the zoom listener. */
	protected GridToolbar getViewControls() {
		return (GridToolbar) getZoomListener();
	}

	public void setZoomListener(LevelControl listener) {
        this.zoomListener = listener;
    }
	
	public abstract void setShowTaskComment(boolean flag);
	
	public abstract void setShowRungComment(boolean flag);
	
	public abstract void setShowInstCommentFlag(boolean flag);
	
	public abstract void setShowTagName(boolean flag);
	
	public abstract void setShowDetail(boolean flag);
	
	public abstract void setShowBlockDetailFlag(boolean flag);
	
	public abstract void setMonitoring(boolean flag);
	
	public abstract void setZoom(double level);
	
	public abstract void refreshView();
	
	public abstract void resetView();
	
    @Override
    protected void processMouseWheelEvent(MouseWheelEvent e) {
        if ( e.isShiftDown() ) {
            JScrollBar bar = getVerticalScrollBar();
            JScrollBar hbar = getHorizontalScrollBar();
            boolean enableV = false;
            // Swing's default wheel handling scrolls the vertical bar whenever it is visible, so
            // hiding it while both bars show makes the wheel move the horizontal bar; the bar is
            // shown again right after.
            if ( (hbar != null) && hbar.isVisible() && (bar != null) && bar.isVisible() ) {
                enableV = true;
                bar.setVisible(false);
            }
            super.processMouseWheelEvent(e);
            if ( enableV ) {
                bar.setVisible(true);
            }
        } else if ( e.isControlDown() ) {
            // A negative rotation adds 0.1 to the current scale and any other rotation subtracts
            // 0.1; for example, scale 1.0 becomes 1.1. The zoom listener must be set before a
            // control-wheel event arrives.
            double delta = (e.getWheelRotation() < 0)? 0.1 : -0.1;
            LevelControl c = getZoomListener();
			c.setLevel((float) (getViewModel().getScale() + delta));
        } else {
            super.processMouseWheelEvent(e);
        }
    }
}

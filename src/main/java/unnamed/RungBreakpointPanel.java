/*
 * Row-header panel of the ladder editor that toggles breakpoints and paints breakpoint markers.
 * When the grid model is mutable, a private mouse handler passes selection gestures to the
 * editor's cursor model and forwards hover positions to the header widget. A left click toggles a
 * breakpoint when the open state is 2. Breakpoints are kept in the model's map keyed
 * "rung.subrung", and each change is sent to the project link as a one-element request.
 * paintComponent draws blue top, bottom and side lines for breakpoint rows while an extending drag
 * is in progress.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_NOP;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderRung;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Map;

/**
 * Manages the row id and breakpoint panel.
 */
@SuppressWarnings("serial")
public class RungBreakpointPanel 
extends RungIdPanel
implements RungTransferHandler.RungEditorHost {
	private class RungMouseHandler
	extends SelectionMouseAdapter {
		private RungMouseHandler(RowListView owner) {
			super(owner);
		}
		
		@Override
		protected boolean isSelectable(Point pos) {
			return getOwner().getModel().isSelected(pos);
		}
		
		@Override
		protected void selectAt(Point pos) {
			getOwner().getModel().selectAt(pos);
		}
		
		@Override
		protected void extendSelectionTo(Point pos) {
			// Extending and toggling only apply while the cursor is in extending mode; otherwise
			// the gesture falls back to a plain selection at pos.
			if ( getOwner().getModel().isExtending() ) {
				getOwner().getModel().extendSelectionTo(pos);
			} else {
				getOwner().getModel().selectAt(pos);
			}
		}
		
		@Override
		protected void toggleSelectionAt(Point pos) {
			if ( getOwner().getModel().isExtending() ) {
				getOwner().getModel().toggleSelectionAt(pos);
			} else {
				getOwner().getModel().selectAt(pos);
			}
		}
        

		@Override
        public void mouseClicked(MouseEvent me) {
			if ( me.getButton() == MouseEvent.BUTTON1 ) {
			    RowListView owner = getOwner();
				int row = owner.rowAt(me.getY());
				// Left clicks change nothing unless the open state is 2, a project link exists and
				// the row holds a rung of a task.
				if(PlcManager.getPlcStateOrInit() == 2) {
					AdcProjectLink link = PlcManager.getProjectLink();
					LadderTableModel model = (LadderTableModel)RungBreakpointPanel.this.getContext().model;
					AdcTask prg = (AdcTask) model.getProgramSource();
				
					AdcRllLadderRung rlp_line = (AdcRllLadderRung) model.getRowData(row);
				
					if(link != null && prg != null && rlp_line != null){
						
						AdcInstruction instruction = rlp_line.getInstruction(rlp_line.getOutputColumn());
						// A rung whose current instruction is missing, NULL or NOP gets no
						// breakpoint.
						if(instruction == null || instruction instanceof AdcInst_NULL || instruction instanceof AdcInst_NOP)
							return;
						
						// Example: rung 12, sub-rung 0 gives the key "12.0", which also indexes
						// the model's breakpoint map.
						String line = rlp_line.getRungNumber() + "." + rlp_line.getSubRungNumber();
						
						BreakpointCommand cmd = new BreakpointCommand();
						Map breakPoints = model.getBreakPoints();

						Object value = breakPoints.get(line);
						Breakpoint breakpoint = null;
						
						int mode = 0;
						// An existing entry is removed locally and sent with mode 3; a new one is
						// added and sent with mode 1.
						if(value != null) {
							// remove breakpoint
							breakPoints.remove(line);
							breakpoint = (Breakpoint)value;
							mode = 3;
						} else {
							// The limit counts breakpoints across all tasks of the project, not
							// just this program; with 8 already set, a ninth is refused before
							// anything is added or sent.
							int count = 0;
							for(AdcTask p : AppContext.getCurrentProject().getTasks()){
								count +=  p.getBreakPoints().size();
							}
							if(count >= 8) {
								Dialogs.showError(SwingUiHelper.getMainFrame(), "You cannot have more the 8 breakpoints", "Too many breakpoints");
								return;
							}
							
							breakpoint = new Breakpoint(prg.getTaskName(),
									rlp_line.getRungNumber(), rlp_line.getSubRungNumber());
							breakPoints.put(line, breakpoint);
							mode = 1;
						}
						
						Breakpoint[] breakpoints = new Breakpoint[] {breakpoint};
						cmd.send(link, new BreakpointRequest(mode, breakpoints));
						owner.update();
					}
				}
			}
        }
		
		@Override
		public void mouseMoved(MouseEvent ev) {
		    Point cell = ev.getPoint();
		    // Walks the rows and sums their heights to find the row under the pointer. Example:
		    // with heights 20 and 30, y = 35 falls in row 1, whose top is 20.
		    int top = 0;
		    int height = RungBreakpointPanel.this.getWidth();
		    RowListView view = getOwner();
		    int rowMax = RungBreakpointPanel.this.getContext().model.getRowCount();
		    for ( int iCnt = 0; iCnt < rowMax; iCnt++ ) {
		        int bottom = top + view.getRowHeight(iCnt);
		        if ( cell.y < bottom ) {
		            CellRenderer widget = RungBreakpointPanel.this.getWidget();
		            if ( widget != null ) {
		                widget.updateCellBounds(iCnt, 0, 0, top, height, 0, 
		                    view.getRowOffsetX(iCnt) + view.getRowOffsetY(iCnt), 0);
		                widget.onClick(RungBreakpointPanel.this, cell);
		            }
		            // Only the first matching row is handled; a pointer below the last row reaches
		            // no widget.
		            break;
		        }
		        top = bottom;
		    }
		}
}
	
    public RungBreakpointPanel(RowListView owner) {
        super(owner);
        RungTableModel model = owner.getTableModel();
        // Immutable grids get no mouse handler and no drag transfer, so breakpoints cannot be
        // toggled there.
        if ( model.isMutable() ) {
	        RungMouseHandler handler = new RungMouseHandler(owner);
	        this.addMouseListener(handler);
	        this.addMouseMotionListener(handler);
	        this.setTransferHandler(new RungTransferHandler());
        }
    }
    
    @Override
    public RowListView getEditor() {
        return (RowListView) getView();
    }
    
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        RowListView owner = getEditor();
        if ( owner.isBreakpointEnabled() ) {
        	RowModel cursor = owner.getModel();
        	if ( owner.isDragging() && cursor.isExtending() ) {
        		if ( cursor.isRowSelection() ) {
        		    DisplaySettings aModel = getContext().settings;
        			float lw = (int) (aModel.getSpacing() * aModel.getScale());
        			((Graphics2D) g).setStroke(new BasicStroke(lw));
        			g.setColor(Color.BLUE);
        			int y = (int) lw;
        			int left = y;
        			int right = getSize().width + left;
        			for(Integer i : cursor.getSelectedRows()) {
        				int row = i.intValue();
        				int top = owner.getRowTop(row) + y;
        				// bottom is the row span minus the inset, so top + bottom is the y of the
        				// lower marker.
        				int bottom = owner.getRowSpan(row, row) - y;
        				if ( cursor.isTopRow(row) ) {
        					g.drawLine(left, top, right, top);
        				}
        				if ( cursor.isBottomRow(row) ) {
        					g.drawLine(left, top + bottom, right, top + bottom);
        				}
        				g.drawLine(left / 2, top, left / 2, top + bottom);
        			}
    			}
            }
        }
    }
}

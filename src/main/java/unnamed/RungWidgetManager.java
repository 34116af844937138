/*
 * Chooses and configures the renderer for each cell of the ladder grid, and caches function-block
 * widgets per row. widgetAt maps negative columns to the header, column 0 to the rung-number
 * renderer and later columns to rung elements. It keeps one shared painter per kind and only swaps
 * that painter's widget. The query methods first load the cell position or bounds into the shared
 * RenderContext and then ask the chosen renderer, so those values stay set until the next call.
 * widgetAt only reads the cache, so refresh must run before function-block cells can render.
 */
package unnamed;

import com.renlalio.apps.pac.instwidget.InstructionWidget;
import com.renlalio.apps.pac.instwidget.InstructionWidgetFactory;
import com.renlalio.apps.pac.instwidget.SymbolFactory;
import com.renlalio.common.model.instruction.AdcFunctionBlock;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.AdcStageInstruction;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.RllRung;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JLabel;

public class RungWidgetManager {
    /**
     * Shared by every painter created in the constructor; setPosition, setCellBounds and
     * setGraphics change it for all of them at once.
     */
    private final RenderContext context;
    
    /**
     * Keyed by grid row; holds at most one function-block or stage widget per row and is filled
     * and pruned only by refresh.
     */
    private final Map<Integer, InstructionWidget> widgetCache = new HashMap<Integer, InstructionWidget>();
    
    private final CommentRenderer headerWidget;
    
    private final WireRenderer rungHeaderWidget;
    
    private final InstructionWidgetPainter controlWidget;
    
    private final CompositePainter instructionWidget;
    
    private final SpacerPainter emptyWidget;

    private final WidgetPainter functionBlockWidget;
    
    public RungWidgetManager(RungTableModel model, DisplaySettings viewModel, ColumnMetrics header) {
        super();
        this.context = new RenderContext(model, viewModel);
        // Built through a protected factory method, so a subclass can return a different header
        // renderer for the same context and layout.
        this.headerWidget = createHeaderWidget(context, header);
        this.rungHeaderWidget = new WireRenderer(context);
        this.controlWidget = new InstructionWidgetPainter(context);
        this.instructionWidget = new CompositePainter(context);
        this.emptyWidget = new SpacerPainter(context);
        this.functionBlockWidget = new WidgetPainter(context);
        this.functionBlockWidget.setRungLayout(header);
    }
    
    protected CommentRenderer createHeaderWidget(RenderContext context, ColumnMetrics layout) {
        return new CommentRenderer(context, layout);
    }
    
    public RungTableModel getModel() {
        return this.context.model;
    }
    
    public DisplaySettings getViewModel() {
        return this.context.settings;
    }
    
    public Graphics2D getGraphics() {
        return this.context.graphics;
    }
    
    /**
     * Each query returns 0, or {0, 0}, when no renderer exists, for example when the model has no
     * program or a function-block row has no cached widget.
     */
    public double getValueAt(int row, int column) {
        double value = 0.;
        CellRenderer widget = widgetAt(row, column);
        if ( widget != null ) {
            // The position must be set before the query, because every renderer reads its cell
            // from the shared context.
            this.context.setPosition(row, column);
            value = widget.getScaleFactor();
        }
        return value;
    }
    
    public int getIntAt(int row, int column, int width) {
        int value = 0;
        CellRenderer widget = widgetAt(row, column);
        if ( widget != null ) {
            // Only the width is supplied here; x, y, height and both offsets are passed as 0.
            this.context.setCellBounds(row, column, 0, 0, width, 0, 0, 0);
            value = widget.getWidgetWidth();
        }
        return value;
    }
    
    public int[] getIntArrayAt(int row, int column, int width) {
        int[] value = new int[] { 0, 0 };
        CellRenderer widget = widgetAt(row, column);
        if ( widget != null ) {
            this.context.setCellBounds(row, column, 0, 0, width, 0, 0, 0);
            value = widget.getSegments();
        }
        return value;
    }
    
    public int getCountAt(int row, int column) {
        int value = 0;
        CellRenderer widget = widgetAt(row, column);
        if ( widget != null ) {
            this.context.setPosition(row, column);
            value = widget.getScaledHeight();
        }
        return value;
    }
    
    public int[] getPairAt(int row, int column, int width) {
        int[] value = new int[] { 0, 0 };
        CellRenderer widget = widgetAt(row, column);
        if ( widget != null ) {
            this.context.setCellBounds(row, column, 0, 0, width, 0, 0, 0);
            value = widget.getCachedSegments();
        }
        return value;
    }

    public void paint(Graphics2D g) {
        // Only stores the graphics in the context; this method draws nothing.
        this.context.setGraphics(g);
    }
    
    public void activateAt(int row, int column) {
        CellRenderer widget = widgetAt(row, column);
        if ( widget != null ) {
            widget.initialize();
        }
    }
    
    public void updateAt(int row, int column, int x, int y, int width, int height, int xOffset, int yOffset) {
        CellRenderer widget = widgetAt(row, column);
        if ( widget != null ) {
            this.context.setCellBounds(row, column, x, y, width, height, xOffset, yOffset);
            // Sets the bounds and clears the highlight; nothing is drawn here.
            widget.setHighlighted(false);
        }
    }

    public CellRenderer widgetAt(int row, int column) {
        CellRenderer widget = null;
        RungTableModel aModel = getModel();
        if ( aModel.getProgram() != null ) {
            if ( column < 0 ) { // header
                widget = this.headerWidget;
            } else if ( column == 0 ) {  // rung number
                widget = this.rungHeaderWidget;
            } else {
                // Grid column 1 maps to rung element 0.
                --column;
                RllRung rung = (RllRung) aModel.getRowData(row);
                if ( rung == null ) {
                    this.emptyWidget.setWidget(null);
                    widget = this.emptyWidget;
                } else {
                    RllElement element = rung.getElement(column);
                    AdcInstruction inst;
                    if ( (element == null) || element.isEmpty() ) {
                        this.emptyWidget.setWidget(null);
                        widget = this.emptyWidget;
                    } else if ( element.isInstructionElement() && (inst = element.getInstruction()) != null ) {
                        if( (inst instanceof AdcFunctionBlock) || (inst instanceof AdcStageInstruction) ) {
                            // Function blocks and stages reuse the row's cached widget; without
                            // one the cell gets no renderer at all, so callers must handle null.
                            InstructionWidget cellvalue = this.widgetCache.get(row);
                            this.functionBlockWidget.setWidget(cellvalue);
                            widget = cellvalue == null? null : this.functionBlockWidget;
                        } else if ( inst instanceof AdcInst_NULL ) {
                            this.emptyWidget.setWidget(null);
                            AdcInst_NULL aNull = (AdcInst_NULL) inst;
                            // A NULL element borrows the widget of the instruction found
                            // getPosition rows above in the same grid column. The recursive call
                            // passes column + 1 because column was already decremented. Example:
                            // position 2 on row 7 looks at row 5. Only an InstructionWidget is
                            // borrowed; otherwise the spacer stays empty.
                            CellRenderer header = widgetAt(row - aNull.getPosition(), column + 1);
                            if ( header != null ) {
                                if ( header.getWidget() instanceof InstructionWidget ) {
                                    this.emptyWidget.setWidget(header.getWidget());
                                }
                            }
                            widget = this.emptyWidget;
                        } else {
                            this.instructionWidget.setWidget(InstructionWidgetFactory.createInstructionWidget(inst));
                            widget = this.instructionWidget;
                        }
                    } else if ( element.isControlElement() ) {
                        // Control elements get a symbol chosen by their subtype. An instruction
                        // element without an instruction, or an element of no known kind, yields
                        // null.
                        int type = element.getSubType();
                        this.controlWidget.setWidget(SymbolFactory.getSymbol(type));
                        widget = this.controlWidget;
                    }
                }
            }
        }
        return widget;
    }
    
    public void refresh() {
    	// Does nothing until a program is loaded.
    	if(context.model.getProgram() == null) {
    		return;
    	}
    	int row = 0;
    	int nrows = context.model.getRowCount();
    	for(; row < nrows; row++) {
    		RllRung rung = (RllRung) context.model.getRowData(row);
    		boolean equal = false;
    		// The labeled block lets the first function block or stage in a rung end the element
    		// scan, so later ones in the same rung are not cached.
    		ACCESS: {
    			if (rung != null) {
    				for(RllElement elem : rung.getElements()) {
    					if (elem != null) {
    						AdcInstruction inst  = elem.getInstruction();
							if((inst instanceof AdcFunctionBlock) || (inst instanceof AdcStageInstruction)) {
								InstructionWidget cellValue = this.widgetCache.get(row);
								// A widget is rebuilt only when it is missing or bound to a
								// different instruction object; a kept widget still gets the
								// current graphics and a size invalidation.
								if(cellValue == null || cellValue.getInstruction() != inst) {
									cellValue = InstructionWidgetFactory.createFunctionBlockWidget(inst);
						    		cellValue.refreshLabelStyles();
									widgetCache.put(row, cellValue);
								}
								cellValue.setGraphics(this.context.graphics);
								cellValue.invalidateSize();
								equal = true;
								break ACCESS;
							}
    					}
					}
    			}
    		}
			// Rows without a function block or stage lose their cache entry.
			if (equal == false) {
				widgetCache.remove(row);
			}
    	}
    	// After the loop, row equals the row count, so entries for rows at or beyond the current
    	// end are dropped, for example after the row count shrinks.
    	Iterator<Integer> iter = widgetCache.keySet().iterator();
    	while(iter.hasNext()){
    		int r = iter.next();
    		if(r >= row){
    			iter.remove();
    		}
    	}
    }
    public void repaintAll() {
        Collection<InstructionWidget> col = this.widgetCache.values();
        for(InstructionWidget widget : col) {
			widget.setGraphics(this.context.graphics);
        }		
	}
    /**
     * The cached widgets read their values again; whether a value label now needs more width than
     * it was laid out with.
     */
    public boolean refreshValues() {
        setActive(true);
        for (InstructionWidget widget : widgetCache.values()) {
            if (outgrown(widget)) {
                return true;
            }
        }
        return false;
    }

    private static boolean outgrown(Container container) {
        for (Component child : container.getComponents()) {
            if (child.isVisible() && (child instanceof JLabel ? child.getPreferredSize().width > child.getWidth()
                    : child instanceof Container && outgrown((Container) child))) {
                return true;
            }
        }
        return false;
    }

    public void setActive(boolean active) {
        // Only activation calls afterLayout on the cached widgets; deactivation does nothing.
        if ( active ) {
            Collection<InstructionWidget> col = this.widgetCache.values();
            for(InstructionWidget widget : col) {
                widget.afterLayout();
            }
        }
	}
}

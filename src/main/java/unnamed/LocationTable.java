/*
 * Child table listing one tag's locations under that tag's row in the cross-reference table. The
 * constructor wraps the given model in a SortableTableModel and then sets up appearance, multi-row
 * selection, header popup menus and a double-click handler. getSourceModel unwraps the sorting
 * layer so the handler can reach the TagLocationTableModel underneath. Column preferences are
 * installed last through the PreferenceTable base, under the node and key the caller passes.
 */
package unnamed;

import com.jidesoft.grid.AutoResizePopupMenuCustomizer;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public class LocationTable extends PreferenceTable {
	
    
	//--------------------------------------------------------------------------
	//  PUBLIC
	
	public LocationTable(TableModel tableModel, String prefNode, String key) {
		// After this wrapping getModel returns the wrapper, so code that needs the passed model
		// uses getSourceModel.
		super(new SortableTableModel(tableModel),prefNode, key);	// table model must be of type SortableTableModel else sorting will not work
		this.configure();
	}
    
	@Override
    public Dimension getPreferredScrollableViewportSize() {
        // Reports the table's full preferred size as the viewport size, so an enclosing scroll
        // pane is asked to show every row.
        return this.getPreferredSize();
    }

	
	
	//--------------------------------------------------------------------------
	//  PRIVATE
	
	private void configure() {
		
		this.setShowHorizontalLines(false);
		this.setShowVerticalLines(true);
		this.setSortable(true);
		this.setGridColor(new Color(200,200,200));
		this.setMarginBackground(Color.white);
		this.setBackground(Color.white);
		
		this.setRowSelectionAllowed(true);
		// Lets the user select several separate row ranges at once.
		getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		this.setFocusable(true);
        this.setSurrendersFocusOnKeystroke(true);
		

        // The header popup offers column auto-resize and a chooser for visible columns.
        TableHeaderPopupMenuInstaller popupMenuInstaller = new TableHeaderPopupMenuInstaller(this);
        popupMenuInstaller.addTableHeaderPopupMenuCustomizer(new AutoResizePopupMenuCustomizer());
		popupMenuInstaller.addTableHeaderPopupMenuCustomizer(new TableColumnChooserPopupMenuCustomizer());
        
        this.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click calls navigate on the TagTreeEntry behind the clicked row, which
				// requires the source model to be a TagLocationTableModel.
				if (e.getClickCount() == 2) {	// double-clicked
					int vRow = rowAtPoint(e.getPoint());
					int aRow = TableModelWrapperUtils.getActualRowAt(getModel(), vRow);	// convert to actual row based on sorting
					((TagLocationTableModel)getSourceModel()).getEntry(aRow).navigate();
				}
			}
		});

        // Runs last, after columns, listeners and header menus are in place.
        installPreferences();
		
	}

	
	//--------------------------------------------------------------------------
	//  INHERITED
	
	@Override
	public boolean isCellEditable(int row, int column) {
		// Every cell is read-only; the underlying model also reports no editable cells.
		return false;
	}
	
	public TableModel getSourceModel() {
		// Strips the sorting wrapper to return the model given to the constructor.
		return TableModelWrapperUtils.getActualTableModel(this.getModel());
	}
	
}

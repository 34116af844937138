/*
 * Table panel that narrows a list of names by tag, task and instruction filters, and shows the
 * remaining names, the active filters as HTML and an item count. setItems sets the list;
 * applyFilter stores one filter value and either reloads the whole list or runs filterList, which
 * searches the project for each name. A name is kept only if some entry found for it passes the
 * task and instruction filters. A cancelled flag stops filtering early, and every count update
 * also ends the wait state.
 */
package unnamed;

import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.StatusBar;

import java.awt.Color;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Panel showing tag cross-reference results, with a summary of the
 * applied filters and a status bar.
 *
 * Filter types: 0 tag, 1 task, 2 instruction, 3 also sets the tag filter.
 */
public class TagCrossRefPanel extends JPanel {
	
	/** the SearchResultsPanel object used to search the table */
	private SearchResultsPanel filterModel = new SearchResultsPanel();
	/**
	 * Rebuilt on every searchTable call with one source for the current project.
	 */
	private ArrayList<SearchSource<? extends TagTreeEntry<?>>> tableSources;
	
	/** the TagCrossRefTableModel object used to handle the table load */
	private TagCrossRefTableModel rowModel = null;
	
	/** the list of tags to search against*/
	private List<String> taskNames = new ArrayList<String>();
	
	/**
	 * Right-aligned count and left-aligned progress items, added to the status bar in initStatus.
	 */
	private LabelStatusBarItem countStatus = null;
	private LabelStatusBarItem filterStatus = null;
	
	/**
	 * Slot 0 holds the tag filter, 1 the task filter and 2 the instruction filter; an empty string
	 * means that filter is off.
	 */
	private String filterValues[] = {"","","" };
	
	/**
	 * Set by cancel and cleared at the start of each applyFilter; filterList checks it before each
	 * name.
	 */
	private boolean cancelled = false;
	
	/**
	 * Number shown in the progress text; each searchTable call shows it and adds one, and
	 * applyFilter resets it to 1.
	 */
	int progress = 1;
	
	// component references
	protected JLabel filtersLabel;
	protected JLabel filterSummary;
	protected StatusBar statusBar;
	protected HierarchicalTable resultTable;
	
	
	private JScrollPane scrollPane;
	
	public TagCrossRefPanel() {
		// The components must exist before initStatus styles them and adds the status items.
		initComponents();
		initStatus( );
	}
	
	private void initStatus() {
		
		filterSummary.setForeground( Color.BLUE );
		filtersLabel.setText("Filters Applied:");
		
		filterStatus = new LabelStatusBarItem();
		countStatus = new LabelStatusBarItem();
		
		filterStatus.setAlignment( SwingConstants.LEFT );
		countStatus.setAlignment( SwingConstants.RIGHT );
		
		statusBar.add(filterStatus, "vary");
		statusBar.add(countStatus, "vary");
		
	}
	
	/**
	 * Factory method that uses CrossRefRowBuilder to create a new
	 * row set from the items in the tag list.
	 * @return (Vector<CrossRefEntry>) the built rows
	 */
	protected Vector<CrossRefEntry> createRows() {
		CrossRefRowBuilder builder = new CrossRefRowBuilder( rowModel );
		return builder.getEntries();
	}
	
	public Vector<TagTreeEntry<?>> searchTable( String srchValue ) {
		
		Vector<TagTreeEntry<?>> result = new Vector<TagTreeEntry<?>>();
		
		// Example: with progress at 1 and five names, the text reads "Filtering: 1 of 5" and
		// progress becomes 2; since filterList calls this once per name, the count walks through
		// the list.
		final String progressText = "Filtering: " + (progress++) + " of " + taskNames.size();
		Runnable runner = new Runnable() {
			@Override
			public void run() {
				filterStatus.setText(progressText);
			}
		};
		// The status text is set on the event thread, and the search below does not wait for it.
		SwingUtilities.invokeLater(runner);
		
		
		tableSources = new ArrayList();
		
		try {
			tableSources.add(new TagNameSearchSource(ProjectManager.getProject()) );
			filterModel.setSources( tableSources );
			
			Iterator<SearchSource<? extends TagTreeEntry<?>>> iter = filterModel.getSources().iterator();
			
			while (iter.hasNext()) {
				SearchSource<? extends TagTreeEntry<?>> ss = iter.next();
				
				ss.setSearching(true);
				
				List<? extends TagTreeEntry<?>> slist = (List<? extends TagTreeEntry<?>>)ss.searchByMode( srchValue, TagSearchPanelBase.MODE_SINGLE);
				
				for ( Iterator iterator = slist.iterator(); iterator.hasNext(); ) {
					TagTreeEntry jt = (TagTreeEntry)iterator.next();
					result.add(jt);
					
				}
				
				
			}
			
		} catch (Exception e) {
			// On failure the entries gathered so far are still returned.
			LegacyLogger.log(e);
		}
		
		return result;
	}
	
	
	public interface CursorHolder {
		public final static Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		public final static Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	}
	
	public void showWaiting() {
		// Null when the panel is not yet in a window; a non-null ancestor that is not a
		// RootPaneContainer fails this cast.
		RootPaneContainer root =
				(RootPaneContainer)getTopLevelAncestor();
		
		if (root != null) {
			root.getGlassPane().setCursor(CursorHolder.waitCursor);
			root.getGlassPane().setVisible(true);
		}
		filterStatus.setVisible(true);
	}
	
	public void hideWaiting() {
		RootPaneContainer root =
				(RootPaneContainer)getTopLevelAncestor();
		
		if (root != null) {
			root.getGlassPane().setCursor(CursorHolder.defaultCursor);
			root.getGlassPane().setVisible(false);
		}
		filterStatus.setVisible(false);
		
		// Creates the window if it does not exist yet; clearFilter re-enables the window's toolbar
		// controls, so every hide does that too.
		TagCrossRefWindow view = (TagCrossRefWindow)TagCrossRefWindow.getInstance();
		
		view.clearFilter();
		
	}
	
	/**
	 * Change the items to be filtered.
	 * @param srchValues (List<String>) the displayed text of the items to be filtered
	 */
	protected void setItems( List<String> srchValues ) {
		
		// Keeps the caller's list itself, not a copy, so addItem and removeItem change that list.
		this.taskNames = srchValues;
		synchronized (taskNames) {
			rowModel.setTagNames(taskNames);
			showCount( taskNames.size() );
			
		}
		// the items have changed, so clear the filters
		
		this.clearTagFilter();
		this.clearTaskFilter();
		this.clearInstructionFilter();
		
		resultTable.collapseAllRows();
		
		
	}
	
	public void applyFilter( String srchValue, List<String> srchValues, int filterType ) {
		synchronized (taskNames) {
			try {
				
				progress = 1;
				cancelled = false;
				
				if (filterType == 3) {
					setFilter( srchValue, filterType );
				}
				else {
					setFilter(srchValue,filterType);
				}
				
				// Types 0 and 3 replace the list, but only when srchValues is non-null.
				if (srchValues != null && (filterType == 0 || filterType == 3)) {
					taskNames = srchValues;
				}
				
				// Loads the list unfiltered when no filter is set, or when the filter just applied
				// leaves nothing to match, for example type 1 with an empty task filter and no
				// instruction filter. A tag filter alone never filters, since matches checks only
				// task and instruction.
				if ( ( ( ( !hasTagFilter() && !hasTaskFilter() ) && !hasInstructionFilter() )) ||
						(filterType == 0 && (!hasTaskFilter() && !hasInstructionFilter())) ||
						(filterType == 1 && ( !hasInstructionFilter() && "".equals( getTaskFilter( ) ) ) ) ||
						(filterType == 2 && ( !hasTaskFilter() && "".equals( getInstructionFilter( ) ) ) ) ) {
					
					resultTable.collapseAllRows();
					rowModel.setTagNames(taskNames);
					showCount( taskNames.size() );
					
				} else {
					List<String> result = filterList( taskNames );
					
					// A cancelled run leaves the table and count as they were.
					if (!cancelled) {
						resultTable.collapseAllRows();
						rowModel.setTagNames(result);
						showCount( result.size() );
					}
					
					
				}
				
				
			} catch( Exception e ) {
				// Errors, including those from matching, are logged here instead of reaching the
				// caller.
				LegacyLogger.log(e);
			}
			
		}
		
	}
	
	public void addItem( String value ) {
		// A new name stays in the list even when it fails the current filters.
		if (!taskNames.contains(value))
			taskNames.add( value );
		
		List<String> search = new ArrayList<String>();
		search.add(value);
		// Runs the current filters on just the new name, and shows it in the table only if the name
		// passes.
		List<String> r = filterList(search);
		if(r.size() > 0 && !rowModel.getTagNames().contains(value)) {
			rowModel.getTagNames().add(value);
			rowModel.refresh( );
			showCount(rowModel.getRowCount());
		}
		//throw away the result
		r = null;
	}
	
	public void removeItem( String value ) {
		taskNames.remove( value );
		if (rowModel.getTagNames().remove(value)) {
			rowModel.refresh( );
			showCount(rowModel.getRowCount());
		}
	}
	
	private List<String> filterList(List<String> srchValues ) {
		
		// Works on a copy so the caller's list is left unchanged.
		List<String> result = new ArrayList<String>(srchValues);
		List<String> toRemove = new ArrayList<String>();
		
		boolean found = false;
		
		String currentItem = "";
		
		// Once cancelled, the remaining names are neither checked nor removed, so they stay in the
		// result.
		for (int i = 0; (i < result.size() && !cancelled); i++) {
			
			currentItem = result.get(i);
			
			// the entries found for the current item
			Vector<TagTreeEntry<?>> srchResult = searchTable(currentItem);
			
			found = false;
			
			for (int j = 0; j < srchResult.size(); j++) {
				
				TagTreeEntry<?> current = (TagTreeEntry<?>) srchResult.get(j);
				
				// A name survives if any one of its entries matches; a name with no entries at all
				// is removed.
				found = matches(current, currentItem);
				
				if (found) {
					break;
				}
				
			}
			
			if( !found ) {
				toRemove.add( currentItem );
			}
		}
		
		for (Iterator iterator = toRemove.iterator(); iterator.hasNext();) {
			String item = (String) iterator.next();
			result.remove(item);
		}
		
		toRemove = null;
		
		return result;
		
	}
	
	private boolean matches( TagTreeEntry<?> o, String srchValue ) {
		boolean matches = true;
		
		// With neither filter set every entry matches; with both set, the entry must pass both.
		if( hasTaskFilter() && ( !hasInstructionFilter(  ) ) ) {
			matches = matchesTask( o, srchValue );
		} else if( ( !hasTaskFilter() ) && hasInstructionFilter(  ) ) {
			matches = matchesInstruction( o, srchValue );
		} else if( hasTaskFilter() && hasInstructionFilter(  ) ) {
			matches = matchesTask(o, srchValue) & matchesInstruction(o, srchValue);
		}
		
		return matches;
		
	}
	
	private boolean matchesTask( TagTreeEntry<?> o, String srchValue ) {
		boolean matches = false;
		
		// Entries that are not a TaskEntryItem fail this cast, and the exception reaches the
		// caller.
		TaskEntryItem te = (TaskEntryItem) o;
		
		String task = te.getTaskName();
		
		if( getTaskFilter().equalsIgnoreCase(task)) {
			matches = true;
		}
		return matches;
	}
	
	private boolean matchesInstruction( TagTreeEntry<?> o, String srchValue ) {
		String ruleNum;
		
		int pos = 0;
		
		boolean matches = false;
		
		// the third comma-separated field of the detail, without any "(...)" suffix
		ruleNum = o.getDetail().split(",")[2].trim();
		// Example: a third field of "MOV (x)" has "(" at index 4, so substring(0, 3) gives "MOV"
		// and the character just before "(" is dropped. A detail with fewer than three fields
		// throws at the split above.
		if(  ruleNum.indexOf( "(" ) != -1 ) {
			ruleNum = ruleNum.substring( 0, ruleNum.indexOf("(")-1);
		}
		
		if ( getInstructionFilter().equalsIgnoreCase(ruleNum.trim())) {
			matches = true;
		}
		
		
		return matches;
		
	}
	
	public String getTagFilter() {
		return this.filterValues[ 0 ];
	}
	
	public String getTaskFilter() {
		return this.filterValues[ 1 ];
	}
	
	public String getInstructionFilter( ){
		return this.filterValues[ 2 ];
	}
	
	
	private void setFilter( String srchValue, int type ) {
		// Type 3 sets the tag filter just like type 0; any other type changes nothing.
		if( type == 0 ) {
			setTagFilter( srchValue );
		} else if( type == 1 ) {
			setTaskFilter( srchValue );
		} else if( type == 2 ) {
			setInstructionFilter( srchValue );
		}
		else if( type == 3 ) {
			setTagFilter( srchValue );
		}
		
	}
	
	private void setTagFilter( String f ) {
		this.filterValues[ 0 ] = f;
		updateSummary( filterValues );
	}
	
	private void setTaskFilter( String f ) {
		this.filterValues[ 1 ] = f;
		updateSummary( filterValues );
	}
	
	private void setInstructionFilter( String f ) {
		this.filterValues[ 2 ] = f;
		updateSummary ( filterValues );
	}
	
	public void clearTagFilter() {
		setTagFilter( "" );
	}
	
	public void clearTaskFilter() {
		setTaskFilter( "" );
	}
	public void clearInstructionFilter() {
		setInstructionFilter( "" );
	}
	
	
	protected void collapseRows() {
		resultTable.collapseAllRows();
	}
	
	protected void cancel() {
		cancelled = true;
	}
	
	
	private boolean hasTagFilter() {
		// The value "(Ladder Filter)" counts as no tag filter.
		return (!"".equals(getTagFilter())  && !"(Ladder Filter)".equals(getTagFilter()));
	}
	
	private boolean hasTaskFilter() {
		return !"".equals(getTaskFilter());
	}
	
	private boolean hasInstructionFilter() {
		return !"".equals( getInstructionFilter() );
	}
	
	
	
	private void updateSummary( String[] filters ) {
		
		StringBuffer sb = new StringBuffer();
		
		// Shows "None" only when all three slots are empty strings; a null slot makes this false
		// but is left out of the HTML below.
		if (( "".equals( filters[ 0 ] ) && "".equals( filters[ 1 ] ) )
				&& "".equals( filters[ 2 ] ) ) {
			filterSummary.setText("None");
			
		} else {
			sb.append("<html>");
			if (!(filters[ 0 ] == null) && !"".equals( filters[ 0 ]  ) ) {
				
				// Example: with only the tag filter set to Motor1, the label shows one green Tag
				// entry followed by a line break.
				sb.append("{Tag: \"<font color=green>" + filters[0] + "</font>\"} > <br>");
				
			}
			if (!(filters[ 1 ] == null) && !"".equals( filters[ 1 ] )) {
				
				sb.append("{Task: \"<font color=green>" + filters[ 1 ] + "</font>\"} > <br>");
				
			}
			if (!(filters[ 2 ] == null) && !"".equals( filters[ 2 ] )) {
				sb.append("{Instruction \"<font color=green>" + filters[ 2 ] + "</font>\"}");
				
			}
			
			sb.append("</html>");
			
			String str = sb.toString();
			
			filterSummary.setText(str);
		}
		
	}
	
	private void showCount(int count) {
		
		// Example: 1 gives "(1 item found)", while 0 and 3 give "(0 items found)" and "(3 items
		// found)".
		countStatus.setText("(" + count + (count == 1 ? " item " : " items ") + "found)");
		
		hideWaiting();
		
	}
	
	
	
	
	/** This method is called from within the constructor to
	 *  initialize the form.
	 */
	private void initComponents( ) {
		
		scrollPane = new JScrollPane();
		rowModel = new TagCrossRefTableModel();
		resultTable = new CrossRefTable( rowModel, "com.renlalio.apps.pac.desktop.tagcrossrefpanel", "tagviewtable" );
		statusBar = new StatusBar();
		filtersLabel = new JLabel();
		filterSummary = new JLabel();
		
		
		scrollPane.setViewportView(resultTable);
		
		filtersLabel.setText("jLabel1");
		
		filterSummary.setText("None");
		
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(statusBar, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
				.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(filtersLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(filterSummary, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addContainerGap())
				.addComponent(scrollPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
				);
		// The summary keeps a fixed height of 41 and the status bar 21, so extra height goes to
		// the scroll pane.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addGap(0, 0, 0)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(filtersLabel)
				.addComponent(filterSummary, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE))
				.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(statusBar, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
				);
	}
	
	
	
	
}

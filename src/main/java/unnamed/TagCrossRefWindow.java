/*
 * Single tool window that wraps a CrossRefPanel and a TagCrossRefToolbar and forwards filter and
 * row calls to the panel. It listens for document events: an opened document collapses the rows
 * and reloads the tag names, and a closed one lets the panel react through onViewClosed. The panel
 * is static and built only once, so it keeps the toolbar passed at its first construction.
 */
package unnamed;

import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

import unnamed.ProjectEvents.DocumentEvent2;
import unnamed.ProjectEvents.StateEvent;

/**
 * Main class for this view, the tag cross-reference.
 */
public class TagCrossRefWindow extends ToolFrame implements ViewListener {
	
	private static ToolFrame instance;
	
	/**
	 * Typed as ToolFrame, so callers such as TagCrossRefPanel.hideWaiting cast the result back.
	 */
	public synchronized static ToolFrame getInstance() {
		if( instance == null )
			instance = new TagCrossRefWindow();
		return instance;
	}
	
	private static CrossRefPanel panel = null;
	
	private TagCrossRefToolbar filterHandler = null;
	
	private TagCrossRefWindow() {
		super( ResourceLoader.getString("apps/uilabels/TagCrossRef", "TAGCROSSREF_DESC_LONG"), ResourceLoader.getString("apps/uilabels/TagCrossRef", "TAGCROSSREF_DESC_LONG"), ResourceLoader.getString("apps/uilabels/TagCrossRef", "TAGCROSSREF_DESC_SHORT"));
		
		setFrameIcon( new ImageIcon( ResourceLoader.getResource( "apps/images/dataview/dataview_window.png" ) ) );
		
		setPreferredSize( new Dimension( 200, 100 ) );
		setMinimumSize( new Dimension( 200, 100 ) );
		
		setTitle(ResourceLoader.getString("apps/uilabels/TagCrossRef", "TAGCROSSREF_DESC_LONG"));
		
		// The toolbar must exist before the panel, which receives it at construction.
		filterHandler = new TagCrossRefToolbar(this);
		
		setToolBar(filterHandler);
		
		if( panel == null )
			panel = new CrossRefPanel( filterHandler );
		//ensure it is visible
		panel.setVisible( true );
		
		EventBus.addListener(DocumentEvent2.class, this);
		
		
		
	}
	
	
	public Vector<CrossRefEntry> getRows( ) {
		return panel.getEntries();
	}
	
	/**
	 * resetRows, refreshRows and showRows fill tag, task and instruction names respectively.
	 */
	public void resetRows() {
		panel.fillTagNames( );
	}
	
	public void refreshRows() {
		panel.fillTaskNames( );
	}
	
	public void showRows() {
		panel.fillInstructionNames();
		
	}
	
	public void disablePanel() {
		panel.resetView();
		panel.setEnabled(false);
		
	}
	
	public void clearFilter() {
		// TagCrossRefPanel.hideWaiting calls this, so every count update in that panel ends by
		// re-enabling the toolbar controls.
		filterHandler.enableControls();
	}
	
	public void addFilter( String srchValue, List<String> srchValues, int filterType ) {
		
		panel.addFilter( srchValue, srchValues, filterType );
		
	}
	
	public void addItem( String value ) {
		
		panel.setTaskFilter( value );
		
	}
	
	public void removeItem( String value ) {
		panel.setLocationFilter( value );
	}
	
	public void setFilter( String srchValue, List<String> srchValues ) {
		panel.setFilter( srchValue, srchValues );
		
	}
	
	/**
	 * Returns the panel's tag filter; getLocationFilter below returns its task filter.
	 */
	public String getTaskFilter( ) {
		return panel.getTagFilter();
	}
	
	public String getLocationFilter() {
		return panel.getTaskFilter();
	}
	
	public String getInstructionFilter() {
		return panel.getInstructionFilter();
	}
	
	/**
	 * Clears the panel's task filter; applyLocationFilter clears its instruction filter.
	 */
	public void applyTaskFilter() {
		panel.applyTaskFilter();
	}
	
	public void applyLocationFilter() {
		panel.applyLocationFilter();
	}
	
	
	
	
	/**
	 * Open this view: collapse the rows and reload the tag names.
	 */
	public void openPanel() {
		
		panel.reload();
		panel.fillTagNames( );
		panel.refreshTagNames( );
		
		
		
	}
	
	public Vector<TagTreeEntry<?>> getEntriesFor(String name) {
		return panel.getEntriesFor(name);
		
	}
	
	/**
	 * Called when the project closes; the last applied filters are kept.
	 */
	public void closePanel() {
	}
	
	// get Action ---------------------------
	
	public static ActionBase getAction() {
		
		return TagCrossRefAction.getInstance();
		
	}
	
	@Override
	public void viewChanged(StateEvent<?> event) {
		
		// Only OPENED and CLOSED are acted on; other document states are ignored.
		Enum action = (Enum) event.getState();
		if (action == DocumentEvent2.DocumentAction.OPENED) {
			openPanel();
		}
		else {
			
			if (action == DocumentEvent2.DocumentAction.CLOSED) {
				// closePanel does nothing, so the panel's own onViewClosed carries all of the
				// close handling.
				closePanel();
				panel.onViewClosed();
				
			}
		}
		
	}
	
	
	// ------------ ToolFrame implementation ------------
	@Override
	protected void init() {
		// Adds the shared static panel built in the constructor.
		getContentPane().add( panel );
	}
	
	@Override
	protected void onShow( ) {
		// no-op
	}
	
	@Override
	protected void onHide() {
		// no-op
	}
	
	
	
}

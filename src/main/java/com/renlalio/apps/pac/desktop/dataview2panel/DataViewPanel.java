/*
 * Builds the Data View tool window: a split pane holding the tag table tabs, the graph legend
 * panel and the I/O module panel, plus a toolbar whose actions call back into this panel. Most
 * table operations simply delegate to the tabs. Monitoring of the three views through
 * TableTagMonitor is started and stopped by frame show and hide, project open and close, login
 * permission and online changes, and a shared one-shot timer. Which views are shown, and where the
 * divider sits, are kept in Java Preferences by the inner ViewStateStore, which reads them while
 * the panel is built.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewRow;
import com.renlalio.apps.pac.desktop.dataview2panel.table.TableTagMonitor;
import com.renlalio.apps.pac.desktop.dataview2panel.table.TableTagMonitor.MonitorHolder;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.jidesoft.swing.JideSplitPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.security.AccessControlException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.Timer;

import unnamed.ActionBase;
import unnamed.UserLoginManager;
import unnamed.ViewListener;
import unnamed.EventBus;
import unnamed.ProjectEvents;
import unnamed.ProjectManager;
import unnamed.GridSettings;
import unnamed.OnlineState;
import unnamed.ResourceLoader;
import unnamed.ToolBar;
import unnamed.ToolFrame;
import unnamed.LegendManager;
import unnamed.ModuleManager;
import unnamed.PreferenceNodes;
import unnamed.SwingUiHelper;

public class DataViewPanel
		extends ToolFrame
		implements ViewListener, ActionListener
{
	/**
	 * Shared instance created by getInstance; the constructor is private, so callers must go
	 * through that method.
	 */
	private static ToolFrame instance;
	private DataViewTabs tabs = null;
	private JideSplitPane splitPane;
	private LegendManager graphPanel = null;
	private ViewStateStore viewState = null;
	private DataViewToolbar toolbar = null;
	private ModuleManager ioPanel = null;
	/**
	 * Set on the first show and cleared on hide, so the show and hide work runs once per cycle.
	 */
	private boolean initialized;
	/**
	 * These initial values are replaced by the stored preferences when the ViewStateStore is built
	 * in the constructor, because field initializers run before the constructor body. They remain
	 * only if reading the preferences throws AccessControlException.
	 */
	private boolean tagViewEnabled = true;
	private boolean graphViewEnabled = GridSettings.isGraphViewEnabled();
	private boolean ioViewEnabled = false;
	private List<MonitorHolder> monitoredViews;
	/**
	 * Fires once, 500 ms after being started, and calls actionPerformed; it is shared with all
	 * three monitored views.
	 */
	private Timer refreshTimer = new Timer(500, this);

	public synchronized static ToolFrame getInstance()
	{
		if (instance == null) {
			instance = new DataViewPanel();
		}
		return instance;
	}

	private DataViewPanel()
	{
		super("Data View", "Data View", "DView");

		setFrameIcon(new ImageIcon(
				ResourceLoader.getResource("apps/images/dataview/dataview_window.png")));

		setPreferredSize(new Dimension(770, 470));

		// Must be created before the split pane is filled, because its constructor loads the view
		// flags that decide which panes are added below.
		viewState = new ViewStateStore();
		graphPanel = LegendManager.getInstance();
		splitPane = new JideSplitPane();
		splitPane.setShowGripper(true);
		splitPane.setOneTouchExpandable(true);
		splitPane.setEnabled(true);
		splitPane.setProportionalLayout(true);
		splitPane.setOrientation(GridSettings.getSplitOrientation());
		splitPane.setOpaque(false);
		ioPanel = ModuleManager.getInstance();
		tabs = new DataViewTabs(graphPanel);
		// Fixed-size list in the order tabs, graph, I/O. All three are handed to the monitor
		// together, whether or not they are shown.
		monitoredViews = Arrays.asList(tabs, graphPanel, ioPanel);
		// One-shot, so each start of the timer leads to a single re-add pass in actionPerformed.
		refreshTimer.setRepeats(false);
		monitoredViews.forEach(c -> c.setTimer(refreshTimer));
		toolbar = new DataViewToolbar();
		setToolBar(toolbar);

		// Add the tab panel and/or the graph panel to the splitpane.
		if (tagViewEnabled) {
			splitPane.add(tabs, "flexible");
		}

		if (graphViewEnabled) {
			splitPane.add(graphPanel, "flexible");
		}

		// The status items are shown only when both the tag view and the graph view are on.
		toolbar.applyPanelVisibility(tagViewEnabled);
		toolbar.applyStatusVisibility(tagViewEnabled && graphViewEnabled);
		// Project open and close events arrive in viewChanged.
		EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
		UserLoginManager.getInstance().addPropertyChangeListener("monitorPerm", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event)
			{
				// A true monitorPerm value adds all views to the monitor, and false removes them.
				if ((Boolean)event.getNewValue()) {
					TableTagMonitor.getInstance().addMonitoredTags(monitoredViews);
				}
				else {
					TableTagMonitor.getInstance().removeTags(monitoredViews);
				}
			}
		});
		OnlineState.AddPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event)
			{
				// Going online adds the views only for a logged-in user with monitor permission,
				// while going offline always removes them. Other property names are ignored.
				if ("Online".equals(event.getPropertyName())) {
					if ((Boolean)event.getNewValue()) {
						boolean allowed = UserLoginManager.getInstance().hasMonitorPermission();
						if (UserLoginManager.getInstance().isLoggedIn() && allowed) {
							TableTagMonitor.getInstance().addMonitoredTags(monitoredViews);
						}
					}
					else {
						TableTagMonitor.getInstance().removeTags(monitoredViews);
					}
				}
			}
		});
	}

	public String getTabTitle()
	{
		return "Forceable Tags";
	}

	/**
	 * Toggles the tag table view in the data view panel.
	 */
	protected void toggleTagView()
	{
		if (tagViewEnabled) {
			// State is saved before the pane is removed, so the current divider location is
			// captured.
			viewState.saveState();
			splitPane.removePane(tabs);
			tagViewEnabled = false;
		}
		else {
			splitPane.add(tabs, "flexible");
			tagViewEnabled = true;
		}
		toolbar.applyPanelVisibility(tagViewEnabled);
		toolbar.applyStatusVisibility(tagViewEnabled && graphViewEnabled);
		tabs.updateVisibility();
		splitPane.validate();
	}

	/**
	 * Toggles the graph view in the data view panel.
	 */
	protected void toggleGraphView()
	{
		if (graphViewEnabled) {
			viewState.saveState();
			splitPane.removePane(graphPanel);
			graphViewEnabled = false;
		}
		else {
			splitPane.add(graphPanel, "flexible");
			// The divider location is reapplied once the graph pane is back in the split pane.
			viewState.restoreState();
			graphViewEnabled = true;
		}
		graphPanel.updateVisibility();
		// The graph flag is also written to GridSettings, which supplies this field's initial
		// value.
		GridSettings.setGraphViewEnabled(graphViewEnabled);
		toolbar.applyStatusVisibility(tagViewEnabled && graphViewEnabled);
		splitPane.validate();
	}

	/**
	 * Toggles the I/O view in the data view panel
	 */
	protected void toggleIOView()
	{
		if (ioViewEnabled) {
			viewState.saveState();
			splitPane.removePane(ioPanel);
			// The I/O panel is cleaned up when it is hidden and rebuilt by openIOView when it is
			// shown again.
			ioPanel.cleanUp();
			ioPanel.updateVisibility();
			ioViewEnabled = false;
		}
		else {
			openIOView();
		}
		splitPane.validate();
	}

	private void openIOView()
	{
		// The modules are initialized and loaded before the panel is added. The flag is set before
		// saveState, so the stored I/O flag is true. viewChanged also calls this method when the
		// restored flag says the I/O view was open.
		ioPanel.init();
		ioPanel.loadModules();
		splitPane.add(ioPanel, "flexible");
		ioViewEnabled = true;
		viewState.saveState();
		ioPanel.updateVisibility();
	}
	
	/**
	 * Copies the selected cells in the table
	 */
	protected void copySelection()
	{
		tabs.copySelection();
	}

	/**
	 * Selects all tags in the table
	 */
	protected void selectAll()
	{
		tabs.selectAll();
	}

	/**
	 * Clears the selection's edits in the dataview tables; used by the clear edits action.
	 */
	protected void removeSelected()
	{
		tabs.removeSelected();
	}

	/**
	 * Removes the selected rows of the shown tab.
	 */
	protected void deleteSelectedRows()
	{
		tabs.deleteSelectedRows();
	}

	/**
	 * This method clears forces in the dataview tables.
	 */
	protected void clearForces()
	{
		tabs.clearForces();
	}

	/**
	 * Method to undo last action
	 */
	protected void undoEdit()
	{
		tabs.undoEdit();
	}
	
	/**
	 * Method to redo edit
	 */
	protected void redoEdit()
	{
		tabs.redoEdit();
	}

	protected void applyFilter()
	{
		tabs.applyFilter();
	}

	protected void search()
	{
		tabs.search();
	}

	/**
	 * Apply a boolean value to the tab panel
	 * 
	 * @param value The boolean value to be applied
	 */
	public void applyBooleanOption(Boolean value)
	{
		tabs.applyBooleanOption(value);
	}

	/**
	 * Update the forced cell color
	 *
	 * @param color New forced cell color
	 */
	public void setForcedColor(Color color)
	{
		tabs.setForcedColor(color);
	}

	/**
	 * Update the highlighted cell color
	 *
	 * @param color New highlighted cell color.
	 */
	public void setEditedColor(Color color)
	{
		tabs.setEditedColor(color);
	}

	/**
	 * Update the monitor color
	 * 
	 * @param color New monitor cell color
	 */
	public void setMonitorColor(Color color)
	{
		tabs.setMonitorColor(color);
	}

	/**
	 * Update the view orientation.
	 * 
	 * @param orientation The new orientation for the view.
	 */
	public void setOrientation(Integer orientation)
	{
		splitPane.setOrientation(orientation);
		// Moves the first divider one pixel back from its current place after the orientation
		// changes, for example from 300 to 299.
		splitPane.setDividerLocation(0, ((splitPane.getDividerLocation(0)) - 1));
	}

	/**
	 * This method returns the search text of the tab panel.
	 * 
	 * @return The search text.
	 */
	protected String getSearchText()
	{
		return tabs.getSearchText();
	}

	/**
	 * If a project is open and the data view has no table, this method fills the tabs.
	 */
	public void loadIfEmpty()
	{
		// Acts only when a project is open and there are no tables, and then loads a single
		// unnamed tab with no rows through clearTable.
		if (ProjectManager.getProject() != null && tabs.getTables().size() == 0) {
			clearTable();
		}
	}

	/**
	 * This method searches the tabs for tags that match the filter provided.
	 * 
	 * @param filter The search filter.
	 * @return The search results.
	 */
	public Vector<TagSearchResult> findTags(String filter)
	{
		// A null ignoreRow is passed on to the tabs' search.
		return searchForTag(filter, null);
	}

	public Vector<TagSearchResult> searchForTag(String filter, Integer ignoreRow)
	{
		return tabs.searchForTag(filter, ignoreRow);
	}

	/**
	 * This method updates the state of a row within the data view table.
	 * 
	 * @param rowToUpdate Row you wish to change states for.
	 * @param state The row state to be placed.
	 */
	public void updateRowState(int rowToUpdate, Integer state)
	{
		tabs.updateRowState(rowToUpdate, state);
	}

	/**
	 * This method applies a edit to a tag within a row.
	 * 
	 * @param rowIndex The row index.
	 * @param columnIndex The column index.
	 * @param tag The tag who you are adjusting
	 * @param value The new value of the tag.
	 * @return The result of the edit.
	 */
	public boolean applyTagEdit(int rowIndex, int columnIndex, AdcAbstractTag tag, String value)
	{
		return tabs.applyTagEdit(rowIndex, columnIndex, tag, value);
	}

	/**
	 * This method refreshes the rows of the tab panel.
	 */
	public void refreshRows()
	{
		tabs.refreshRows();
	}

	/**
	 * This method expands the table to show all expanded child objects.
	 */
	protected void expandAll()
	{
		tabs.expandAll();
	}

	/**
	 * This method collapses the table to show only the top level parent tags.
	 */
	protected void collapseAll()
	{
		tabs.collapseAll();
	}

	/**
	 * Load the tab panel with an empty row list
	 */
	protected void clearTable()
	{
		tabs.loadTab(null, new Vector<DataViewRow>());
	}

	/**
	 * Returns all tag datatables in the data view.
	 * 
	 * @return List of all tag datatables in the data view.
	 */
	public List<DataViewTable> getTabs()
	{
		return tabs.getTables();
	}

	/**
	 * Get all tabs and tags within those tabs.
	 *
	 * @return List of map entries associating tab title with a list of tags within that tab.
	 */
	public List<Map.Entry<String, List<AdcAbstractTag>>> getTabTags()
	{
		List<Map.Entry<String, List<AdcAbstractTag>>> ret = new ArrayList<>();
		int tabCount = tabs.getTabCount();

		for (int i = 0; i < tabCount; i++) {
			// Every tab component is cast to DataViewTable, so a tab holding any other component
			// would throw ClassCastException. Entries follow tab order and pair each title with
			// its table's tags.
			DataViewTable table = (DataViewTable)tabs.getComponentAt(i);
			ret.add(new AbstractMap.SimpleEntry(tabs.getTitleAt(i), table.getTable().getTags_2()));
		}

		return ret;
	}

	/**
	 * Return list of table names in data view.
	 * 
	 * @return List of data view tab tables.
	 */
	public List<String> getTabNames()
	{
		return tabs.getTabNames();
	}

	/**
	 * This method shows the monitor tag dialog which lists all tags within that tab.
	 * 
	 * @param tabTags Tags within the tab.
	 * @param tabName Name of the tab which has been selected for monitoring.
	 */
	public void showMonitorDialog(Vector<AdcAbstractTag> tabTags, String tabName)
	{
		new MonitorDialog(SwingUiHelper.getMainFrame(), tabTags, tabName).setVisible(true);
	}

	/**
	 * Add a list of configured tags to a table.
	 * 
	 * @param tabName Name of the tab where a tag or set of tags needs to be configured to.
	 * @param rows of tags to be added to a row.
	 */
	protected void addTags(Vector<AdcAbstractTag> rows, String tabName)
	{
		tabs.addTags(tabName, rows);
	}

	/**
	 * Add a list of configured tags to a table. This method will also omit any tag whom is
	 * marked as io placeholder.
	 * 
	 * @param rows The collection of tags to be added to the table.
	 * @param tabName The table the tags are to be added to.
	 */
	protected void addNonPlaceholderTags(Vector<AdcAbstractTag> rows, String tabName)
	{
		// Placeholders are removed from a copy while the original is iterated, so the vector being
		// looped over never changes. Vector.remove drops one occurrence per call, so a placeholder
		// listed twice is removed on both of its passes. Tags that are not AdcTag are always kept.
		Vector<AdcAbstractTag> copy = new Vector<AdcAbstractTag>(rows);
		
		for (AdcAbstractTag row : rows) {
			if (row instanceof AdcTag && ((AdcTag)row).isIOPlaceholder()) {
				copy.remove(row);
			}
		}
		
		tabs.addTagsToTab(tabName, copy);
	}
	
	/**
	 * @return Boolean result where if true edits exist within the data view.
	 */
	public boolean hasActiveEdits()
	{
		// Stops at the first table with edits; with no tables the result is false.
		for (DataViewTable table : getTabs()) {
			if (table.hasEdits()) {
				return true;
			}
		}

		return false;
	}
	/**
	 * Clears out all the edits in the table.
	 */
	public void clearEdits()
	{
		for (DataViewTable table : getTabs()) {
			table.clearEdits();
		}
	}

	/**
	 * This method returns the current data snapshot.
	 * 
	 * @return DataViewDataList of all tags snapshotted.
	 */
	public DataViewDataList getDataSnapshot()
	{
		// Returns null, not an empty list, when no project is open.
		if (ProjectManager.getProject() == null) {
			return null;
		}
		DataViewDataList ret = new DataViewDataList();

		List<String> nameList = getTabNames();
		// idx moves for every table, including skipped empty ones, so names stay matched to their
		// tables. For tabs A (empty) and B, A is skipped at idx 0 and B's rows are stored under
		// the name at idx 1. This assumes getTabNames and getTabs list the tabs in the same order.
		int idx = 0;
		for (DataViewTable table : getTabs()) {
			if (!table.isEmpty()) {
				ret.addData(nameList.get(idx), table.getRows());
			}
			idx++;
		}
		ret.addLegends(graphPanel.getLegends());

		return ret;
	}

	/**
	 * Replaces the current data in the views with the data that was in the snapshot.
	 * 
	 * @param dataSnapshotList List of tag datatables in the data view that have previously been snapshotted.
	 */
	public void loadDataSnapshot(DataViewDataList dataSnapshotList)
	{
		// A null snapshot, or no open project, leaves the view unchanged.
		if (ProjectManager.getProject() == null || dataSnapshotList == null ) {
			return;
		}
		
		// Names are read in step with the row lists, so the snapshot's name list must hold at
		// least as many entries as its data list, or next throws NoSuchElementException.
		Iterator<String> itTableName = dataSnapshotList.getNameList().iterator();
		for (Vector<DataViewRow> rows : dataSnapshotList.getDataList()) {
			tabs.loadTab(itTableName.next(), rows);
		}

		// Legends are restored, and the tabs and tags refreshed, only after all tabs are loaded.
		graphPanel.setLegends(dataSnapshotList.getLegends());
		tabs.refreshTabs();
		tabs.refreshTags();
	}

	/**
	 * Method to refresh the tag monitor.
	 */
	public void refreshMonitor()
	{
		TableTagMonitor.getInstance().startMonitor();
	}

	public void startMonitoring()
	{
		// Views are added only for a logged-in user with monitor permission, and only when
		// flushPendingTags returns false. The tabs' own monitoring and refresh run in every case.
		if (UserLoginManager.getInstance().isLoggedIn() && UserLoginManager.getInstance().hasMonitorPermission()) {
			if (!TableTagMonitor.getInstance().flushPendingTags()) {
				TableTagMonitor.getInstance().addMonitoredTags(monitoredViews);
			}
		}

		tabs.startMonitoring();
		tabs.refreshView();
	}

	public void stopMonitoring()
	{
		TableTagMonitor.getInstance().removeTags(monitoredViews);
		// Removing the views from the monitor is followed by saving the layout to preferences.
		viewState.saveState();
	}

	@Override
	/**
	 * Action performed method for the data view to re-instantiate all paused monitors.
	 * @param event Action event whom causes this class and method to fire.
	 */
	public void actionPerformed(ActionEvent event)
	{
		// Called by the shared refresh timer. The views currently marked active are re-added to
		// the monitor together and then marked inactive, so each one is re-added once per timer
		// run.
		List<MonitorHolder> tmp = monitoredViews.stream()
														.filter(c -> c.isActive())
														.collect(Collectors.toList());

		TableTagMonitor.getInstance().addMonitoredTags(tmp);
		tmp.forEach(c -> c.setActive(false));
	}

	/**
	 * @return The shared DataViewPanelAction instance.
	 */
	public static ActionBase getDataModel()
	{
		return DataViewPanelAction.getInstance();
	}

	@Override
	/**
	 * viewChanged method for DataViewPanel. If a project is opened the view state is restored and the view rebuilt.
	 * If it is closed monitoring is stopped, the state saved and the view cleared.
	 * 
	 * @param event The project event whom called this method.
	 */
	public void viewChanged(ProjectEvents.StateEvent<?> event)
	{
		// Only the OPENED and CLOSED states are handled; any other state changes nothing.
		Enum state = (Enum) event.getState();
		if (state == ProjectEvents.DocumentEvent2.DocumentAction.OPENED) {
			// On open, the divider is restored, the I/O view is reopened if its restored flag is
			// set, and the split pane and toolbar are put back.
			viewState.restoreState();
			if (ioViewEnabled) {
				openIOView();
			}
			init();
			tabs.refreshView();
			setToolBar(toolbar);
			revalidate();
		}
		else if (state == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED) {
			// On close, stopMonitoring also saves the layout before the tabs and the graph's
			// legends are reset and the content and toolbar are removed.
			stopMonitoring();
			tabs.reset();
			graphPanel.removeAllLegends();
			if (ioPanel != null) {
				ioPanel.cleanUp();
			}
			hideContent();
			setToolBar((ToolBar)null);
			revalidate();
		}
	}

	@Override
	protected void init()
	{
		// The split pane is added only while a project is open.
		if (ProjectManager.getProject() != null) {
			getContentPane().add(splitPane);
		}
	}

	@Override
	protected void onShow()
	{
		// Runs its setup on the first show after construction or after a hide. initialized is set
		// even when no project is open, and in that case nothing is loaded on that show.
		if (!initialized) {
			initialized = true;

			if (ProjectManager.getProject() != null) {
				loadIfEmpty();
				viewState.restoreState();
				tabs.refreshView();
				TableTagMonitor.getInstance().addMonitoredTags(monitoredViews);
			}
		}
	}

	@Override
	protected void onHide()
	{
		if (initialized) {
			initialized = false;

			TableTagMonitor.getInstance().removeTags(monitoredViews);
			viewState.saveState();
			// Ends any cell edit still in progress in each table before the content is removed.
			tabs.getTables().stream()
						.map(c -> c.getTable().getCellEditor())
						.filter(e -> e != null)
						.forEach(e -> e.stopCellEditing());

			hideContent();
		}
	}
	
	/**
	 * Inner class used to simply save the state of this view.
	 */
	private class ViewStateStore
	{
		/**
		 * Preference node and keys under which the divider location and the three view flags are
		 * stored.
		 */
		private String prefsNodePath = "com.renlalio.apps.pac.desktop.dataview2panel.dataviewpanel";
		private String dividerPrefKey = "DataViewPanel_prefs";
		private String tagViewPrefKey = "tagViewEnabled_prefs";
		private String graphViewPrefKey = "graphViewEnabled_prefs";
		private String ioViewPrefKey = "ioViewEnabled_prefs";
		/**
		 * Divider location kept as a string; null means none has been saved yet.
		 */
		private String savedDividerLocation;

		public ViewStateStore()
		{
			try {
				Preferences prefs = PreferenceNodes.getNode(prefsNodePath);
				// Missing flags default to the tag view on and the graph and I/O views off.
				savedDividerLocation = prefs.get(dividerPrefKey, null);
				tagViewEnabled = prefs.getBoolean(tagViewPrefKey, true);
				graphViewEnabled = prefs.getBoolean(graphViewPrefKey, false);
				ioViewEnabled = prefs.getBoolean(ioViewPrefKey, false);
			}
			catch (AccessControlException e) {
				if (splitPane != null) {
					restoreState();
				}
			}
		}

		public void saveState()
		{
			Preferences prefs = PreferenceNodes.getNode(prefsNodePath);

			// A location of -1 is not stored, so the last saved value stays in place.
			if (splitPane.getDividerLocation(0) != -1) {
				savedDividerLocation = "" + splitPane.getDividerLocation(0);
				prefs.put(dividerPrefKey, savedDividerLocation);
			}

			prefs.putBoolean(tagViewPrefKey, tagViewEnabled);
			prefs.putBoolean(graphViewPrefKey, graphViewEnabled);
			prefs.putBoolean(ioViewPrefKey, ioViewEnabled);
		}

		public void restoreState()
		{
			// Restore the position of the split pane divider.
			if (savedDividerLocation != null) {
				// Restores only the divider, because the view flags are read once in the
				// constructor. With nothing saved, the divider goes 50 pixels in from the panel
				// width, for example 720 for a width of 770.
				splitPane.setDividerLocation(0, Integer.valueOf(savedDividerLocation));
			}
			else {
				splitPane.setDividerLocation(0, Integer.valueOf(getWidth() - 50));
			}
		}
	}
}

/*
 * Builds the data view toolbar: buttons for the shared action instances in separated groups,
 * followed by a status label and a progress bar that follow the graph model's updates. The panel
 * calls applyPanelVisibility and applyStatusVisibility to switch groups of actions and the status
 * items on and off as views are shown or hidden.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import com.jidesoft.status.ProgressStatusBarItem;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;

import unnamed.ToolbarButton;
import unnamed.ToolBar;
import unnamed.TimePointValue;
import unnamed.LegendManager;

/**
 * Class for building a custom toolbar object for our dataviewtoolbar
 */
public class DataViewToolbar extends ToolBar
{
	private Dimension separatorSize;
	private Dimension progressSize;
	private ProgressStatusBarItem progressBar;
	private JLabel statusLabel;

	/**
	 * Constructor for DataViewToolbar
	 */
	public DataViewToolbar()
	{
		super("DataView Toolbar");
		// Fixed sizes for the gaps between button groups and for the progress bar.
		separatorSize = new Dimension(11, 2);
		progressSize = new Dimension(200, 20);
		statusLabel = new JLabel("");
		
		// The progress bar always reports the fixed 200 by 20 size as its preferred size.
		progressBar = new ProgressStatusBarItem() {
			@Override
			public Dimension getPreferredSize()
			{
				return progressSize;
			}
		};
		
		// init adds statusLabel and progressBar, so both must exist before it runs.
		init();

		progressBar.setProgress(0);
		progressBar.setProgressStatus("0%");
		LegendManager.getInstance().getGraphModel().addPropertyChangeListener(new PropertyChangeListener() {
			// Each listener has its own formatter, which shows the hour, minute and second of the
			// displayed time point.
			private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

			@Override
			public void propertyChange(PropertyChangeEvent event)
			{
				// A value update shows the time of the new time point. A buffering update sets the
				// bar to the percentage capped at 100, so 130 shows 100%, while values below 0
				// pass through unchanged. Other properties are ignored.
				if ("prop.value.updated".equals(event.getPropertyName())) {
					TimePointValue tpv = (TimePointValue)event.getNewValue();
					String timeStr = timeFormat.format(tpv.timePoint.time);
					statusLabel.setText("Displaying: " + timeStr);
				}
				else if ("prop.value.buffering".equals(event.getPropertyName())) {
					int percentage = (Integer)event.getNewValue();
					percentage = percentage > 100 ? 100 : percentage;
					progressBar.setProgress(percentage);
					progressBar.setProgressStatus(percentage + "%");
				}
			}
		});
	}

	/**
	 * This method adds all the toolbar buttons and separator objects onto the toolbar.
	 */
	private void init()
	{
		setBorderPainted(true);
		setStretch(true);
		add(new ToolbarButton(ExpandTagViewAction.getInstance()));
		add(new ToolbarButton(ToggleGraphAction.getInstance()));
		add(new ToolbarButton(ToggleIOAction.getInstance()));
		add(new ToolbarButton(ClearEditsAction.getInstance()));
		add(new ToolbarButton(ClearForcesAction.getInstance()));
		add(new ToolbarButton(OpenIOAction.getInstance()));
		addSeparator(separatorSize);
		add(new ToolbarButton(CopySelectionAction.getInstance()));
		add(new ToolbarButton(UndoEditAction.getInstance()));
		add(new ToolbarButton(RedoEditAction.getInstance()));
		add(new ToolbarButton(RemoveSelectedAction.getInstance()));
		add(new ToolbarButton(ExpandAllAction.getInstance()));
		add(new ToolbarButton(CollapseAllAction.getInstance()));
		addSeparator(separatorSize);
		add(new ToolbarButton(RefreshMonitorAction.getInstance()));
		add(new ToolbarButton(StartMonitorAction.getInstance()));
		add(new ToolbarButton(StopMonitorAction.getInstance()));
		addSeparator(separatorSize);
		add(new ToolbarButton(FilterAction.getInstance()));
		addSeparator(separatorSize);
		add(new ToolbarButton(SearchAction.getInstance()));
		// Everything added after this point follows the expansion: the status label, a separator
		// and the progress bar.
		addExpansion();
		add(statusLabel);
		addSeparator(separatorSize);
		add(progressBar);
		addMenuButton();
	}

	/**
	 * This method applies the panel state to the actions that work on the tag panel.
	 * 
	 * @param visible Visibility state whether false or true.
	 */
	protected void applyPanelVisibility(boolean visible)
	{
		// Sets the panel flag on the view toggles and the clear, open I/O and copy actions; the
		// copy action also takes the status flag below.
		ExpandTagViewAction.getInstance().setPanelVisible(visible);
		ToggleGraphAction.getInstance().setPanelVisible(visible);
		ToggleIOAction.getInstance().setPanelVisible(visible);
		ClearEditsAction.getInstance().setPanelVisible(visible);
		ClearForcesAction.getInstance().setPanelVisible(visible);
		OpenIOAction.getInstance().setPanelVisible(visible);

		CopySelectionAction.getInstance().setPanelVisible(visible);
	}

	/**
	 * This method sets the visibility of the edit actions and of the status area.
	 * 
	 * @param visible Visibility state whether false or true.
	 */
	protected void applyStatusVisibility(boolean visible)
	{
		// Switches the edit and tree actions, the status label and the progress bar together. Each
		// call also blanks the label and clears the bar's history.
		CopySelectionAction.getInstance().setStatusVisible(visible);
		UndoEditAction.getInstance().setStatusVisible(visible);
		RedoEditAction.getInstance().setStatusVisible(visible);
		RemoveSelectedAction.getInstance().setStatusVisible(visible);
		ExpandAllAction.getInstance().setStatusVisible(visible);
		CollapseAllAction.getInstance().setStatusVisible(visible);
		statusLabel.setVisible(visible);
		progressBar.setVisible(visible);
		statusLabel.setText("");
		progressBar.clearHistory();
	}
}

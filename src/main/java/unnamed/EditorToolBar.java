/*
 * Builds the HTML editor's toolbar from shared singleton actions plus a memory gauge, and keeps
 * both in step with the editor. The constructor creates the memory bar before init because init
 * adds it to the toolbar. It then subscribes to the content's memory-usage property to update the
 * gauge, and to document view events so that closing a document turns preview off. isInPreviewMode
 * reads the preview toggle's selection state.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.jidesoft.status.ProgressStatusBarItem;
import com.jidesoft.swing.JideToggleButton;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class EditorToolBar extends ToolBar implements ViewListener {
	private JideToggleButton previewButton = null;
	private JideToggleButton treeViewButton = null;
	private JideToggleButton objectIdsButton = null;
	/**
	 * Fixed size passed to addSeparator for the later separators; the earlier separators use the
	 * default size.
	 */
	private Dimension separatorSize = new Dimension(11, 2);
	private ProgressStatusBarItem memoryBar = null;
	private Dimension memoryBarSize = new Dimension(200, 20);
	private HtmlEditorWindow editor;

	public EditorToolBar(HtmlEditorWindow editor) {
		super("HTML Editor Toolbar");
		this.editor = editor;

		// The anonymous subclass pins the preferred size to memoryBarSize, so the gauge stays 200
		// by 20 whatever its status text.
		memoryBar = new ProgressStatusBarItem() {
			@Override
			public Dimension getPreferredSize() {
				return memoryBarSize;
			}
		};

		init();

		memoryBar.setProgress(0);
		memoryBar.setProgressStatus("HMI Memory 0%");

		editor.getContent().addPropertyChangeListener(HTMLEditorContent.MEMORY_USAGE_UPDATED_PROP,
				new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent e) {
						// memory usage as a percentage of the HMI memory limit
						Long newVal = (Long) e.getNewValue();
						double maxMemoryInBytes = 1.6E07;
						// Worked example: 8,000,000 bytes gives 8e6 / 1.6e7 * 100 = 50, shown as
						// "HMI Memory 50.0%" because progress is a double. Usage above 1.6e7 bytes
						// yields values over 100.
						double progress = Math.round(newVal / maxMemoryInBytes * 100);
						memoryBar.setProgress((int) progress);
						memoryBar.setProgressStatus("HMI Memory " + progress + "%");
						// setFlag receives true only when the rounded usage exceeds 100 percent,
						// and false again once usage drops back, so the flag follows every update.
						TransferToPlcAction.getInstance().setFlag(progress > 100, 4);
					}
				});

		// Registers for DocumentEvent2 view events; viewChanged below handles them.
		EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
	}

	@Override
	public void viewChanged(ProjectEvents.StateEvent<?> event) {
		// Only a CLOSED state while preview is on changes anything; clearing the toggle keeps it
		// from staying selected once its document is gone.
		if (event.getState() == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED && previewButton.isSelected()) {
			previewButton.setSelected(false);
		}
	}

	private void init() {
		setBorderPainted(true);

		setStretch(true);

		// PreviewAction casts its event source to JideToggleButton, so it must be bound to a
		// toggle like this one.
		previewButton = new JideToggleButton(PreviewAction.getInstance());
		previewButton.setToolTipText("Preview in Editor");
		add(previewButton);

		ToolbarButton launchButton = new ToolbarButton(LaunchBrowserAction.getInstance());
		launchButton.setToolTipText("Preview in Web Browser");
		add(launchButton);

		addSeparator();

		treeViewButton = new JideToggleButton(TreeViewAction.getInstance());
		// The tree view and object ID toggles start from the editor's current settings rather than
		// unselected.
		treeViewButton.setSelected(HtmlEditorWindow.getInstance().showTreeView());
		treeViewButton.setToolTipText("Toggle Tree View");
		add(treeViewButton);

		objectIdsButton = new JideToggleButton(ObjectIdsAction.getInstance());
		objectIdsButton.setSelected(HtmlEditorWindow.getInstance().showObjectIds());
		objectIdsButton.setToolTipText("Toggle Object IDs");
		add(objectIdsButton);

		addSeparator();

		ToolbarButton addGroupButton = new ToolbarButton(NewGroupAction.getInstance());
		addGroupButton.setToolTipText("Add Group Editor");
		add(addGroupButton);

		ToolbarButton addPageButton = new ToolbarButton(NewPageAction.getInstance());
		addPageButton.setToolTipText("Add Page Editor");
		add(addPageButton);

		addSeparator();

		ToolbarButton configButton = new ToolbarButton(ConfigAction.getInstance());
		configButton.setToolTipText("HMI Editor Configuration");
		add(configButton);

		addSeparator(separatorSize);

		ToolbarButton exportButton = new ToolbarButton(ExportAction.getInstance());
		exportButton.setToolTipText("Export HMI Editor");
		add(exportButton);

		ToolbarButton importButton = new ToolbarButton(ImportAction.getInstance());
		importButton.setToolTipText("Import HMI Editor");
		add(importButton);

		addSeparator(separatorSize);

		ToolbarButton helpButton = new ToolbarButton(HmiHelpAction.getInstance());
		helpButton.setToolTipText("ProductivityHMI Help");
		add(helpButton);

		addSeparator(separatorSize);

		add(memoryBar);

		addExpansion();
		addMenuButton();
	}

	/**
	 * Valid any time after construction, since init always creates previewButton.
	 */
	public boolean isInPreviewMode() {
		return previewButton.isSelected();
	}
}

/*
 * Hosts the task tree in a tool window and keeps it in step with view events. The window is a
 * lazily created singleton, and the task library is loaded when it is first built. Opening a
 * document builds a fresh TaskTreePanel and selects its earliest task, and closing one tears the
 * tree down. Item events patch single task nodes in the existing tree. The panel field is null
 * whenever no tree is shown.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;

import unnamed.ProjectEvents.DocumentEvent2;
import unnamed.ProjectEvents.DocumentEvent2.DocumentAction;
import unnamed.ProjectEvents.ItemEvent2;
import unnamed.ProjectEvents.ItemEvent2.ItemAction;
import unnamed.ProjectEvents.SelectionEvent;
import unnamed.ProjectEvents.StateEvent;

import java.awt.Dimension;

public class TaskManagerPanel extends ToolFrame implements ViewListener {
	private static TaskManagerPanel instance;
	
	/**
	 * Synchronized so that two first callers cannot build two frames; the library is loaded only
	 * on that first call, after construction.
	 */
	synchronized public static TaskManagerPanel getInstance() {
		if (instance == null) {
			instance = new TaskManagerPanel();
			TaskTreePanel.loadTaskLibrary();
		}
		return instance;
	}
	public static ActionBase getAction() {
		return ShowTaskPanelAction.getInstance();
	}
	
	private TaskTreePanel panel;
	
	private TaskManagerPanel() {
		super("Task Management", "Task Management", "Tasks");
		setInitMode(4);
		setInitSide(8);
		setPreferredSize(new Dimension(170, 170));
		setMinimumSize(new Dimension(100, 150));
		// These three event types are the ones viewChanged dispatches on.
		EventBus.addListener(SelectionEvent.class, this);
		EventBus.addListener(DocumentEvent2.class, this);
		EventBus.addListener(ItemEvent2.class, this);
	}
	@Override public void viewChanged(StateEvent<?> event) {
		var state = event.getState();
		if (event instanceof SelectionEvent) {
			if (panel != null)
				panel.followTask((AdcTask)event.getData());
		} else if (event instanceof DocumentEvent2) {
			switch ((DocumentAction)state) {
			case OPENED:
				rebuildPanel();
				selectEarliestTask();
				break;
			case CLOSED:
				hideContent();
				break;
			default:
				break;
			}
		} else if (event instanceof ItemEvent2 && panel != null) {
			switch ((ItemAction)state) {
			case ADDED:
			case SCAN_STATE:
			case RESTORED:
				// Removing before inserting stops a task from appearing twice, and it moves the
				// task to the scan-option group and sequence position it now has.
				var task = (AdcTask)event.getData();
				panel.removeTaskNode(task);
				panel.insertTaskNode(task);
				break;
			case CLOSED:
				panel.removeTaskNode((AdcTask)event.getData());
				break;
			case RENAMED:
			case EDITED:
				panel.updateTaskNode((AdcTask)event.getData());
				break;
			default:
				break;
			}
		
		}
	}
	public void selectEarliestTask() {
		panel.selectEarliestTask();
	}
	
	@Override protected void init() {
		if (ProjectManager.getProject() != null) {
			panel = new TaskTreePanel();
			setToolBar(new TaskManagerToolbar());
			getContentPane().add(panel);
			revalidate();
			repaint();
		}
	}
	/**
	 * Unlike buildContent this does not check for an open project. It clears any existing content
	 * first, so the old tree's listeners are released through destroy.
	 */
	protected void rebuildPanel() {
		if (getContentPane().getComponentCount() != 0)
			hideContent();
		panel = new TaskTreePanel();
		setToolBar(new TaskManagerToolbar());
		getContentPane().add(panel);
		revalidate();
		repaint();
	}
	@Override protected void hideContent() {
		super.hideContent();
		setJMenuBar(null);
		// destroy unregisters the tree's listeners, and nulling the field makes later selection
		// events skip the tree.
		if (panel != null) {
			panel.destroy();
			panel = null;
		}
		revalidate();
		repaint();
	}
}

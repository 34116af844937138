/*
 * Builds the task window's toolbar: buttons for the shared new, edit, delete and new-window task
 * actions, then toggles for the display and follow options, and a trailing menu button.
 */
package unnamed;

public class TaskManagerToolbar extends ColoredCommandBar {
	public TaskManagerToolbar() {
		super("Task Manager Toolbar");
		add(new ToolbarButton(NewTaskAction.getInstance()));
		add(new ToolbarButton(EditTaskAction.getInstance()));
		add(new ToolbarButton(DeleteTaskAction.getInstance()));
		add(new ToolbarButton(NewWindowTaskAction.getInstance()));
		addSeparator();
		add(new ToggleButton(DisplayOptions.getInstance()));
		add(new ToggleButton(SyncOptions.getInstance()));
		addMenuButton();
	}
}

/*
 * Internal frame that hosts a LadderTaskPanel for one AdcTask and keeps its title matched to the
 * task name. destroy undoes the listener wiring, so the task no longer holds a listener that
 * references this frame.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;

public class TaskInternalFrame extends JInternalFrame {

	LadderTaskPanel controller;
	AdcTask task;

	PropertyChangeListener titleListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String newTitle = (String) evt.getNewValue();
			TaskInternalFrame.this.setTitle(newTitle);
			// The rename event is posted only by the frame that is currently selected.
			if (TaskInternalFrame.this.isSelected()) {
				EventBus.post(new ProjectEvents.ItemEvent2(
						TaskInternalFrame.this.controller.getTask(),
						ProjectEvents.ItemEvent2.ItemAction.RENAMED));
			}
		}
	};

	public TaskInternalFrame(AdcTask task, boolean enabled) {

		super(task.getTaskName(), true, true, true, true);
		setOpaque(true);

		this.task = task;

		controller = new LadderTaskPanel(task, enabled);

		setJMenuBar((JMenuBar) controller.getMonitorView());

		addInternalFrameListener(controller);

		controller.setup();

		setFrameIcon(new ImageIcon(ResourceLoader.loadImage("apps/images/task_editor.png")));

		task.addPropertyChangeListener("TaskName", titleListener);

		add(controller, "Center");
	}

	public LadderTaskPanel getController() {
		return controller;
	}

	@Override
	public void addNotify() {
		// Clears the inherited closed flag whenever the frame is added again, so a later destroy
		// disposes it.
		isClosed = false;
		super.addNotify();
	}

	public void display(boolean maximize) {
		setVisible(true);

		try {
			// An iconified frame is restored before it is selected and maximized; a vetoed change
			// is printed and the frame is still brought to the front.
			if (isIcon) {
				setIcon(false);
			}

			setSelected(true);
			setMaximum(maximize);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}

		moveToFront();
	}

	void destroy() {
		removeInternalFrameListener(controller);
		task.removePropertyChangeListener("TaskName", titleListener);

		controller.teardown();
		// After this, getController returns null.
		task = null;
		controller = null;

		if (!isClosed) {
			dispose();
		}
	}
}

/*
 * Hosts the ladder editor for one task: a scroll pane over a row model, plus a toolbar controller
 * bound to it in both directions. The constructor builds the view; setup() registers this panel
 * with several global event sources and teardown() removes exactly those registrations, so the two
 * must be called in pairs or the panel stays referenced. Project, validation and property events
 * arrive in viewChanged and propertyChange and are turned into view updates. Ancestor and
 * internal-frame callbacks pause or resume monitoring, enable the model, and keep the static
 * activePanel pointing at the frame that is active.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import unnamed.ProjectEvents.StateEvent;

public class LadderTaskPanel extends JPanel implements Saveable, ViewListener, PropertyChangeListener, AncestorListener, InternalFrameListener
{

	/**
	 * Most queries go through this pane, either via getModel().getModel() for scroll and selection
	 * bounds or via getDocument() for the task and breakpoints.
	 */
	private LadderScrollPane ladderView;
	/**
	 * Shared by every instance; set when a frame is activated and cleared when any frame is
	 * deactivated, so it is null while no ladder frame has focus.
	 */
	private static LadderTaskPanel activePanel;

	/**
	 * Created in the constructor and destroyed in teardown(); calls on it after teardown() go to a
	 * destroyed toolbar.
	 */
	private GridToolbar controller;

	/**
	 * Registered class-wide on AdcTag for "defaultformat", so it fires for changes on any tag; it
	 * redraws only when isOn() returns TRUE, and a null result counts as off.
	 */
	private PropertyChangeListener defaultFormatListener = new PropertyChangeListener()
	{
		@Override
		public void propertyChange(PropertyChangeEvent ev)
		{
			Boolean on = controller.isOn();
			if (on != null && on)
			{
				ladderView.update();
			}
		}
	};

	/**
	 * Receives instruction actions fired from anywhere in the application and acts only while this
	 * panel's model is ready, then inserts a new instruction of the same class through a one-off
	 * action that is performed with a null event and released right away.
	 */
	private ActionExecutedListener instructionListener = new ActionExecutedListener()
	{

		@Override
		public void actionExecuted(ActionExecutedEvent kb)
		{
			if (isActive())
			{
				AdcInstruction inst = ((InstructionAction) kb.getSource()).getAdcInstruction();
				InsertInstructionAction insertInstructionAction = new InsertInstructionAction(inst.getClass());
				insertInstructionAction.performAction((ActionEvent) null);
				insertInstructionAction.release();
			}
		}
	};

	public static LadderTaskPanel getActivePanel()
	{
		return activePanel;
	}

	/**
	 * The assert only runs when assertions are enabled. Order matters: the model selects the
	 * task's program-counter row before the view exists, and the toolbar is bound to the view and
	 * registered back on it before the first update().
	 */
	public LadderTaskPanel(AdcTask task, boolean monitorOn)
	{
		super(new BorderLayout(0, 0));
		assert (task != null);
		ProjectManager.track(task);
		this.addAncestorListener(this);
		LadderTableModel rtm = new LadderTableModel(task);
		rtm.setSelectedRow(task.getProgramCounter());

		ladderView = new LadderScrollPane(rtm);
		ladderView.setColors(task.getBackgroundColor(), task.getWireColor());

		add(ladderView, BorderLayout.CENTER);
		controller = new GridToolbar(ladderView.getDisplaySettings(), task, monitorOn);
		controller.bindTo(ladderView);
		ladderView.setZoomListener(controller);

		ladderView.update();
		ladderView.getModel().getModel().setPosition(0, 0); // Scroll corner to top left
		// A cursor moved or a selection made in the active view is reported as on activation.
		ladderView.getModel().addChangeListener(e -> {
			if (activePanel == this && "draw".equals(e.getSource()) && ladderView.getModel().getModel().getStartRow() >= 0)
				postSelection();
		});
	}

	public LadderScrollPane getLadderView()
	{
		return ladderView;
	}

	/**
	 * Takes element 0 of the scroll position array returned by the row model.
	 */
	public int getScrollOffset()
	{
		return ladderView.getModel().getModel().getScrollPosition()[0];
	}

	public Map<String, Breakpoint> getBreakPoints()
	{
		return ladderView.getDocument().getBreakPoints();
	}

	@Override
	public void saveState()
	{
	}

	/**
	 * Every registration here keeps a reference to this panel or one of its listeners; teardown()
	 * undoes each one.
	 */
	public void setup()
	{
		// Enable the cut, copy, paste and insert actions
		CutAction.getInstance().setEnabled(true);
		CopyAction.getInstance().setEnabled(true);
		PasteAction.getInstance().setEnabled(true);
		InsertAction.getInstance().setEnabled(true);

		AdcTag.classAddPropertyChangeListener("defaultformat", defaultFormatListener);
		InstructionAction.addListener(instructionListener);

		// All five event classes are delivered to viewChanged.
		EventBus.addListener(ProjectEvents.EditorEvent.class, this);
		EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
		EventBus.addListener(ProjectEvents.FloatEvent.class, this);
		EventBus.addListener(ProjectEvents.ValidationEvent2.class, this);
		EventBus.addListener(ProjectEvents.ItemEvent2.class, this);

		// Online, State and monitorPerm property changes are all handled in propertyChange below.
		OnlineState.AddPropertyChangeListener(this);
		PlcManager.addListener(this);
		UserLoginManager.getInstance().addPropertyChangeListener("monitorPerm", this);
	}

	public void teardown()
	{

		AdcTag.classRemovePropertyChangeListener("defaultformat", defaultFormatListener);
		InstructionAction.removeListener(instructionListener);

		// One call drops the five ViewEvents registrations from setup() together.
		EventBus.removeFromAll(this);
		OnlineState.RemovePropertyChangeListener(this);
		PlcManager.removeListener(this);

		controller.destroy();
		UserLoginManager.getInstance().removePropertyChangeListener("monitorPerm", this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e)
	{
		final String name = e.getPropertyName();
		if ((name.equals("Online") || "monitorPerm".equals(name)))
		{
			// The new value is cast straight to Boolean; the second argument is false here, while
			// the ENABLE_MONITOR option in applyOptions passes true.
			boolean newval = (Boolean) e.getNewValue();
			controller.setMonitor(newval, false);
		}
		else if (name.equals("State"))
		{
			// A State change re-derives the view mode through updateEditMode().
			updateEditMode();
		}
	}

	/**
	 * Validation and item events are handled even when the model is not ready; every other event
	 * is dropped unless isActive(). Of those, only a FloatEvent sent by any LadderScrollPane is
	 * used, as a zoom factor.
	 */
	@Override
	public void viewChanged(StateEvent<?> event)
	{
		Object sender = event.getData();
		Enum<?> cause = (Enum<?>) event.getState();

		if (event instanceof ProjectEvents.ValidationEvent2)
		{
			// A STYLE validation event carries a map of option keys to values; other aspects only
			// trigger a redraw.
			if (cause == ProjectEvents.ValidationEvent2.ValidationAspect.STYLE)
				applyOptions((Map<?, ?>) event.getData());
			else
				ladderView.update();
		}
		else if (event instanceof ProjectEvents.ItemEvent2)
		{
			// The sender is compared by identity with this panel's task, so edits to other tasks
			// are ignored.
			if (cause == ProjectEvents.ItemEvent2.ItemAction.EDITED && sender == getTask())
			{
				AdcTask task = getTask();
				ladderView.setColors(task.getBackgroundColor(), task.getWireColor());
				ladderView.update();
			}
		}
		else if (!isActive())
		{
			return;
		}
		else if ((event instanceof ProjectEvents.FloatEvent) && (sender instanceof LadderScrollPane))
		{
			Float zoomFloat = ((ProjectEvents.FloatEvent) event).getFloatValue();
			ladderView.setZoom(zoomFloat.doubleValue());
		}
	}

	/**
	 * Each recognised key is sent to one setter on the view or the toolbar with its value cast to
	 * the expected type, and unknown keys are ignored. Example: {"LADDER_LINE_STYLE"=2} leads to
	 * setGridMode(2); a value of the wrong type throws ClassCastException.
	 */
	private void applyOptions(Map<?, ?> values)
	{
		for (Object key : values.keySet())
		{
			Object value = values.get(key);
			if (key.equals("USE_BLOCKFILL_CONTACT_STATES"))
			{
				ladderView.setShowInstComment((Boolean) value);
			}
			if (key.equals("LADDER_LINE_STYLE"))
			{
				ladderView.setGridMode((Integer) value);
			}
			else if (key.equals("LADDER_LINE_THICKNESS"))
			{
				ladderView.setLadderLineThickness(((Integer) value));
			}
			else if (key.equals("WRAPS_TAG_NAME"))
			{
				ladderView.setWrapsTagName((Boolean) value);
			}
			else if (key.equals("TAG_NAME_CHARS_PER_LINE"))
			{
				ladderView.setTagNameCharsPerLine(((Integer) value));
			}
			else if (key.equals("SHOW_TASK_COMMENT"))
			{
				controller.setShowTaskComment((Boolean) value);
			}
			else if (key.equals("SHOW_RUNG_COMMENT"))
			{
				controller.setShowRungComment((Boolean) value);
			}
			else if (key.equals("SHOW_INST_COMMENT"))
			{
				controller.setShowInstComment((Boolean) value);
			}
			else if (key.equals("SHOW_TAG_NAME"))
			{
				controller.setShowTagName((Boolean) value);
			}
			else if (key.equals("SHOW_BLOCK_DETAIL"))
			{
				controller.setShowBlockDetail((Boolean) value);
			}
			else if (key.equals("SHOW_TAG_DETAIL"))
			{
				controller.setShowTagDetail((Boolean) value);
			}
			else if (key.equals("ENABLE_MONITOR"))
			{
				controller.setMonitor((Boolean) value, true);
			}
			else if (key.equals("ALT_BACKGROUND"))
			{
				ladderView.setShowAltBackground((Boolean) value);
			}

			else if (key.equals("DEFAULT_TYPEFACE"))
			{
				ladderView.setDefaultTypeface((DisplaySettings.TextStyle) value);
			}
			else if (key.equals("TAG_NAME_TYPEFACE"))
			{
				ladderView.setTagNameTypeface((DisplaySettings.TextStyle) value);
			}

			else if (key.equals("TASK_COMMENT_TYPEFACE"))
			{
				ladderView.setTaskCommentTypeface((DisplaySettings.TextStyle) value);
			}
			else if (key.equals("RUNG_COMMENT_TYPEFACE"))
			{
				ladderView.setRungCommentTypeface((DisplaySettings.TextStyle) value);

			}
			else if (key.equals("INST_COMMENT_TYPEFACE"))
			{
				ladderView.setInstCommentTypeface((DisplaySettings.TextStyle) value);

			}
			else if (key.equals("TAG_COMMENT_TYPEFACE"))
			{
				ladderView.setTagCommentTypeface((DisplaySettings.TextStyle) value);

			}
			else if (key.equals("TAG_SYSTEM_ID_TYPEFACE"))
			{
				ladderView.setTagSystemIdTypeface((DisplaySettings.TextStyle) value);
			}
			else if (key.equals("TAG_WIRING_TYPEFACE"))
			{
				ladderView.setTagWiringTypeface((DisplaySettings.TextStyle) value);
			}

		}
	}

	public LevelControl getMonitorView()
	{
		return controller;
	}

	public void setScrollPosition(int row, int column)
	{
		ladderView.getModel().getModel().setPosition(row, column);
	}

	/**
	 * The document's selected row is always set, even to a negative value, but the model selection
	 * is changed only for row >= 0; the row header is repainted in both cases.
	 */
	public void selectRung(int row)
	{
		ladderView.getDocument().setSelectedRow(row);
		if (row >= 0)
		{
			ladderView.getModel().getModel().selectRung(row);
		}
		ladderView.getRowHeader().repaint();
	}

	/**
	 * Means the model is ready, which is not the same as being the static activePanel.
	 */
	public boolean isActive()
	{
		return ladderView.isModelReady();
	}

	public void suspendLadder()
	{
		ladderView.pauseMonitor();
	}

	/**
	 * When the monitor was paused and the PLC is not online, the toolbar is switched off before
	 * monitoring resumes.
	 */
	public void resumeLadder()
	{
		if (ladderView.isMonitorPaused() && !OnlineState.isOnline())
			controller.setOn(false);
		ladderView.resumeMonitor();
	}

	/**
	 * Returns null when there is no task; otherwise the task's program is cast to a ladder
	 * program.
	 */
	public AdcRllLadderProgram getProgram()
	{
		return getTask() == null ? null : (AdcRllLadderProgram) getTask().getProgram();
	}

	/**
	 * Monitoring follows visibility in the component tree: it resumes and re-derives the edit mode
	 * when the panel is added, and pauses when the panel is removed.
	 */
	@Override
	public void ancestorAdded(AncestorEvent event)
	{
		ladderView.resumeMonitor();
		updateEditMode();
	}

	@Override
	public void ancestorRemoved(AncestorEvent event)
	{
		ladderView.pauseMonitor();
	}

	@Override
	public void ancestorMoved(AncestorEvent event)
	{
	}

	/**
	 * An iconified frame keeps its model disabled. The posted SelectionEvent carries the current
	 * selection bounds so that other views can sync to this task.
	 */
	@Override
	public void internalFrameActivated(InternalFrameEvent evt)
	{
		activePanel = this;
		ladderView.setModelEnabled(!evt.getInternalFrame().isIcon());
		postSelection();
	}

	private void postSelection()
	{
		RowModel rtm = ladderView.getModel().getModel();
		EventBus.post(new ProjectEvents.SelectionEvent(getTask(), rtm.getStartRow(), rtm.getStartColumn(), rtm.getEndRow(), rtm.getEndColumn()));
	}

	@Override
	public void internalFrameClosed(InternalFrameEvent evt)
	{
	}

	@Override
	public void internalFrameClosing(InternalFrameEvent evt)
	{
	}

	@Override
	public void internalFrameDeactivated(InternalFrameEvent evt)
	{
		// An empty SelectionEvent tells listeners that no ladder selection is current.
		activePanel = null;
		ladderView.setModelEnabled(false);
		EventBus.post(new ProjectEvents.SelectionEvent());
	}

	@Override
	public void internalFrameDeiconified(InternalFrameEvent evt)
	{
		// After de-iconifying, the model is enabled only if the frame is also selected.
		ladderView.setModelEnabled(evt.getInternalFrame().isSelected());
	}

	@Override
	public void internalFrameIconified(InternalFrameEvent evt)
	{
		ladderView.setModelEnabled(false);
	}

	@Override
	public void internalFrameOpened(InternalFrameEvent evt)
	{
		// Every newly opened frame starts with the monitor switched on.
		controller.setMonitor(true, false);
	}

	public AdcTask getTask()
	{
		return (AdcTask) ladderView.getDocument().getProgramSource();
	}

	/**
	 * A task that is not editable always gets 3 instead of the PLC state. The mode is left
	 * unchanged when the state is 2 and the scan option is 3. Example: an editable task with PLC
	 * state 2 and scan option 1 gets setViewMode(2); the same task with scan option 3 keeps its
	 * current mode.
	 */
	private void updateEditMode()
	{
		final AdcTask task = getTask();
		final int state = task.isEditable() ? PlcManager.getPlcStateOrInit() : 3;
		boolean preserve = state == 2 && task.getScanOption() == 3;
		if (!preserve)
		{
			ladderView.setViewMode(state);
		}
	}

}

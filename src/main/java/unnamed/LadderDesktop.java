/*
 * Hosts the ladder editor windows, one internal frame per task, and keeps them in step with
 * project, tag and action events. The constructor wires listeners on window actions, tag
 * properties and the event bus; these arrive at syncSelection, showFrame, selectFrame,
 * refreshAllFrames and viewChanged. Frames are looked up by task with findFrame, built with
 * createFrame, or reused through getOrCreateFrame. A closed frame is not dropped: it is parked in
 * closedFrames so it can be re-added for the same task, until a task or document close event
 * destroys it. The maximized flag is shared by all frames, so a new or reopened frame takes the
 * size state of the last one that changed.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanelAction;
import com.renlalio.common.model.instruction.AdcInst_COMP;
import com.renlalio.common.model.instruction.AdcInst_NC;
import com.renlalio.common.model.instruction.AdcInst_NCE;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInst_NOE;
import com.renlalio.common.model.instruction.AdcInst_OUT;
import com.renlalio.common.model.instruction.AdcInst_RST;
import com.renlalio.common.model.instruction.AdcInst_SET;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class LadderDesktop
  extends ManagedDesktopPane
  implements ViewListener
{
  /**
   * Last value of any frame's "maximum" property; starts true, so the first frame is shown
   * maximized.
   */
  private boolean maximized = true;
  /**
   * Registered selection dispatchers in the order they were added; only the first one can trigger
   * a repaint through refreshIfFirst.
   */
  private ArrayList<Object> observers = new ArrayList();
  /**
   * Frames that were closed, keyed by their task, held so findFrame can still return them for
   * reopening.
   */
  private HashMap<AdcTask, TaskInternalFrame> closedFrames = new HashMap();
  
  public LadderDesktop()
  {
    // The desktop itself does not take focus; the key bindings below are installed on its input
    // map for use while a child has focus.
    setFocusable(false);
    bindKeyMappings();
    
    // Every window action listener only reacts after the action has run, so it sees the state that
    // action left.
    WindowNewAction.getInstance().addActionExecutedListener(new ActionExecutedListener()
    {
      public void actionExecuted(ActionExecutedEvent event)
      {
        LadderDesktop.this.syncSelection();
      }
    });
    NewWindowTaskAction.getInstance().addActionExecutedListener(new ActionExecutedListener()
    {
      public void actionExecuted(ActionExecutedEvent event)
      {
        LadderDesktop.this.showFrame(NewWindowTaskAction.getInstance().getTask());
      }
    });
    WindowNextAction.getInstance().addActionExecutedListener(new ActionExecutedListener()
    {
      public void actionExecuted(ActionExecutedEvent event)
      {
        LadderDesktop.this.selectFrame(true);
      }
    });
    WindowPrevAction.getInstance().addActionExecutedListener(new ActionExecutedListener()
    {
      public void actionExecuted(ActionExecutedEvent event)
      {
        LadderDesktop.this.selectFrame(false);
      }
    });
    
    // Switches the legacy logger off globally, for the whole application, whenever a desktop is
    // built.
    LegacyLogger.enabled = false;
    
    // One shared listener: a change to any of the four tag properties below, on any tag, redraws
    // every visible frame.
    PropertyChangeListener refreshAction = new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent e)
      {
        LadderDesktop.this.refreshAllFrames();
      }
    };
    AdcTag.classAddPropertyChangeListener("deleted", refreshAction);
    AdcTag.classAddPropertyChangeListener("tagname", refreshAction);
    AdcTag.classAddPropertyChangeListener("comment", refreshAction);
    AdcTag.classAddPropertyChangeListener("wiringlabel", refreshAction);
    
    // Registers this desktop for the three event classes that viewChanged branches on.
    EventBus.addListener(ProjectEvents.ItemEvent2.class, this);
    EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
    EventBus.addListener(ProjectEvents.ComponentEvent2.class, this);
  }
  
  /**
   * Scans every frame on the desktop and keeps the last one whose task is the same object, so
   * identity matters and not equals. Each frame is cast to TaskInternalFrame, so any other frame
   * type here fails the cast. Only when no open frame matches does it fall back to a parked closed
   * frame; null means the task has no frame at all.
   */
  private TaskInternalFrame findFrame(AdcTask task)
  {
    TaskInternalFrame frame = null;
    JInternalFrame[] frames = getAllFrames();
    for (int i = 0; i < frames.length; i++)
    {
      TaskInternalFrame iframe = (TaskInternalFrame)frames[i];
      if (iframe.getController().getTask() == task) {
        frame = iframe;
      }
    }
    if (frame == null) {
      frame = closedFrames.get(task);
    }
    return frame;
  }
  
  /**
   * The listener below captures both task and frame, so the closed frame is stored under the task
   * it was built for.
   */
  private TaskInternalFrame createFrame(AdcTask task, boolean uncolored)
  {
    TaskInternalFrame frame = new TaskInternalFrame(task, uncolored);
    
    // closed frames are kept so they can be reopened for the same task
    frame.addInternalFrameListener(new InternalFrameAdapter()
    {
      public void internalFrameClosed(InternalFrameEvent e)
      {
        closedFrames.put(task, frame);
      }
    });
    // Any frame leaving or entering the maximum state updates the shared flag read by showFrame
    // and getOrCreateFrame.
    frame.addPropertyChangeListener("maximum", event -> maximized = ((Boolean)event.getNewValue()).booleanValue());
    // initializeDesktop runs only when the desktop is still empty, that is, before the first frame
    // is added.
    if (getComponentCount() == 0) {
      initializeDesktop();
    }
    add(frame);
    registerFrame(frame);
    
    return frame;
  }
  
  /**
   * Iconified frames are skipped; their ladder views are not updated until a later refresh.
   */
  public void refreshAllFrames()
  {
    JInternalFrame[] frames = getAllFrames();
    for (JInternalFrame fe : frames) {
      if (!fe.isIcon()) {
        ((TaskInternalFrame)fe).getController().getLadderView().update();
      }
    }
  }
  
  public void refreshFrame(AdcTask task)
  {
    TaskInternalFrame frame = findFrame(task);
    // findFrame can return a frame from closedFrames, so the closed check keeps a parked frame
    // from being updated.
    if ((frame != null) && (!frame.isIcon()) && (!frame.isClosed())) {
      frame.getController().getLadderView().update();
    }
  }
  
  /**
   * Picks one of three outcomes: with no tasks it starts a new task, with tasks but no active
   * panel it selects the earliest task, and otherwise it shows the active panel's task.
   */
  private void syncSelection()
  {
    if (ProjectManager.getProject().getTasks().isEmpty()) {
      NewTaskAction.getInstance().execute();
    } else if (LadderTaskPanel.getActivePanel() == null) {
      TaskManagerPanel.getInstance().selectEarliestTask();
    } else {
      showFrame(LadderTaskPanel.getActivePanel().getTask());
    }
  }
  
  /**
   * Builds a new frame on every call, without checking findFrame, and displays it in the shared
   * size state.
   */
  private void showFrame(AdcTask task)
  {
    createFrame(task, false).display(maximized);
  }
  
  /**
   * An existing open frame is reused as is; a parked closed frame is added back to the desktop but
   * stays in closedFrames; only a task with neither gets a new frame, and uncolored is used only
   * in that case. The frame is always displayed afterwards.
   */
  private TaskInternalFrame getOrCreateFrame(AdcTask task, boolean uncolored)
  {
    TaskInternalFrame frame = findFrame(task);
    if (frame == null) {
      frame = createFrame(task, uncolored);
    } else if (frame.isClosed()) {
      add(frame);
    }
    frame.display(maximized);
    
    return frame;
  }
  
  /**
   * A set is used because a reopened frame can be both on the desktop and still in closedFrames;
   * it is counted once.
   */
  private Set<TaskInternalFrame> allFrameSet()
  {
    Set<TaskInternalFrame> set = new HashSet();
    
    JInternalFrame[] frames = getAllFrames();
    for (JInternalFrame f : frames) {
      set.add((TaskInternalFrame)f);
    }
    set.addAll(closedFrames.values());
    
    return set;
  }
  
  /**
   * The result includes parked closed frames, not just the ones currently visible.
   */
  public Vector<LadderTaskPanel> getOpenEditors()
  {
    Vector<LadderTaskPanel> ret = new Vector();
    for (TaskInternalFrame f : allFrameSet()) {
      ret.add(f.getController());
    }
    return ret;
  }
  
  private void bindKeyMappings()
  {
    // Each binding has two halves: the input map sends a keystroke to a key object and the action
    // map sends that key to the action. Keys here are Integers, strings or class objects; a
    // keystroke works only if its key is also in the action map.
    InputMap keyPresses = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap actions = getActionMap();
    
    // Plain keys: the key code is used as the map key and is passed to CursorKeyAction, so one
    // action class serves all six.
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), Integer.valueOf(KeyEvent.VK_LEFT));
    actions.put(Integer.valueOf(KeyEvent.VK_LEFT), new CursorKeyAction(KeyEvent.VK_LEFT));
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), Integer.valueOf(KeyEvent.VK_RIGHT));
    actions.put(Integer.valueOf(KeyEvent.VK_RIGHT), new CursorKeyAction(KeyEvent.VK_RIGHT));
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), Integer.valueOf(KeyEvent.VK_UP));
    actions.put(Integer.valueOf(KeyEvent.VK_UP), new CursorKeyAction(KeyEvent.VK_UP));
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), Integer.valueOf(KeyEvent.VK_DOWN));
    actions.put(Integer.valueOf(KeyEvent.VK_DOWN), new CursorKeyAction(KeyEvent.VK_DOWN));
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), Integer.valueOf(KeyEvent.VK_HOME));
    actions.put(Integer.valueOf(KeyEvent.VK_HOME), new CursorKeyAction(KeyEvent.VK_HOME));
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), Integer.valueOf(KeyEvent.VK_END));
    actions.put(Integer.valueOf(KeyEvent.VK_END), new CursorKeyAction(KeyEvent.VK_END));
    
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_DOWN_MASK), "Select Program Begin");
    actions.put("Select Program Begin", new SelectProgramRangeAction("Select Program Begin"));
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_DOWN_MASK), "Select Program End");
    actions.put("Select Program End", new SelectProgramRangeAction("Select Program End"));
    
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), HomeActionTarget.class);
    actions.put(HomeActionTarget.class, new HomeActionTarget());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), EndActionTarget.class);
    actions.put(EndActionTarget.class, new EndActionTarget());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK), UpActionTarget.class);
    actions.put(UpActionTarget.class, new UpActionTarget());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK), DownActionTarget.class);
    actions.put(DownActionTarget.class, new DownActionTarget());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK), ResetLatchAction.class);
    actions.put(ResetLatchAction.class, new ResetLatchAction());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK), SetCoilAction.class);
    actions.put(SetCoilAction.class, new SetCoilAction());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_DOWN_MASK), ShiftHomeAction.class);
    actions.put(ShiftHomeAction.class, new ShiftHomeAction());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_DOWN_MASK), ToggleOutputAction.class);
    actions.put(ToggleOutputAction.class, new ToggleOutputAction());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.SHIFT_DOWN_MASK), ShiftPageUpAction.class);
    actions.put(ShiftPageUpAction.class, new ShiftPageUpAction());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.SHIFT_DOWN_MASK), ShiftPageDownAction.class);
    actions.put(ShiftPageDownAction.class, new ShiftPageDownAction());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK), "SelectAll");
    actions.put("SelectAll", new SelectAllAction());
    
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), InsertSubrungAction.class);
    actions.put(InsertSubrungAction.class, InsertSubrungAction.getInstance());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK), CutAction.class);
    actions.put(CutAction.class, EditAction.getCut());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), CopyAction.class);
    actions.put(CopyAction.class, EditAction.getCopy());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), PasteAction.class);
    actions.put(PasteAction.class, EditAction.getPaste());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "Delete");
    actions.put("Delete", LadderDeleteAction.getInstance());
    
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), DeleteLeftAction.class);
    actions.put(DeleteLeftAction.class, DeleteLeftAction.getInstance());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), DeleteRightAction.class);
    actions.put(DeleteRightAction.class, DeleteRightAction.getInstance());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), DeleteUpAction.class);
    actions.put(DeleteUpAction.class, DeleteUpAction.getInstance());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), DeleteDownAction.class);
    actions.put(DeleteDownAction.class, DeleteDownAction.getInstance());
    
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_DOWN_MASK), LeftAction.class);
    actions.put(LeftAction.class, LeftAction.getInstance());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_DOWN_MASK), RightAction.class);
    actions.put(RightAction.class, RightAction.getInstance());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_DOWN_MASK), WireUpAction.class);
    actions.put(WireUpAction.class, WireUpAction.getInstance());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK), MoveDownAction.class);
    actions.put(MoveDownAction.class, MoveDownAction.getInstance());
    
    // These two keystrokes are read from each action's own accelerator value, so the binding
    // follows whatever key the action declares.
    Action action = InsertRungsAction.getInstance(true);
    keyPresses.put((KeyStroke)action.getValue("AcceleratorKey"), "InsertRungBefore");
    actions.put("InsertRungBefore", action);
    action = InsertRungsAction.getInstance(false);
    keyPresses.put((KeyStroke)action.getValue("AcceleratorKey"), "InsertRungAfter");
    actions.put("InsertRungAfter", action);
    
    // Bindings created with true as the third argument fire when the key is released, not when it
    // is pressed.
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0, true), AdcInst_NO.class);
    actions.put(AdcInst_NO.class, 
      new InsertInstructionAction(AdcInst_NO.class));
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, InputEvent.SHIFT_DOWN_MASK, true), "NOERising");
    actions.put("NOERising", 
      new InsertInstructionAction(AdcInst_NOE.class));
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, InputEvent.CTRL_DOWN_MASK, true), "NOEFalling");
    // The same instruction class as the binding above, with setEdgeType called with 1 on the
    // inserted instruction; the compare bindings below pass a setCompareType value in the same
    // way.
    actions.put("NOEFalling", 
      new InsertInstructionAction(AdcInst_NOE.class, "setEdgeType", 
      Integer.valueOf(1)));
    
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, true), AdcInst_NC.class);
    actions.put(AdcInst_NC.class, 
      new InsertInstructionAction(AdcInst_NC.class));
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.SHIFT_DOWN_MASK, true), "NCERising");
    actions.put("NCERising", 
      new InsertInstructionAction(AdcInst_NCE.class));
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.CTRL_DOWN_MASK, true), "NCEFalling");
    actions.put("NCEFalling", 
      new InsertInstructionAction(AdcInst_NCE.class, "setEdgeType", 
      Integer.valueOf(1)));
    
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0, true), AdcInst_OUT.class);
    actions.put(AdcInst_OUT.class, 
      new InsertInstructionAction(AdcInst_OUT.class));
    
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, true), AdcInst_SET.class);
    actions.put(AdcInst_SET.class, 
      new InsertInstructionAction(AdcInst_SET.class));
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, InputEvent.SHIFT_DOWN_MASK, true), AdcInst_RST.class);
    actions.put(AdcInst_RST.class, 
      new InsertInstructionAction(AdcInst_RST.class));
    
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0, true), "CompareEQ");
    actions.put("CompareEQ", 
      new InsertInstructionAction(AdcInst_COMP.class));
    keyPresses.put(KeyStroke.getKeyStroke('1', InputEvent.SHIFT_DOWN_MASK, true), "CompareNE");
    actions.put("CompareNE", new InsertInstructionAction(
      AdcInst_COMP.class, "setCompareType", Integer.valueOf(1)));
    keyPresses.put(KeyStroke.getKeyStroke(',', InputEvent.SHIFT_DOWN_MASK, true), "CompareLT");
    actions.put("CompareLT", 
      new InsertInstructionAction(AdcInst_COMP.class, 
      "setCompareType", Integer.valueOf(4)));
    keyPresses.put(KeyStroke.getKeyStroke('.', InputEvent.SHIFT_DOWN_MASK, true), "CompareGT");
    actions.put("CompareGT", new InsertInstructionAction(
      AdcInst_COMP.class, "setCompareType", Integer.valueOf(2)));
    keyPresses.put(KeyStroke.getKeyStroke(',', InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, true), "CompareLE");
    actions.put("CompareLE", 
      new InsertInstructionAction(AdcInst_COMP.class, 
      "setCompareType", Integer.valueOf(5)));
    keyPresses.put(KeyStroke.getKeyStroke('.', InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, true), "CompareGE");
    actions.put("CompareGE", new InsertInstructionAction(
      AdcInst_COMP.class, "setCompareType", Integer.valueOf(3)));
    
    keyPresses.put(KeyStroke.getKeyStroke('/', 0, true), InsertContactAction.class);
    actions.put(InsertContactAction.class, new InsertContactAction());
    
    // Two keystrokes share one key, so both run the same NextElementAction.
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK, true), NextElementAction.class);
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true), NextElementAction.class);
    actions.put(NextElementAction.class, new NextElementAction());
    
    char[] azchar = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 
      'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z' };
    // Each letter is bound as typed, in lower and upper case, all to the same ShortcutMenuAction;
    // the typed character follows the current keyboard layout, and the dialog opened on it, after
    // its typed event, receives the keys that follow.
    for (int i = 0; i < azchar.length; i++)
    {
      char c = Character.valueOf(azchar[i]).charValue();
      keyPresses.put(KeyStroke.getKeyStroke(Character.valueOf(c), 0), ShortcutMenuAction.class);
      keyPresses.put(KeyStroke.getKeyStroke(Character.valueOf(Character.toUpperCase(c)), 0), ShortcutMenuAction.class);
    }
    actions.put(ShortcutMenuAction.class, new ShortcutMenuAction());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), DataViewPanelAction.class);
    actions.put(DataViewPanelAction.class, 
      DataViewPanelAction.getInstance());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.SHIFT_DOWN_MASK), TransferToPlcAction.class);
    actions.put(TransferToPlcAction.class, TransferToPlcAction.getInstance());
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.CTRL_DOWN_MASK), TransferFromPlcAction.class);
    actions.put(TransferFromPlcAction.class, TransferFromPlcAction.getInstance());
    
    // These five get only input map entries; they work only if the action map, or a parent map,
    // already holds actions under these names.
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), "close");
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), "restore");
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), "minimize");
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), "maximize");
    keyPresses.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), "selectPreviousFrame");
  }
  
  /**
   * The event class picks the branch for item and document events; the last branch tests only the
   * state, so any event whose state is DEBUG reaches it.
   */
  public void viewChanged(ProjectEvents.StateEvent<?> event)
  {
    Enum e = (Enum) event.getState();
    if ((event instanceof ProjectEvents.ItemEvent2))
    {
      Object data = event.getData();
      // A frame is opened for LOCATION, ADDED and RESTORED, but only ADDED asks for an uncolored
      // frame, and only when no frame exists yet. With no current task (the last one deleted or
      // cut, the event dispatched after that) no frame is opened.
      boolean uncolored = e == ProjectEvents.ItemEvent2.ItemAction.ADDED;
      if (((e == ProjectEvents.ItemEvent2.ItemAction.LOCATION) || (uncolored) || (e == ProjectEvents.ItemEvent2.ItemAction.RESTORED)) && (ProjectManager.getCurrentTask() != null))
      {
        final TaskInternalFrame frame = getOrCreateFrame(ProjectManager.getCurrentTask(), uncolored);
        // Data holding at least two ints is read as a cell position; for example {4, 2} leads to
        // setScrollPosition(4, 2), which puts the cursor on that cell. The selection is queued so
        // it runs after this handler has displayed the frame.
        if (((data instanceof int[])) && (((int[])data).length >= 2)) {
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              int r1 = ((int[])data)[0];
              int r2 = ((int[])data)[1];
              frame.getController().setScrollPosition(r1, r2);
            }
          });
        }
      }
      else if (e == ProjectEvents.ItemEvent2.ItemAction.CLOSED)
      {
        // Closing a task destroys every frame for it, parked or open, and removes the closedFrames
        // entry, so findFrame cannot return a destroyed frame.
        AdcTask task = (AdcTask)data;
        for (TaskInternalFrame f : allFrameSet()) {
          if (f.getController().getTask() == task) {
            f.destroy();
          }
        }
        closedFrames.remove(task);
      }
    }
    else if ((event instanceof ProjectEvents.DocumentEvent2))
    {
      if (e == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED) {
        // Closing the document is handled later on the event thread: all frames are destroyed, the
        // parked map is emptied, and then the next frame is selected.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            for (TaskInternalFrame f : allFrameSet()) {
              f.destroy();
            }
            closedFrames.clear();
            selectFrame(true);
          }
        });
      }
    }
    else if ((e == ProjectEvents.ComponentEvent2.ComponentType.DEBUG))
    {
      TaskInternalFrame frame;
      AdcTask task = ProjectManager.getCurrentTask();
      // When no breakpoint is active, the active task's frame is made visible and every editor is
      // then moved to its task's program counter rung. With a breakpoint, an existing frame is
      // only repainted and no frame is created.
      if (!BreakpointCommand.isActive()) {
        getOrCreateFrame(task, false);
        
        // move every editor to the rung at the program counter
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            JInternalFrame[] frames = getAllFrames();
            for (JInternalFrame e : frames)
            {
              // Only TaskInternalFrame instances are moved; other frames are skipped.
              if (e instanceof TaskInternalFrame) {
                LadderTaskPanel vs = ((TaskInternalFrame)e).getController();
                vs.selectRung(vs.getTask().getProgramCounter());
              }
            }
          }
        });
      }
      else if ((frame = findFrame(task)) != null)
      {
        frame.getController().repaint();
      }
    }
  }
  
  /**
   * Duplicates are ignored, so an observer appears once and keeps its first position.
   */
  public synchronized void addObserver(Object selectionDispatcher)
  {
    if (!observers.contains(selectionDispatcher)) {
      observers.add(selectionDispatcher);
    }
  }
  
  public synchronized void removeObserver(Object selectionDispatcher)
  {
    observers.remove(selectionDispatcher);
  }
  
  /**
   * Does nothing when no observer is registered or the caller is not the first registered one;
   * only that first observer causes a repaint.
   */
  public synchronized void refreshIfFirst(Object selectionDispatcher)
  {
    if ((observers.isEmpty()) || (selectionDispatcher != observers.get(0))) {
      return;
    }
    repaint();
  }
}

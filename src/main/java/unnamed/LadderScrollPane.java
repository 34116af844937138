/*
 * Shows a ladder program as a scroll pane with a rung view, a rung id row header and a column
 * header. Display setters write to `LadderDisplayOptions` and then update or refresh the view.
 * Many of them first record which cell is at the viewport's top-left corner, and the viewport
 * change listener scrolls back to that cell once the layout has changed. Monitoring is run by
 * `MonitorManager`, which collects the status operand tags of a window of rungs around the visible
 * ones and hands them to `TagMonitorFacade`. Scrolling restarts a 500 ms one-shot timer, which
 * re-collects tags only when the window has moved. Suspend and resume calls nest through a
 * counter.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.monitor.DataListener;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcLocalTag;
import com.renlalio.common.model.tag.AdcTagList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Scroll pane showing a ladder program with its rung header, column header
 * and tag monitoring of the visible rungs.
 */
public class LadderScrollPane extends ZoomScrollPane implements ChangeListener
{
   /**
    * Both painters are kept for the pane's whole life so `setViewMode` can swap them on the shared
    * row header without rebuilding it.
    */
   private CellRenderer statusPainter;
   private CellRenderer breakpointPainter;
   private MonitorManager monitorManager = new MonitorManager();
   private ScrollBarListener scrollBarListener = new ScrollBarListener();
   /**
    * Holds a pending {row, column} cell to restore, or null when there is none; it is consumed by
    * the first `restoreViewPosition` that follows.
    */
   private int[] savedViewPosition;
   private Timer refreshTimer = null;

   /**
    * Read and written only through the synchronized swap below, which returns the old value and
    * stores the new one in one step.
    */
   private static boolean capacityAlert = true;
   private static synchronized boolean swapCapacityAlert(boolean temp)
   {
      boolean result = capacityAlert;
      capacityAlert = temp;
      return result;
   }

   public LadderScrollPane(RungTableModel model)
   {
      // The view receives this pane as its listener; `stateChanged` reacts only to events whose
      // source is the string "size" or "draw".
      RowListView cr = new RowListView(model, this);

      // setup row id control
      RungIdPanel id = new RungBreakpointPanel(cr);
      statusPainter = new StatusIconPainter(id);
      breakpointPainter = new BreakpointPainter(id);
      // Status icons are the default; `setViewMode(2)` switches to breakpoints.
      id.setWidget(statusPainter);

      setViews(cr, id, new ColumnHeader(cr));

      // The popup menu and position restoring are installed only for models that can be edited.
      if (model.isMutable())
      {
         // add popup menu
         JViewport viewport = getViewport();
         viewport.addMouseListener(new MouseAdapter() {
            // The popup trigger comes with the press on some platforms, with the release on others.
            public void mousePressed(MouseEvent e) {
               mouseReleased(e);
            }
            public void mouseReleased(MouseEvent e) {
               if (e.isPopupTrigger()) {
                  JPopupMenu popup = new JPopupMenu();
                  popup.add(InsertRungAfterLastAction.getInstance());
                  popup.add(PasteAction.getInstance());
                  popup.show((Component)e.getSource(), e.getX(), e.getY());
               }
            }
         });

         viewport.addChangeListener(new ChangeListener()
         {
            public void stateChanged(ChangeEvent e)
            {
               // Fires on every viewport change, but restoring clears the saved cell, so only the
               // first change after a save moves the view.
               restoreViewPosition();
            }
         });
      }

      // The timer does not repeat, so one scroll burst leads to a single monitor restart, 500 ms
      // after the last scroll event.
      refreshTimer = new Timer(500, new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            monitorManager.restartMonitor();
         }
      });
      refreshTimer.setRepeats(false);

      // The UI input map may be null, so removal is guarded. Removing the arrow keys and
      // Ctrl+Home/Ctrl+End keeps the scroll pane's default bindings from acting on them.
      InputMap uiInputMap = SwingUtilities.getUIInputMap(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      if (uiInputMap != null)
      {
         uiInputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
         uiInputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
         uiInputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
         uiInputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
         uiInputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_DOWN_MASK));
         uiInputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_DOWN_MASK));
      }
   }

   public void setModelEnabled(boolean enabled) { getModel().setDragging(enabled); }
   public boolean isModelReady() { return getModel().isDragging(); }

   public int getTopRow() { return getModel().getFirstVisibleRow(); }
   /**
    * Despite its name, this returns the last visible row. `updateMonitorWindow` treats it as the
    * bottom edge of the visible rung range.
    */
   public int getLeftColumn() { return getModel().getLastVisibleRow(); }

   // getters
   public RowListView getModel() { return (RowListView)super.getContentView(); }
   public UserDisplaySettings getDisplaySettings() { return (UserDisplaySettings)super.getViewModel(); }
   public LadderTableModel getDocument() { return (LadderTableModel)(getModel().getTableModel()); }
   public AdcRllLadderProgram getProgram() { return (AdcRllLadderProgram)getDocument().getProgram(); }

   public void setShowInstComment(boolean showInstComment)
   {
      getDisplaySettings().setShowInstComment(showInstComment);
      getModel().update();
   }

   public void setViewMode(int mode)
   {
      // Only mode 2 shows breakpoints; any other value selects the status painter.
      boolean showBp = (mode == 2);
      getRowHeaderView().setWidget(showBp ? breakpointPainter : statusPainter);
      getModel().update();
   }

   @Override
   public void setZoom(double scale)
   {
      // The top-left cell is saved before the scale changes so the same rung stays in view after
      // zooming.
      saveViewPosition();
      getDisplaySettings().setScale(scale);
      getModel().refresh(true);
   }

   public void setGridMode(int mode)
   {
      // Only mode 1 turns monitoring display on; every other value turns it off.
      getDisplaySettings().setMonitorEnabled(mode == 1);
      getModel().update();
   }

   public void setLadderLineThickness(int thickness)
   {
      getDisplaySettings().setLadderLineThickness(thickness);
      getModel().refresh(true);
   }

   public void setWrapsTagName(boolean wrapsTagName)
   {
      getDisplaySettings().setWrapsTagName(wrapsTagName);
      getModel().refresh(true);
   }

   public void setTagNameCharsPerLine(int charsPerLine)
   {
      getDisplaySettings().setTagNameCharsPerLine(charsPerLine);
      getModel().refresh(true);
   }

   public void setDefaultTypeface(DisplaySettings.TextStyle ts)
   {
      getDisplaySettings().setDefaultTypeface(ts);
      getModel().refresh(true);
   }

   public void setTagNameTypeface(DisplaySettings.TextStyle ts)
   {
      getDisplaySettings().setTagNameTypeface(ts);
      getModel().refresh(true);
   }

   public void setTaskCommentTypeface(DisplaySettings.TextStyle ts)
   {
      getDisplaySettings().setTaskCommentTypeface(ts);
      getModel().refresh(true);
   }

   public void setRungCommentTypeface(DisplaySettings.TextStyle ts)
   {
      getDisplaySettings().setRungCommentTypeface(ts);
      getModel().update();
   }

   public void setInstCommentTypeface(DisplaySettings.TextStyle ts)
   {
      getDisplaySettings().setInstCommentTypeface(ts);
      getModel().refresh(true);
   }

   public void setTagCommentTypeface(DisplaySettings.TextStyle ts)
   {
      getDisplaySettings().setTagCommentTypeface(ts);
      getModel().refresh(true);
   }

   public void setTagSystemIdTypeface(DisplaySettings.TextStyle ts)
   {
      getDisplaySettings().setTagSystemIdTypeface(ts);
      getModel().refresh(true);
   }

   public void setTagWiringTypeface(DisplaySettings.TextStyle ts)
   {
      getDisplaySettings().setTagWiringTypeface(ts);
      getModel().refresh(true);
   }

   /**
    * The background goes to the pane, viewport, view, both headers and the options; the wire color
    * goes only to the options.
    */
   public void setColors(Color backgroundColor, Color wireColor)
   {
      setBackground(backgroundColor);
      getViewport().setBackground(backgroundColor);
      getModel().setBackground(backgroundColor);

      UserDisplaySettings lv = getDisplaySettings();
      lv.setBackgroundColor(backgroundColor);
      lv.setWireColor(wireColor);
      getRowHeader().setBackground(backgroundColor);
      getColumnHeader().setBackground(backgroundColor);
   }

   public void setShowAltBackground(boolean showAltBackground)
   {
      getDisplaySettings().setShowAltBackground(showAltBackground);
      getModel().update();
   }

   public void update()
   {
      getModel().update();
   }

   public void stateChanged(ChangeEvent e)
   {
      // The source is compared with `equals` against strings, so any other source, including a
      // non-string one, is ignored.
      if (e.getSource().equals("size"))
      {
         getRowHeaderView().update();
         getColumnHeaderView().update();

         // A size change can alter which rungs are visible, so the monitor display is refreshed as
         // well.
         refreshMonitorView();
      }
      else if (e.getSource().equals("draw"))
      {
         repaint();
      }
   }

   public void refreshMonitorView()
   {
      // Deferred to the event dispatch thread because this is also called from `onTagList`, which
      // can arrive off that thread.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            getModel().getTableModel().setMonitorMode(monitorManager.isMonitoring());
            getModel().refreshBlockValues();
            MainWindow.getInstance().getWorkspacePane().refreshIfFirst(monitorManager);
         }
      });
   }

   private void saveViewPosition()
   {
      // Records the cell under the viewport's top-left corner rather than pixels. For example, if
      // y=840 lies in rung 12, rung 12 is brought back to the top after a zoom changes every
      // rung's height.
      Point p = getViewport().getViewPosition();
      int rung = getModel().rowAt(p.y);
      int name = getModel().columnAt(p.x);

      savedViewPosition = new int[] {rung, name};
   }

   public void restoreViewPosition()
   {
      if (savedViewPosition != null)
      {
         int r = savedViewPosition[0];
         int c = savedViewPosition[1];
         // Cleared before `setViewPosition`, which fires the viewport change listener that calls
         // this method again; with the field already null, that nested call does nothing.
         savedViewPosition = null;

         getViewport().setViewPosition(getModel().getCellOrigin(r, c));
      }
   }

   @Override
   public void refreshView()
   {
      saveViewPosition();
      RowListView view = getModel();
      view.resetLayout();
      view.update();
   }

   @Override
   public void resetView()
   {
      saveViewPosition();
      RowListView view = getModel();
      view.resetLayout();
      view.update();
   }

   @Override
   public void setShowTaskComment(boolean showTaskComment)
   {
      saveViewPosition();
      getDisplaySettings().setShowTaskComment(showTaskComment);
      getModel().refresh(true);
   }

   @Override
   public void setShowRungComment(boolean showRungComment)
   {
      saveViewPosition();
      getDisplaySettings().setShowRungComment(showRungComment);
      getModel().update();
   }

   @Override
   public void setShowInstCommentFlag(boolean showInstComment)
   {
      saveViewPosition();
      getDisplaySettings().setShowInstCommentFlag(showInstComment);
      getModel().refresh(true);
   }

   @Override
   public void setShowTagName(boolean showTagName)
   {
      saveViewPosition();
      getDisplaySettings().setShowTagName(showTagName);
      getModel().refresh(true);
   }

   @Override
   public void setShowDetail(boolean showDetail)
   {
      saveViewPosition();

      UserDisplaySettings lv = getDisplaySettings();
      lv.setShowTagDetail(showDetail);
      lv.setShowBlockDetail(showDetail);
      lv.setShowBlockDetailAlt(showDetail);

      getModel().refresh(true);
   }

   @Override
   public void setShowBlockDetailFlag(boolean showDetail)
   {
      saveViewPosition();
      getDisplaySettings().setShowBlockDetailFlag(showDetail);
      getModel().update();
   }

   @Override
   public void setMonitoring(boolean inMonitoring)
   {
      // The document switches mode before monitoring starts or stops, and the view is refreshed
      // last.
      getDocument().setMonitorMode(inMonitoring);

      saveViewPosition();

      if (inMonitoring)
      {
         monitorManager.startMonitor();

         // `startMonitor` may defer or fail to start, for example when offline or not showing, so
         // scroll tracking is added only if monitoring is actually running.
         if (monitorManager.isMonitoring())
         {
            getVerticalScrollBar().addAdjustmentListener(scrollBarListener);
         }
      }
      else
      {
         monitorManager.stopMonitorMode();
         // Removing a listener that was never added has no effect in Swing, so this is harmless
         // when monitoring never started.
         getVerticalScrollBar().removeAdjustmentListener(scrollBarListener);
      }

      getModel().refresh(true);
   }

   public boolean isMonitorPaused()
   {
      return monitorManager.isSuspended();
   }

   public void pauseMonitor()
   {
      monitorManager.suspend();
      // Scroll tracking stops while paused, so no timer-driven restart can start monitoring during
      // a suspension.
      getVerticalScrollBar().removeAdjustmentListener(scrollBarListener);
   }

   public void resumeMonitor()
   {
      monitorManager.resume();

      if (monitorManager.isMonitoring())
      {
         getVerticalScrollBar().addAdjustmentListener(scrollBarListener);
      }
   }

  private class ScrollBarListener implements AdjustmentListener
   {
      public void adjustmentValueChanged(AdjustmentEvent e)
      {
         // Restarting a running timer pushes its firing back a full 500 ms, so continuous
         // scrolling keeps postponing the restart.
         if (refreshTimer.isRunning())
         {
            refreshTimer.restart();
         }
         else
         {
            refreshTimer.start();
         }
      }
   }

   private class MonitorManager implements DataListener, PropertyChangeListener
   {
      // monitor window
      private int topRow = 0;
      private int leftColumn = 0;

      private boolean monitoring = false;
      private MonitorTagCollector tagCollector;

      /**
       * `suspendCount` counts nested suspensions; `restartPending` records whether monitoring must
       * start again when the count returns to 0.
       */
      private int suspendCount = 0;
      private boolean restartPending = false;

      public MonitorManager() {}

      // API
      public synchronized void startMonitor()
      {
         if (!monitoring)
         {
            // When the pane is not showing, the start is deferred as one suspension with a pending
            // restart, so the first `resume()` starts it with the current window.
            if (isShowing())
            {
               updateMonitorWindow();
               start();
            }
            else
            {
               restartPending = true;
               suspendCount = 1;
            }
         }
      }

      public synchronized void restartMonitor()
      {
         // Restarts only when the visible range has moved the window; otherwise the running
         // collector is kept.
         if (monitoring && updateMonitorWindow())
         {
            stop();
            start();
         }
      }

      public synchronized void stopMonitorMode()
      {
         // Clears all suspensions, so a later `resume()` cannot start monitoring again.
         suspendCount = 0;
         restartPending = false;

         if (monitoring)
         {
            stop();
         }
      }

      public synchronized void suspend()
      {
         // Only the outermost suspend records whether monitoring was on. For example, suspend,
         // suspend, resume leaves the count at 1 and still stopped; a second resume brings it to 0
         // and restarts if monitoring was on at the first suspend.
         if (suspendCount == 0)
         {
            restartPending = monitoring;
         }

         suspendCount++;
         if (monitoring)
         {
            stop();
         }
      }

      public synchronized void resume()
      {
         if (suspendCount > 0)
         {
            suspendCount--;
            if ((suspendCount == 0) && restartPending)
            {
               if (!monitoring)
               {
                  updateMonitorWindow();
                  start();
               }
            }
         }
      }

      public synchronized boolean isMonitoring() { return monitoring; }
      public synchronized boolean isSuspended() { return suspendCount > 0; }

      private synchronized void start()
      {
         // When offline, nothing starts and `monitoring` stays false, which is why callers check
         // `isMonitoring` afterwards.
         if (OnlineState.isOnline())
         {
            // collect tags
            tagCollector = new MonitorTagCollector(getProgram(), topRow, leftColumn);
            tagCollector.startTagMonitor(topRow, leftColumn);
            monitoring = true;
            // Registering with `PlcManager` routes events to `onEvent` and `propertyChange` while
            // monitoring runs; `stop` removes the listener again.
            PlcManager.addListener(this);
         }
      }

      private synchronized void stop()
      {
         try
         {
            // If releasing throws, the two assignments below are skipped and the error is logged
            // and shown; the PLC listener is still removed.
            tagCollector.releaseTags();
            tagCollector = null;
            monitoring = false;
         }
         catch (Exception ex)
         {
            LegacyLogger.log(ex);

            Dialogs.showError(SwingUiHelper.getMainFrame(),
                           ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "STOP_MONITOR_ERROR"),
                           ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "ERROR"));
         }

         PlcManager.removeListener(this);
      }

      // implements DataListener
      @Override
      public void onTagList(Object sender, AdcTagList tags)
      {
         // Null or empty tag lists are ignored, so only real updates schedule a repaint of the
         // monitor view.
         if ((tags != null) && (tags.sizeOfTags() > 0))
         {
            refreshMonitorView();
         }
      }

      @Override
      public void onEvent(int msg, Object data)
      {
         // monitor capacity has been reached: report it once and make monitoring unavailable
         if (msg == 703)
         {
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  // The swap lets only one caller show the alert at a time. It is set back to true
                  // after the modal dialog closes, so a later capacity event can alert again.
                  if (swapCapacityAlert(false))
                  {
                     JOptionPane.showMessageDialog(LadderScrollPane.this, "Maximum monitor capacity has been reached and monitoring is unavailable.", "Error", JOptionPane.ERROR_MESSAGE);
                     swapCapacityAlert(true);
                  }

                  // Runs whether or not the alert was shown, so monitoring is always marked
                  // unavailable on this event.
                  getViewControls().setMonitorAvailable(false);
               }
            });
         }
      }

      public void propertyChange(PropertyChangeEvent e)
      {
         if (e.getPropertyName().equals("State"))
         {
            int prevState = ((Integer) e.getOldValue()).intValue();
            int state = ((Integer) e.getNewValue()).intValue();

            // Tags are sent again on any real state change, except a change to state 3.
            if ((state != prevState) && (state != 3))
            {
               tagCollector.sendTagsAsync();
            }
         }
      }

      // private utils
      private boolean updateMonitorWindow()
      {
         boolean result = false;

         final int visibleTop = getTopRow();
         final int visibleLeft = getLeftColumn();
         final int lastRow = getProgram().getLastRungIndex();

         // The window is moved when the visible top is above the monitored top, when the last
         // visible row is below the monitored end, or when the end has reached the last rung.
         if (((visibleTop - topRow) < 0) || ((visibleLeft - leftColumn) > 0) || (leftColumn >= lastRow))
         {
            // extend monitor window
            final int delta = 5;

            int recent = topRow;
            // For example, with a visible range of 12 to 30, a last rung of 100 and a window of 0
            // to 0, the window becomes 7 to 35 and the method returns true.
            topRow = visibleTop - delta;
            // Both bounds are clamped to 0..lastRow; with visible top 3, the top becomes 0 rather
            // than -2.
            topRow = (topRow < 0) ? 0 : ((topRow > lastRow) ? lastRow : topRow);

            int recentLeft = leftColumn;
            leftColumn = visibleLeft + delta;
            leftColumn = (leftColumn < 0) ? 0 : ((leftColumn > lastRow) ? lastRow : leftColumn);

            // True only if a bound actually changed; when clamping gives back the old values, no
            // restart happens.
            result = ((topRow != recent) || (leftColumn != recentLeft));
         }

         return result;
      }

      /**
       * Collect tag instances: process through the instruction model and collect status variable tag refs
       */
      private class MonitorTagCollector
      {
         private AdcTagList tags = new AdcTagList();
         /**
          * The project link is taken once, at construction; `releaseTags` nulls it so a second
          * release does nothing.
          */
         private AdcProjectLink projectLink = PlcManager.getProjectLink();

         private MonitorTagCollector(AdcRllLadderProgram program, int top, int left)
         {
             // Rung indexes run from `top` to `left` inclusive, so the last visible rung's window
             // end is also scanned.
             for (int rungNumber = top; rungNumber <= left; rungNumber++)
             {
               AdcRllLadderRung rung = (AdcRllLadderRung)program.getRung(rungNumber);
               // Missing and disabled rungs contribute no tags.
               if ((rung != null) && (!rung.getDisabled()))
               {
                  // look for tags within the rung instructions
                  for (AdcInstruction oneInstruction : rung.getInstructions())
                  {
                     if (oneInstruction != null)
                     {
                        // Only status operands are scanned; an instruction's other operands are
                        // never monitored.
                        AdcDataOperand[] operands = oneInstruction.getStatusOperands();

                        for (int j = 0; j < operands.length; j++)
                        {
                           collectTags(operands[j]);
                        }
                     }
                  }
               }
            }
         }

         private void collectTags(AdcDataOperand operand)
         {
            if (operand != null)
            {
               switch (operand.getDataType())
               {
                  // For data type 7, the local tag is followed to its referenced operand only in
                  // map mode 2, and this recursion can pass through several mappings. Other map
                  // modes add nothing.
                  case 7:
                     AdcLocalTag localTag = (AdcLocalTag)operand.getTag();
                     if (localTag.getMapMode() == AdcLocalTag.MAPPED)
                     {
                        // collect the mapped tag
                        collectTags(localTag.getTagRef());
                     }
                     break;

                  default:
                     // Only operands whose data is an `AdcAbstractTag` add their tag; literal or
                     // other data is skipped.
                     if (operand.getData() instanceof AdcAbstractTag)
                     {
                        tags.addTag(operand.getTag());
                     }
                     break;
               }
            }
         }

         private void startTagMonitor(int top, int left)
         {
            // An empty collection registers nothing, which matches the size check in
            // `releaseTags`.
            if (tags.sizeOfTags() > 0)
            {
               MainWindow.getInstance().getWorkspacePane().addObserver(MonitorManager.this);

               // Monitoring is scheduled on the event dispatch thread, while `sendTagsAsync`
               // starts a thread at once, so the first tag write can run before `monitorTags`.
               SwingUtilities.invokeLater(() ->
                 new TagMonitorFacade().monitorTags(projectLink, tags, MonitorManager.this));

               sendTagsAsync();
            }
         }

         private void releaseTags()
         {
            if ((projectLink != null) && (tags.sizeOfTags() > 0))
            {
               MainWindow.getInstance().getWorkspacePane().removeObserver(MonitorManager.this);

               // The facade is called with the PLC id and this manager as part of releasing, and
               // the tag list is then cleared.
               new TagMonitorFacade().monitorTag(projectLink.getPlcId(), MonitorManager.this);
               tags.getTags().clear();
               projectLink = null;
            }
         }

         private void sendTagsAsync()
         {
            // Each call starts a new thread and writes through the project link current at that
            // moment, not the one captured at construction.
            if (tags.sizeOfTags() > 0)
            {
               // write the tag updates using a separate thread
               new Thread()
               {
                  public void run()
                  {
                     new TagMonitorFacade().writeTagCollection(PlcManager.getProjectLink(), tags.getTags());
                  }
               }.start();
            }
         }
      }
   }
}

/*
 * Tracks one controller connection per owner window: the current PLC, the project link it is
 * reached through, the user-account data read from it, and an AdcPlcState that every change flows
 * into. The static methods all resolve to the instance keyed by the main frame and delegate to
 * private instance methods. Setting a link registers this manager as a heartbeat listener. From
 * then on systemEventReceived turns heartbeat events into state and switch-position updates, while
 * unlinking or a null event goes through disconnect. Changes to plcState come back through
 * propertyChange, which reposts them as application events and adjusts the allowed modes.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.common.model.monitor.SystemEvent;
import com.renlalio.common.model.monitor.MonitorListener;
import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcPlcState;
import com.renlalio.common.model.plc.AdcSerialPort;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.security.AdcAllowedModes;
import com.renlalio.common.model.security.AdcUserAccountList;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.core.comm.Heartbeat;
import com.renlalio.core.comm.HeartbeatWorker;
import com.renlalio.core.comm.CommDispatcher;
import com.renlalio.core.comm.ConnectionContext;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class PlcManager implements MonitorListener, PropertyChangeListener
{
  /**
   * Maps each owner key to its manager; an owner gets a manager on its first lookup and keeps it
   * while the map holds it.
   */
  static HashMap<Object, PlcManager> instances  = new HashMap<Object, PlcManager>();
  /**
   * Holds the links that currently have a manager registered on their heartbeat. This class only
   * stores false as the value, so presence alone drives applyProjectLink.
   */
  static HashMap<AdcProjectLink, Boolean> linkStates  = new HashMap<AdcProjectLink, Boolean>();

  private AdcPlc plc;
  private AdcProjectLink projectLink;
  private AdcPlcState plcState;
  /**
   * Last system mode seen, so state changes only on transitions; it is 0 after construction and
   * after disconnect.
   */
  private int lastStatus = 0;
  private AdcUserAccountList userAccountList;
  /**
   * Set when a faulting mode is entered and cleared when the CPU error dialog is queued, so the
   * dialog appears at most once per fault transition.
   */
  private boolean errorDialogPending;

  public static void notifyPlcChanged(AdcPlc thisPlc)
  {
    getInstance().updateDiscoveredState(thisPlc);
  }

  public static boolean tryDisconnect()
  {
    boolean disconnected = false;
    // getInstance creates a manager if needed, so manager is never null here; the result is false
    // when there was no link to drop.
    PlcManager manager = getInstance();

    if (manager != null)
    {
      disconnected = manager.disconnect();
    }

    return disconnected;
  }
  
  public static PlcManager getInstance()
  {
    // All static accessors share the main frame's manager.
    return getInstanceFor(SwingUiHelper.getMainFrame());
  }

  public static PlcManager getInstanceFor(Object owner)
  {
    // Lookup uses the owner's equals and hashCode; a null owner is a valid HashMap key and gets
    // its own manager.
    PlcManager manager = instances.get(owner);

    if (manager == null)
    {
      manager = new PlcManager();
      instances.put(owner, manager);
    }

    return manager;
  }

  public static AdcPlc getPlc()
  {
    return getInstance().currentPlc();
  }

  public static int getState()
  {
    return getInstance().plcState.getState();
  }

  public static int getSwitchPos()
  {
    return getInstance().plcState.getSwitchPos();
  }

  public static int getPlcStateOrInit()
  {
    // With no PLC set, this reports 3, the same state disconnect sets, instead of reading
    // plcState.
    return (getInstance().currentPlc() == null) ? 3 : getInstance().plcState.getState();
  }

  public static AdcProjectLink getProjectLink()
  {
    return getInstance().currentLink();
  }

  public static boolean setPlc(AdcPlc thisPlc)
  {
    return getInstance().applyPlc(thisPlc);
  }

  public static boolean setProjectLink(AdcProjectLink thisLink)
  {
    return getInstance().applyProjectLink(thisLink);
  }

  public static long getCurrentMagicNum()
  {
    return getInstance().getProjectMagicNum();
  }

  public static AdcUserAccountList getUserAccounts()
  {
    return getInstance().getUserAccountList();
  }

  public static void setUserAccounts(AdcUserAccountList accounts)
  {
    getInstance().setUserAccountList(accounts);
  }

  public static void loadProject(AdcProject project, AdcProjectLink thisLink)
  {
    getInstance().applyProject(project, thisLink, true);
  }
  
  public static void loadProject(AdcProject project, AdcProjectLink thisLink, boolean showDiffsDlg)
  {
    getInstance().applyProject(project, thisLink, showDiffsDlg);
  }
  
  public static void addListener(PropertyChangeListener listener)
  {
    getInstance().addPropertyListener(listener);
  }

  public static void removeListener(PropertyChangeListener listener)
  {
    getInstance().removePropertyListener(listener);
  }
  
  public static void startMonitoring()
  {
    getInstance().onStartMonitoring();
  }
  
  public static void stopMonitoring()
  {
    getInstance().onStopMonitoring();
  }

  public static void requestRuntimeSync(boolean ok, ProjectEvents.SyncEvent.SyncState sync)
  {
    PlcManager manager = getInstance();
    AdcProject project = AppContext.getCurrentProject();

    if (project != null)
    {
      for (AdcTask task : project.getTasks())
      {
        ProgramSync.reset(task.getProgram(), true);
      }
    }

    // Clear the transferred status of all edits.
    ProjectEdit.clearAllTransferredStatus();

    // Monitoring is turned off first. If setRuntimeDirty leads plcState to report a RuntimeDirty
    // change, propertyChange then sets the monitor permission to match the new value.
    AdcAllowedModes.SetMonitorAllowed(0);
    // ok false forces runtime dirty; ok true can still end dirty when there is no link, no PLC or
    // an incompatible scan library.
    manager.setRuntimeDirty(!ok);

    EventBus.post(new ProjectEvents.SyncEvent(manager, sync));
  }
  // Data methods:

  public void addPropertyListener(PropertyChangeListener listener)
  {
    plcState.addPropertyChangeListener(listener);
  }

  public void removePropertyListener(PropertyChangeListener listener)
  {
    plcState.removePropertyChangeListener(listener);
  }

  @Override
  public void onEvent(Object sender, SystemEvent event)
  {
    // Events from senders that are neither a link nor a PLC with an Ethernet port give a null MAC
    // and are ignored, as are all events while no link is set.
    String eventMac = getMac(sender);
    String myMac = getMac(projectLink);

    if ((eventMac != null) && (myMac != null) && (myMac.compareTo(eventMac) == 0))
    {
      if (event == null)
      {
        // A matching sender with a null event is treated as a lost connection.
        disconnect();
      }
      else
      {
        int status = event.getSystemMode();
        // Mode 66 or 67 counts as faulting and maps to state 0; 69 maps to 2, 65 to 1 and anything
        // else to 3. For example, going from 65 to 67 sets state 0 and arms the error dialog.
        boolean faulting = (status == 66) || (status == 67);

        if (status != lastStatus) // transition event
        {
          lastStatus = status;

          if (faulting)
          {
            errorDialogPending = true;
          }

          setState(faulting ? 0 :
                   (status == 69) ? 2 :
                   (status == 65) ? 1 :
                     3);

          // A forced-state query runs on its own thread after every mode transition, so the
          // heartbeat caller is not held up by it.
          new Thread(new ForcedStateQueryTask()).start();
        }

        int flags = event.getEventModes();
        // Bit 0x100 clear gives switch position 1 and set gives 0; this runs on every matching
        // event, not only on transitions.
        setSwitchPos(((flags & 0x100) == 0) ? 1 : 0);

        boolean critical = (flags & 0x8000) != 0;
        boolean nonCritical = (flags & 0x4000) != 0;
        boolean asserted = (flags & 0x400) != 0;

        // The dialog needs bit 0x400, a faulting mode, an armed dialog and at least one of the
        // bits 0x8000 or 0x4000. The flag is cleared before queuing so later events do not queue a
        // second dialog.
        if (asserted && (faulting && errorDialogPending && (critical || nonCritical)))
        {
          errorDialogPending = false;

          SwingUtilities.invokeLater(() ->
          {
            // Joins whichever labels apply; with both bits set this gives "critical and
            // non-critical".
            String errorKinds = Stream.of(critical ? "critical" : null, nonCritical ? "non-critical" : null).filter(m -> m != null).collect(Collectors.joining(" and "));
            String yes = "Show CPU Errors";
            JOptionPane pane = new JOptionPane("CPU has " + errorKinds + " errors that prevent program from running properly.\n" +
                                               "Choose "  + yes + " to view the errors.", JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new String[] { yes, "Close" });

            JDialog dialog          = pane.createDialog(SwingUiHelper.activeWindow(), "CPU Program Error");
            dialog.setVisible(true);

            // getValue returns the chosen option object itself, so comparing it by reference with
            // the same yes string works; choosing Close or closing the window leaves this false.
            boolean yesOptionChosen = pane.getValue() == yes;
            
            if (yesOptionChosen)
            {
              ErrorHistoryFrame f = (ErrorHistoryFrame) ErrorHistoryFrame.getInstance();
              // When both kinds of error are present, the critical tab is opened.
              f.showTab(critical ? 0 : 1); // 0,1 = Critical & NonCritical tab index
            }
          });
        }
      }
    }
  }

  // Private Methods:

  private boolean applyPlc(AdcPlc thisPlc)
  {
    // Always returns true. The PLC id is copied from the link's MAC only when both are set;
    // applyProjectLink does the same when the link is set second.
    plc = thisPlc;
    plcState.setPlc(plc);

    if ((projectLink != null) && (plc != null))
    {
      plc.setPlcId(projectLink.getMacAddress());
    }

    return true;
  }

  private boolean applyProjectLink(AdcProjectLink thisLink)
  {
    // The field is replaced before the heartbeat handling, so a disconnect triggered below sees
    // the new link through currentLink.
    AdcSystem.setActiveLink(thisLink);

    AdcProjectLink oldLink = projectLink;
    projectLink = thisLink;

    if ((projectLink != null) && (userAccountList != null))
    {
      projectLink.setProjectVersion(userAccountList.getProjectVersion());
    }

    AdcProject project = AppContext.getCurrentProject();

    if (project != null)
    {
      project.setCommLink(thisLink);
    }

    ConnectionContext context;
    Heartbeat heartbeat;

    CommDispatcher dispatcher = HeartbeatWorker.getInstance();

    if (thisLink == null)
    {
      // Unlinking removes the old link's entry, then detaches from and stops its heartbeat if the
      // dispatcher still holds a context for it.
      linkStates.remove(oldLink);

      context = dispatcher.findHolder(oldLink);

      if (context != null)
      {
        heartbeat = context.getHeartbeat();
        heartbeat.removeListener(this);
        heartbeat.stop();
      }
    }
    else if (linkStates.containsKey(thisLink))
    {
      // Setting a link that is already registered drops it instead: disconnect reads the
      // just-stored link, calls back here with null, and so removes the entry and stops the
      // heartbeat.
      disconnect();
    }
    else
    {
      context = dispatcher.findHolder(thisLink);

      if (context != null)
      {
        linkStates.put(thisLink, false);
        // The link is recorded before listening starts, so a second call with the same link takes
        // the disconnect branch above.
        context.getHeartbeat().addListenerAndWake(this, true);
        OnlineState.setOnline(true);

        AdcPlc plc = currentPlc();

        if (plc != null)
        {
          plc.setPlcId(thisLink.getMacAddress());
        }
      }
      else
      {
        // No dispatcher context means there is no heartbeat to follow, so the link is dropped
        // again at once.
        disconnect();
      }
    }

    return true;
  }

  private boolean disconnect()
  {
    // The link is captured before applyProjectLink(null) clears the field, because the blink
    // request still needs it.
    AdcProjectLink projectLink = currentLink();

    if (projectLink != null)
    {
      applyProjectLink(null);
      new PlcController().closeLink(projectLink);

      OnlineState.setOnline(false);

      if (plc != null)
      {
        plcState.setDiscoveredState(0);
      }

      // The mode after disconnect is 1 when IsEditAllowed returns 0, and 2 otherwise.
      if (AdcAllowedModes.IsEditAllowed() == 0)
      {
        OnlineState.setMode(1);
      }
      else
      {
        OnlineState.setMode(2);
      }

      // Resetting lastStatus makes the first heartbeat event after a reconnect count as a
      // transition.
      lastStatus = 0;
      setState(3);
      setForced(AdcPlcState.Forced.INIT);

      return true;
    }
    else
    {
      return false;
    }
  }

  private AdcPlc currentPlc()
  {
    return plc;
  }

  private AdcProjectLink currentLink()
  {
    return projectLink;
  }

  private PlcManager()
  {
    plc      = null;
    // The manager registers on its own state object so that every state change reaches
    // propertyChange.
    plcState = new AdcPlcState();

    plcState.addPropertyChangeListener(this);
  }

  private void updateDiscoveredState(AdcPlc thisPlc)
  {
    // A non-null PLC marks discovery as 2. A null PLC marks it 0 only if a PLC was set, and
    // otherwise leaves it unchanged.
    if (thisPlc != null)
    {
      plcState.setDiscoveredState(2);
    }
    else if (plc != null)
    {
      plcState.setDiscoveredState(0);
    }
  }

  private String getMac(Object linkOrPlc)
  {
    String mac = null;

    if (linkOrPlc instanceof AdcProjectLink)
    {
      // A link gives its own MAC; a PLC gives its Ethernet port's MAC, or null when it has no such
      // port.
      mac = ((AdcProjectLink)linkOrPlc).getMacAddress();
    }
    else if (linkOrPlc instanceof AdcPlc)
    {
      AdcPlc myPlc = (AdcPlc)linkOrPlc;
      AdcEthernetPort port = myPlc.getEnetPort();

      if (port != null)
      {
        mac = port.getMacAddress();
      }
    }

    return mac;
  }

  /** Tells the listeners whether the open project changed since it was saved. */
  public static void setModified(boolean modified)
  {
    getInstance().plcState.setModified(modified);
  }

  public static void clearDirty()
  {
    if (getPlc() != null)
    {
      getPlc().setDirty(false);
    }
  }

  public static boolean isSerialPortName(String name)
  {
    boolean match = false;
    AdcPlc plc = getPlc();

    // The RS-485 name is checked only when an RS-232 port exists and its name differs.
    if ((plc != null) && (name != null))
    {
      AdcSerialPort port = plc.getRs232Port();

      if (port != null)
      {
        if (name.equals(port.getName()))
        {
          match = true;
        }
        else if (name.equals(plc.getRs485Port().getName()))
        {
          match = true;
        }
      }
    }

    return match;
  }

  public static void setState(int newState)
  {
    getInstance().plcState.setState(newState);
  }

  public static void setSwitchPos(int newSwitchPos)
  {
    getInstance().plcState.setSwitchPos(newSwitchPos);
  }

  public static void markRuntimeDirty(boolean dirty)
  {
    getInstance().setRuntimeDirty(dirty);
  }

  public static void setDiscoveredState(int newState)
  {
    getInstance().plcState.setDiscoveredState(newState);
  }

  public static void setForced(AdcPlcState.Forced newState)
  {
    getInstance().plcState.setForced(newState);
  }

  private long getProjectMagicNum()
  {
    return (userAccountList == null) ? 0 : userAccountList.getProjectMagicNum();
  }

  private AdcUserAccountList getUserAccountList()
  {
    return userAccountList;
  }

  private void setUserAccountList(AdcUserAccountList list)
  {
    // Stores the result of clone() rather than the caller's object; null clears the list.
    userAccountList = (list == null) ? null : list.clone();
  }

  private void setRuntimeDirty(boolean dirty)
  {
    // Runtime is dirty if asked, if the link or PLC is missing, or if the CPU's scan library is
    // not compatible with the link. Short-circuiting keeps getCpuModule from running on a null
    // PLC.
    plcState.setRuntimeDirty(dirty || (projectLink == null) || (plc == null) ||
                             !plc.getCpuModule().getScanLib().isCompatible(projectLink));
  }

  public void applyProject(final AdcProject project, AdcProjectLink thisLink, boolean showDiffsDlg)
  {
    // Without a link nothing happens: no sync request and no dialog.
    if (thisLink == null)
    {
      return;
    }

    boolean validLib = (project != null) && project.getPlcConfig().getCpuModule().getScanLib().isCompatible(thisLink);
    // Runtime use needs the account list's runtime memory sizes and a scan library compatible with
    // the link.
    boolean rtAllowed = ((userAccountList == null) ? null : userAccountList.getRtMemSizes()) != null && validLib;

    String projectName     = null;
    int projectVersion     = 0;
    long projectMagicNum   = 0;

    if (userAccountList != null)
    {
      projectName    = userAccountList.getProjectName();
      projectVersion = userAccountList.getProjectVersion();
      projectMagicNum = userAccountList.getProjectMagicNum();
    }

    // With no account list, the comparison uses a null name, version 0 and magic 0.
    boolean diffs = (project != null) && !project.isIdentical(projectName, projectVersion, projectMagicNum);

    if (diffs)
    {
      long projMagic = project.getMagicNum();
      // When the projects differ, runtime stays allowed only if both magic numbers are non-zero
      // and their upper 32 bits match. For example, 0x0000000700000001 and 0x0000000700000009
      // pass, while 0x0000000800000001 against 0x0000000700000001 does not.
      rtAllowed &= (projMagic != 0) && (projectMagicNum != 0) && ((projMagic >> Integer.SIZE) == (projectMagicNum >> Integer.SIZE));
    }

    boolean outOfSync = (project == null) || diffs;

    requestRuntimeSync(rtAllowed, outOfSync ? ProjectEvents.SyncEvent.SyncState.OUT_OF_SYNC : ProjectEvents.SyncEvent.SyncState.IN_SYNC);

    // The copy prompt appears only when out of sync, account data is present and the caller asked
    // for it.
    if (outOfSync && (userAccountList != null) && showDiffsDlg)
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          // create dialog

          String message = (project == null) ? "" : "The project in the PC workspace is not the same as the one in the CPU.\n";
          message += "Do you want to copy the project from the CPU?";
          Object[] answerChoices = new Object[] {"Yes, Copy Project From CPU", "No, Use PC Project"};

          // The No choice is preselected. Only index 0 starts a transfer from the controller, and
          // closing the dialog returns -1, which does nothing.
          int count = JOptionPane.showOptionDialog(SwingUiHelper.activeWindow(), message,
                                                   (project == null) ? "Copy Project From CPU" : "Project Differences",
                                                   JOptionPane.YES_NO_OPTION,
                                                   JOptionPane.QUESTION_MESSAGE,
                                                   null,
                                                   answerChoices,
                                                   answerChoices[1]);

          if (count == 0) // yes
          {
            ActionEvent ae = new ActionEvent(SwingUiHelper.activeWindow(), 1, "");
            TransferFromPlcAction.getInstance().transferFromPlc(ae);
          }
        }
      });
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    AdcPlc plc = (AdcPlc)evt.getSource();

    // Going online switches mode 1 to 3 only while the runtime is not dirty.
    if (evt.getPropertyName().equals("Online") &&
        evt.getNewValue().equals(true) &&
        (OnlineState.getMode() == 1) && !plcState.isRuntimeDirty())
    {
      OnlineState.setMode(3);
    }

    if (evt.getPropertyName().equals("Discovered"))
    {
      // Discovery 2 posts a completed job and 0 a failed one; other values post nothing.
      if (evt.getNewValue().equals(2))
      {
        ProjectEvents.JobResultEvent event = new ProjectEvents.JobResultEvent(plc, ProjectEvents.JobResultEvent.JobResult.COMPLETED);
        EventBus.post(event);
      }
      else if (evt.getNewValue().equals(0))
      {
        ProjectEvents.JobResultEvent event = new ProjectEvents.JobResultEvent(plc, ProjectEvents.JobResultEvent.JobResult.FAILED);
        EventBus.post(event);
      }
    }
    else if (evt.getPropertyName().equals("State"))
    {
      // Each state number is reposted as a controller event; numbers outside 0 to 3 post nothing.
      switch ((Integer)evt.getNewValue())
      {
        case 0:
          EventBus.post(new ProjectEvents.ControllerEvent(plc, ProjectEvents.ControllerEvent.ControllerState.RUNNING));
          break;
        
        case 1:
          EventBus.post(new ProjectEvents.ControllerEvent(plc, ProjectEvents.ControllerEvent.ControllerState.STOPPED));
          break;
        
        case 2:
          EventBus.post(new ProjectEvents.ControllerEvent(plc, ProjectEvents.ControllerEvent.ControllerState.DEBUGGING));
          break;
        
        case 3:
          EventBus.post(new ProjectEvents.ControllerEvent(plc, ProjectEvents.ControllerEvent.ControllerState.INITIALIZED));
          break;

        default:
          break;
      }
    }
    else if (evt.getPropertyName().equals("Mode"))
    {
      switch ((Integer)evt.getNewValue())
      {
        default:
          break;
      }
    }
    else if (evt.getPropertyName().equals("RuntimeDirty"))
    {
      // A dirty runtime sets runtime permission 2 and monitor permission 1; a clean one sets both
      // to 0.
      if (evt.getNewValue().equals(true))
      {
        AdcAllowedModes.SetRunTimeAllowed(2);
        AdcAllowedModes.SetMonitorAllowed(1);
      }
      else
      {
        AdcAllowedModes.SetRunTimeAllowed(0);
        AdcAllowedModes.SetMonitorAllowed(0);
      }
    }
  }
  
  private void onStartMonitoring()
  {
    // Starts tag monitoring, then the data view and the view refresher, and suspends each open
    // ladder view's monitoring until onStopMonitoring; the panel and the refresher may be absent.
    new TagMonitorFacade().startMonitoring();
    DataViewPanel dvPanel = (DataViewPanel)DataViewPanel.getInstance();

    if (dvPanel != null)
    {
      dvPanel.startMonitoring();
    }

    ViewRefresher vr = (ViewRefresher)ViewRefresher.getInstance();

    if (vr != null)
    {
      vr.startRefresh();
    }

    Workbench main = Workbench.getInstance();

    for (LadderTaskPanel v : main.getSelectionModel().getSelections())
    {
      v.suspendLadder();
    }
  }
  
  private void onStopMonitoring()
  {
    // Mirrors onStartMonitoring step for step, stopping each part in the same order.
    new TagMonitorFacade().stopMonitoring();
    DataViewPanel dvPanel = (DataViewPanel)DataViewPanel.getInstance();

    if (dvPanel != null)
    {
      dvPanel.stopMonitoring();
    }

    ViewRefresher vr = (ViewRefresher)ViewRefresher.getInstance();

    if (vr != null)
    {
      vr.stopRefresh();
    }

    Workbench main = Workbench.getInstance();

    for (LadderTaskPanel v : main.getSelectionModel().getSelections())
    {
      v.resumeLadder();
    }
  }

}

/*
 * Shows one app-wide status bar whose labels track the logged-in user's rights, the selected task,
 * rung and column, the CPU connection, saved and sync state, run-time transfer availability and
 * forced data. The single instance registers itself at construction with online-state, PLC,
 * allowed-mode, login and view-event sources. It then rewrites only the labels an event touches.
 * Property changes arrive through propertyChange and view events through viewChanged, and both
 * feed shared helpers that recompute the sync, run-time and security labels from global state
 * rather than from the event alone. The selected task is kept between events so a later rename can
 * refresh its label.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcPlcState;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.security.AdcAllowedModes;
import com.renlalio.common.model.security.AdcUserAccount;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.StatusBar;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.ProjectEvents.DocumentEvent2;
import unnamed.ProjectEvents.DocumentEvent2.DocumentAction;
import unnamed.ProjectEvents.ItemEvent2;
import unnamed.ProjectEvents.ItemEvent2.ItemAction;
import unnamed.ProjectEvents.SelectionEvent;
import unnamed.ProjectEvents.SyncEvent;
import unnamed.ProjectEvents.StateEvent;

/**
 *  Status bar showing the security, task selection, CPU and project state.
 */
public class ProjectStatusBar extends StatusBar implements ViewListener, PropertyChangeListener {

    //~ Static fields/initializers -------------------------------------------------------------------------------------
    private static final Color okColor = Color.blue;

    private static final Color errorColor = Color.red;

    /**
     * Created eagerly when the class loads, so the listener registrations in the constructor
     * happen exactly once, before any caller can obtain the instance.
     */
    private static ProjectStatusBar instance = new ProjectStatusBar();

    //~ Instance fields ------------------------------------------------------------------------------------------------
    private AdcTask currentTask;

    // Security status
    private LabelStatusBarItem securityItem = new LabelStatusBarItem();

    // Selected task
    private LabelStatusBarItem taskItem = new LabelStatusBarItem();

    // Selected rung
    private LabelStatusBarItem rungItem = new LabelStatusBarItem();

    // Selected column
    private LabelStatusBarItem columnItem = new LabelStatusBarItem();

    // CPU connection state
    private LabelStatusBarItem cpuStateItem = new LabelStatusBarItem();

    // File save state
    private LabelStatusBarItem fileStatusItem = new LabelStatusBarItem();

    // Project synchronization state
    private LabelStatusBarItem syncStatusItem = new LabelStatusBarItem();

    // Run Time Transfer state
    private LabelStatusBarItem runTimeModeItem = new LabelStatusBarItem();

    // Forced state
    private LabelStatusBarItem forcedItem = new LabelStatusBarItem();

    //~ Methods --------------------------------------------------------------------------------------------------------
    public static ProjectStatusBar getInstance() {
        return instance;
    }

    /**
     * Builds the items left to right, each as a fixed caption followed by a flexible value item.
     * Automatic separators are turned off, so separators appear only where addSeparator is called,
     * which is why Rung and Column share one group. Listeners are registered only after every item
     * is added and initialised.
     */
    private ProjectStatusBar() {
        super();
        setAutoAddSeparator(false);

        // Construct and add the status bar items
        LabelStatusBarItem itemLabel = new LabelStatusBarItem();
        
        // Security User
        itemLabel = new LabelStatusBarItem();
        itemLabel.setText("User");
        add(itemLabel, "fix");
        securityItem.setForeground(okColor);
        securityItem.setText("No Security");
        securityItem.setToolTipText("No Security");
        securityItem.setPreferredWidth(80);
        add(securityItem, "flexible");
        addSeparator();
        
        // Task name
        itemLabel = new LabelStatusBarItem();
        itemLabel.setText("Task");
        add(itemLabel, "fix");
        taskItem.setForeground(okColor);
        taskItem.setPreferredWidth(80);
        add(taskItem, "flexible");
        addSeparator();

        // Rung
        itemLabel = new LabelStatusBarItem();
        itemLabel.setText("Rung");
        add(itemLabel, "fix");
        rungItem.setForeground(okColor);
        rungItem.setPreferredWidth(30);
        add(rungItem, "flexible");

        // Column
        itemLabel = new LabelStatusBarItem();
        itemLabel.setText("Column");
        add(itemLabel, "fix");
        columnItem.setForeground(okColor);
        columnItem.setPreferredWidth(30);
        add(columnItem, "flexible");
        addSeparator();
        
        // Cpu state
        itemLabel = new LabelStatusBarItem();
        itemLabel.setText("CPU");
        add(itemLabel, "fix");
        cpuStateItem.setPreferredWidth(60);
        add(cpuStateItem, "flexible");
        addSeparator();

        // File Save status
        itemLabel = new LabelStatusBarItem();
        itemLabel.setText("Project File Status");
        add(itemLabel, "fix");
        fileStatusItem.setPreferredWidth(60);
        add(fileStatusItem, "flexible");
        addSeparator();
        
        // CPU Sync status
        itemLabel = new LabelStatusBarItem();
        itemLabel.setText("CPU Project Status");
        add(itemLabel, "fix");
        syncStatusItem.setPreferredWidth(70);
        add(syncStatusItem, "flexible");
        addSeparator();

        itemLabel = new LabelStatusBarItem();
        itemLabel.setText("Run Time Transfer");
        add(itemLabel, "fix");
        runTimeModeItem.setPreferredWidth(70);
        add(runTimeModeItem, "flexible");
        // Last separator before the uncaptioned forced item, which is added with the vary
        // constraint and gets text only when a Forced change reports ON.
        addSeparator();
        
        // Forced on/off status
        add(forcedItem, "vary");
        
        // Initialize cpu state item
        cpuStateItem.setForeground(errorColor);
        // Starts as Offline in the error colour; propertyChange replaces this when an Online
        // change reports true.
        cpuStateItem.setText("Offline");
        cpuStateItem.setToolTipText("Offline");

        // Register ourselves as a listener of necessary events.
        OnlineState.AddPropertyChangeListener(this);
        PlcManager.addListener(this);
        EventBus.addListener(SelectionEvent.class, this);
        EventBus.addListener(SyncEvent.class, this);
        EventBus.addListener(DocumentEvent2.class, this);
        EventBus.addListener(ItemEvent2.class, this);
        AdcAllowedModes.AddPropertyChangeListener(this);
        // A separate listener scoped to the loggedIn property, so login and logout refresh only
        // the security label without going through the general propertyChange dispatch.
        UserLoginManager.getInstance().addPropertyChangeListener("loggedIn", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateSecurityStatus();
            }
        });
        
        
    }

    /**
     * Shows the user's rights only while online and while the login manager requires login;
     * otherwise the label reads No Security in the ok colour. It reads all its state from the
     * global managers, so any handler can call it after any event without passing state.
     */
    private void updateSecurityStatus() {
        UserLoginManager session = UserLoginManager.getInstance();
        if (OnlineState.isOnline() && session.requiresLogin()) {
            AdcUserAccount user = session.getCurrentUser();
            // When login is required but there is no user or no active session, the label shows
            // Secured rather than a name.
            if (user == null || !session.isLoggedIn()) {
                securityItem.setText("Secured");
                securityItem.setToolTipText("Secured");
            } else {
                boolean upload = user.canUpload(); 
                boolean monitor = user.canMonitor();
                boolean download = user.canDownload(); 
                StringBuffer rights = new StringBuffer("[");                    
                // Rights print as a bracketed U, M, D mask with a dash for each missing right. For
                // example, upload and download without monitor gives "[U-D] name". The all-false
                // case yields [---], the same text the else branch would build.
                if(!upload && !monitor && !download){
                    rights.append("---"); 
                }else{
                    rights.append(upload ? "U" : "-"); 
                    rights.append(monitor ? "M" : "-");
                    rights.append(download ? "D" : "-");
                }
                rights.append("]");
                securityItem.setText(rights + " " + user.getUserName());
                securityItem.setToolTipText(rights + " " + user.getUserName());                
            }
            // Whenever security is active the label is red, whether logged in or not; Color.red is
            // the same value as errorColor.
            securityItem.setForeground(Color.red);
        } else {
            securityItem.setText("No Security");
            securityItem.setToolTipText("No Security");
            securityItem.setForeground(okColor);
        }            
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Dispatches on the property name. Unknown names change no item but still fall through to
        // the security refresh at the end, so every property change re-evaluates the security
        // label.
        String property = evt.getPropertyName();

        if (property.equals("Online")) {
            // A new value of true means connected. The CPU label shows the connection string
            // followed by the PLC name in parentheses, and the tooltip is an HTML block of port
            // type, part number, MAC address, resolved address and port, joined by line breaks.
            if (evt.getNewValue().equals(true)) {
                AdcProjectLink link = PlcManager.getProjectLink();
                cpuStateItem.setForeground(okColor);
                String plc = "(" + link.getPlcName() + ")";
                cpuStateItem.setText(link.getConnectionStr() + plc);
                
                String tooltip = "<html>" + Stream.of(link.getPortTypeStr(), 
                                              link.getPartNumber(), 
                                              link.getMacAddress(), 
                                              IpValidator.getAddress(link.getPlcName()), 
                                              link.getIpPortStr()).collect(Collectors.joining("<br>"));
                cpuStateItem.setToolTipText(tooltip);
            } else {
                cpuStateItem.setForeground(errorColor);
                cpuStateItem.setText("Offline");
                cpuStateItem.setToolTipText("Offline");
            }
            // The sync and run-time labels depend on the online flag, so both are recomputed on
            // every online change, whether connecting or disconnecting.
            updateSyncStatus();
            updateRunTimeModeStatus();
        } else if (property.equals("RunTimeMode")) {
            updateRunTimeModeStatus();
        } else if (property.equals("Modified")) {
            // Expects a Boolean new value: true shows Not Saved in the error colour, and false
            // shows Saved in the ok colour.
            boolean modified = (Boolean) evt.getNewValue();
            fileStatusItem.setForeground(modified ? errorColor : okColor);
            String tip = modified ? "Not Saved" : "Saved";
            fileStatusItem.setText(modified ? "Not Saved" : "Saved");
            fileStatusItem.setToolTipText(tip);
        } else if (property.equals("Forced")) {
            Object newState = evt.getNewValue();
            // Only the ON constant turns the item red and gives it text; any other value,
            // including null, sets null text and clears the item.
            forcedItem.setForeground(newState == AdcPlcState.Forced.ON ? errorColor : okColor);
            String newText = newState == AdcPlcState.Forced.ON ? "CPU Data Forced" : null;
            forcedItem.setText(newText);
            forcedItem.setToolTipText(newText);
        }
        updateSecurityStatus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void viewChanged(StateEvent<?> evt) {
        // Dispatches on the event's class; the state enum is consulted only for document and item
        // events.
        Enum<?> eventType = (Enum<?>) evt.getState();
        if (evt instanceof SelectionEvent) {
            SelectionEvent se = (SelectionEvent) evt;
            // Selection data is cast to a task; a null task clears the task, rung and column
            // labels together.
            currentTask = (AdcTask) se.getData();
            if (currentTask == null) {
                taskItem.setText(null);
                taskItem.setToolTipText(null);
                rungItem.setText(null);
                rungItem.setToolTipText(null);
                columnItem.setText(null);
                columnItem.setToolTipText(null);
            } else {
                String taskName = currentTask.getTaskName();
                taskItem.setText(taskName);
                taskItem.setToolTipText(taskName);
                // The start row is used as the rung index within the task's program; when no rung
                // exists there, the rung label is blank.
                RllRung rung = currentTask.getProgram().getRung(se.getStartRow());
                String rungNo = rung != null ? rung.getRungId() : null;
                rungItem.setText(rungNo);
                rungItem.setToolTipText(rungNo);
                int idx = se.getEndColumn();
                // The column number comes from the end column of the view as (column + 1) / 2
                // with integer division. Column 1 and 2 give 1, column 3 gives 2, and a negative
                // column blanks the label.
                String colNo = idx >= 0 ? String.valueOf((idx + 1) / 2) : null;
                columnItem.setText(colNo);
                columnItem.setToolTipText(colNo);
            }
        } else if (evt instanceof SyncEvent) {
            // Session events refresh all three labels that are derived from global state.
            updateSyncStatus();
            updateRunTimeModeStatus();
            updateSecurityStatus();
        } else if (evt instanceof DocumentEvent2) {
            // Closing a document blanks the selection and file labels. The sync and run-time
            // helpers then blank their own labels when offline or when there is no current
            // project.
            if (eventType == DocumentAction.CLOSED) {
                taskItem.setText(null);
                taskItem.setToolTipText(null);
                rungItem.setText(null);
                rungItem.setToolTipText(null);
                columnItem.setText(null);
                columnItem.setToolTipText(null);
                fileStatusItem.setText(null);
                fileStatusItem.setToolTipText(null);
                updateSyncStatus();
                updateRunTimeModeStatus();
            }else if (eventType == DocumentAction.OPENED) {
                // On open, the saved state is read from the current project's dirty flag rather
                // than waiting for a Modified event.
                boolean modified = ProjectManager.getProject().getDirty();
                fileStatusItem.setForeground(modified ? errorColor : okColor);
                String tip = modified ? "Not Saved" : "Saved";
                fileStatusItem.setText(modified ? "Not Saved" : "Saved");
                fileStatusItem.setToolTipText(tip);
            }else if (eventType == DocumentAction.EDITED) {
                // Any edit marks the file as unsaved immediately; it returns to Saved on a
                // Modified change reporting false or on the next open.
                fileStatusItem.setForeground(errorColor);
                String tip = "Not Saved";
                fileStatusItem.setText(tip);
                fileStatusItem.setToolTipText(tip); 
            }
        } else if (evt instanceof ItemEvent2) {
            if (eventType == ItemAction.RENAMED) {
                // Uses an identity comparison, so only a rename of the exact task object being
                // shown refreshes the task label.
                if (evt.getData() == currentTask) {
                    String taskName = currentTask.getTaskName();
                    taskItem.setText(taskName);
                    taskItem.setToolTipText(taskName);
                }
            }
        }
    }

    /**
     * Shows Up to Date or Out of Date from the last recorded session sync state, but only while
     * online with a project open; otherwise the label is blanked. Any state other than IN_SYNC
     * counts as out of date.
     */
    private void updateSyncStatus() {
        if (OnlineState.isOnline() && ProjectManager.getProject()!= null) {
            boolean inSync = ProjectEvents.SyncEvent.getLastSyncState() == ProjectEvents.SyncEvent.SyncState.IN_SYNC;
            syncStatusItem.setForeground(inSync ? okColor : errorColor);
            String message = inSync ? "Up to Date" : "Out of Date";
            syncStatusItem.setText(message);
            syncStatusItem.setToolTipText(message);
        } else {
            syncStatusItem.setText(null);
            syncStatusItem.setToolTipText(null);
        }
    }

    /**
     * Only while online with a project open does the label show Available or Unavailable, and
     * Available is shown when IsRunTimeEditAllowed returns false. When offline or with no project,
     * the label is blanked.
     */
    private void updateRunTimeModeStatus() {
        if (OnlineState.isOnline() && ProjectManager.getProject() != null) {
            boolean available = AdcAllowedModes.IsRunTimeEditAllowed() == 0 ;
            runTimeModeItem.setForeground(available ? okColor : errorColor);
            String message = available ? "Available" : "Unavailable";
            runTimeModeItem.setText(message);
            runTimeModeItem.setToolTipText(message);
        } else {
            runTimeModeItem.setText(null);
            runTimeModeItem.setToolTipText(null);
        }
    }
    
}

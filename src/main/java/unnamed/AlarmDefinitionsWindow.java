/*
 * Provides one lazily created tool window for alarm definitions, hosting an alarm container panel
 * and an alarms toolbar as its menu bar. It listens for document events: opening a document
 * attaches the content, while closing one cleans up alarm data, detaches the content and repaints.
 * Content is attached only while the window is visible and a current system exists; otherwise the
 * window stays empty.
 */
package unnamed;

import com.renlalio.common.model.alarms.AlarmDataManager;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.Dimension;

import javax.swing.ImageIcon;

import unnamed.ProjectEvents.DocumentEvent2;
import unnamed.ProjectEvents.DocumentEvent2.DocumentAction;
import unnamed.ProjectEvents.StateEvent;

public class AlarmDefinitionsWindow extends ToolFrame implements ViewListener{
    private static ToolFrame instance = null;

    private AlarmContainerPanel alarmContainer = null;
    
    private AlarmsToolbar alarmMenuBar = null;
    
    /**
     * Synchronized so that concurrent first calls create only one window, which in turn registers
     * only one document listener.
     */
    public static synchronized ToolFrame getInstance(){
        if(instance == null){
            instance = new AlarmDefinitionsWindow();
        }
        return instance;
    }
    
    private AlarmDefinitionsWindow(){
        super("Alarm Definitions", "Alarm Definitions","Alarm Definitions");
        this.setFrameIcon(new ImageIcon(ResourceLoader.getResource(("apps/images/alarms/alarm.png"))));
        this.setPreferredSize(new Dimension(770, 470));
        if(alarmContainer == null) {
            alarmContainer = new AlarmContainerPanel();
        }
        alarmContainer.setVisible(true);
        alarmMenuBar = new AlarmsToolbar(GridSettings.isEnabled());
        EventBus.addListener(DocumentEvent2.class, this);
    }
  
    public static ActionBase getAction() {
        return AlarmDefinitionsAction.getInstance();
    }
    
    /**
     * Refreshes the alarm container panel.
     */
    public void refresh(){
        alarmContainer.refresh();
    }
    
    @Override
    protected void showContent() {
        // Both the visibility check and the current-system check must pass, or the call does
        // nothing. An OPENED event for a hidden window therefore leaves it empty until
        // attachContent runs again.
        if (this.isVisible()) {
            if (AdcSystem.getCurrentProject() != null) {
                this.getContentPane().add(alarmContainer);
                this.setJMenuBar(alarmMenuBar);
            }
        }
    }
    
    @Override
    protected void hideContent() {
        // Besides the base class detach, the menu bar set by attachContent is removed.
        super.hideContent();
        setJMenuBar(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void viewChanged(StateEvent<?> evt) {
        Enum<?> eventType = (Enum<?>) evt.getState();
        if (eventType == DocumentAction.OPENED) {
            showContent();
        } else if (eventType == DocumentAction.CLOSED) {
            // Alarm data is cleaned up before the content is detached and the window repainted.
            AlarmDataManager.getInstance().cleanUp();
            hideContent();
            this.repaint();
        }        
    }
}

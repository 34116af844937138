/*
 * Dockable tool frame, created once and shared, that holds a ControllerConfigPanel inside a scroll
 * pane and follows document and module events. The view exists only between a document OPENED and
 * CLOSED event: it is created on open and destroyed on close. A module IDENTIFIED event brings the
 * frame to the front and opens that module's group editor; CPU_ADDED refreshes which tabs are
 * enabled.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import unnamed.ProjectEvents.DocumentEvent2;
import unnamed.ProjectEvents.ModuleEvent;
import unnamed.ProjectEvents.StateEvent;

/**
 * Dockable panel showing the hardware configuration of the open document
 */
public class HardwareConfigPanel extends ToolFrame implements ViewListener {
	
	/**
	 * Creates singleton instance
	 */
	private static ToolFrame instance = new HardwareConfigPanel();
	
	/** scrollable panel for plc config panel **/
	private JScrollPane scrollPane = new JScrollPane();
	
	
	/** the view to display hardwares in **/
	private ControllerConfigPanel view = null;
	
	
	
	/**
	 * Gets the singleton instance
	 * @return Singleton instance
	 */
	public static synchronized ToolFrame getInstance() {
		
		return instance;
		
	}
	
	/**
	 * Creates the singleton instance.
	 */
	private HardwareConfigPanel() {
		
		super ( "Hardware Configuration", "Hardware Configuration", "Conf");
		
		setFrameIcon ( new ImageIcon ( ResourceLoader.getResource ( "apps/images/hardware_config.png" ) ) );
		
		
		setPreferredSize ( new Dimension( 760, 635 ) );
		setMinimumSize( new Dimension ( 200, 100 ) );
		
		// Attach to events //
		EventBus.addListener ( DocumentEvent2.class, this );
		// Registration happens once, in the constructor of the single instance.
		EventBus.addListener( ModuleEvent.class, this);
		
	}

	/**
	 * Gets this panel's action.
	 * @return Singleton action
	 */
	public static ActionBase getAction() {
		
		return HardwareConfigAction.getInstance();
		
	}	

	@Override
	protected void init() {
		
		// The scroll pane starts empty; the view is placed in it when a document opens.
		getContentPane().add(scrollPane);
		
	}
	
	@Override
	public void viewChanged(StateEvent<?> event) {
		
		Enum<?> action = (Enum<?>) event.getState();
		
		if(event instanceof ModuleEvent){
			
			// check if a compatible module has been identified //
			if(action == ModuleEvent.ModuleAction.IDENTIFIED){
							
				// bring hardware config panel to the front
				showFrame();
				
				// don't do anything if the view is null //
				if(view == null) return;
				
				// automatically open the appropriate module config screen for this module //
				ModuleEvent moduleEvent = (ModuleEvent)event;
				AdcModuleKey.Location location = moduleEvent.getLocation();			
				// The module group and the location's group and base go through unchanged; the
				// slot is passed as its value plus one.
				view.showGroupEditor(
						moduleEvent.getGroup(), 
						location.getGroup(),
						location.getBase(),
						location.getSlot()+1);
			}
			
			// check if a CPU has been added to the plc //
			else if(action == ModuleEvent.ModuleAction.CPU_ADDED){
				
				// don't do anything if the view is null //
				if(view == null) return;
				
				// refresh which tabs are enabled
				view.refreshTabsEnabled(PlcManager.getPlc());
			}
		}
		
		else if(event instanceof DocumentEvent2){
			
			// check for a closed document event //
			if (action == DocumentEvent2.DocumentAction.CLOSED) {
				
				// don't do anything if the view is null //
				if(view == null) return;
				
				// destroy the view and reset //
				view.destroy();
				// The viewport is cleared after the view is destroyed, so the scroll pane no
				// longer shows it.
				scrollPane.setViewportView(null);
				view = null;
				
			}
			
			// check for a opened document event //
			else if (action == DocumentEvent2.DocumentAction.OPENED) {
				
				// instantiate the view once a document has been opened //
				view = new ControllerConfigPanel();
				// A new view is created for each opened document; the previous one is not reused.
				scrollPane.setViewportView(view);
				
			}
		}
	}

}

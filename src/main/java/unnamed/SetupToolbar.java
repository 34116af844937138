/*
 * Builds the setup toolbar: a hardware configuration action, then glue that pushes the rest to the
 * far end, then a communication adapter menu, the user accounts and clock actions, and finally the
 * menu button. The adapter menu's own action does nothing; its single item is rebuilt each time
 * its popup is customized.
 */
package unnamed;

import com.jidesoft.swing.JideMenu;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class SetupToolbar extends PersistentToolBar {
    private JideMenu commAdapterMenu = null;
	
	public SetupToolbar() {
		super("Setup Toolbar");
		init();
	}
	
	private void init() {
		add(HardwareConfigPanel.getAction());	
		add(Box.createGlue());
		commAdapterMenu = new CommAdapterMenu(new ActionBase(ResourceLoader.getString("apps/uilabels/AdcActions", "COMM_ADAPTER_MI"),
				new ImageIcon(ResourceLoader.getResource(("apps/images/pac_access.png")))){

            // Does nothing; this action only supplies the menu's label and icon, and the actual
            // work happens through the popup item.
            @Override
            public void performAction(ActionEvent e) {}});   
        commAdapterMenu.setToolTipText(ResourceLoader.getString("apps/uilabels/AdcActions", "COMM_ADAPTER_MI"));
        add(commAdapterMenu);
		add(UserAccountsFrame.getAction());
		add(ClockFrame.getAction());
		addMenuButton();		
	}
	
	public class CommAdapterMenu extends JideMenu{
		public CommAdapterMenu(Action label) {
			super(label);
			this.setPopupMenuCustomizer(new MenuContentsCustomizer());			
		}	
		
		public class MenuContentsCustomizer implements PopupMenuCustomizer{
	        /**
	         * Clears and re-adds the item on every customize call, so the menu holds exactly one
	         * freshly obtained adapter action each time it opens.
	         */
	        public void customize(JPopupMenu popupMenu) {
	            CommAdapterMenu.this.removeAll();
	            CommAdapterMenu.this.add(CommAdapterAction.getAction());
	        }
	    }
	}
}

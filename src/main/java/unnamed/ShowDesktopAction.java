/*
 * Provides one lazily created action whose selected value mirrors the toggle button that fired it.
 * It is disabled whenever the layout lock action reports itself selected, and enabled again when
 * that value turns false.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

public class ShowDesktopAction extends ActionBase implements PropertyChangeListener {
	private static ShowDesktopAction instance = null;
	
	/**
	 * init runs after construction and inside the synchronized block, so the lock listener is
	 * registered once, by whichever thread creates the instance.
	 */
	public synchronized static ShowDesktopAction getInstance() {
		if (instance == null) {
			instance = new ShowDesktopAction();
			instance.init();
		}
		return instance;
	}
	
	protected ShowDesktopAction() {
		super(ResourceLoader.getString("apps/uilabels/AdcActions", "LAYOUT_SHOW_DESKTOP_MI"), 
				new ImageIcon(ResourceLoader.getResource(("apps/images/TB_Edit014.PNG"))));
	}
	
	protected void init() {
		putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "LAYOUT_SHOW_DESKTOP_MI"));
		putValue("ShortDescription", ResourceLoader.getString("apps/uilabels/AdcActions", "LAYOUT_SHOW_DESKTOP_MI"));
		putValue("selected", Boolean.FALSE);
		LayoutLockAction.getInstance().addPropertyChangeListener(this);
	}
	@Override
	public void performAction(ActionEvent ev) {
		// Expects the event source to be an AbstractButton, whose selected state is stored as this
		// action's selected value.
		this.putValue("selected", ((AbstractButton) ev.getSource()).
				isSelected());
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("selected".equals(evt.getPropertyName()))
			this.setEnabled(!(Boolean) evt.getNewValue());
	}
}

/*
 * Action that opens a cross-reference window for the currently loaded project. The window is
 * created once in the constructor and reused on every click. Any exception from opening it is
 * logged rather than propagated to the caller. The constructor is public, so instances besides the
 * getInstance one can exist, each with its own window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class CrossRefAction extends ActionBase {
	/** singleton instance */
	private static CrossRefAction instance = null;

	/** xref window */
	private CrossRefWindow xref = null;
	
	/** singleton accessor */
	public synchronized static CrossRefAction getInstance() {
		if (instance == null) {
			instance = new CrossRefAction();
		}
		
		return instance;
	}
	
	
	
	/** constructor */
	public CrossRefAction() {
		super(ResourceLoader.getString(
				"apps/uilabels/AdcActions",
				"CROSS_REF"),
				new ImageIcon(ResourceLoader.getResource(
						"apps/images/Xref.png")));
		putValue("SHORTNAME", ResourceLoader.getString(
                "apps/uilabels/AdcActions", 
                "CROSS_REF"
                ) );
	
		// Created eagerly, so each instance owns exactly one window that every open call reuses.
		xref = new CrossRefWindow();
		
		// set the tooltip
		setToolTip(
				ResourceLoader.getString(
						"apps/uilabels/AdcActions",
						"CROSS_REF_TT"));
	}
	
	
	
	/** {@inheritDoc}. */
	@Override
	public void performAction(ActionEvent e) {
		try {
		    // The project is fetched at click time, so the window shows whichever project is
		    // current then.
		    xref.open(ProjectManager.getProject());
		} catch (Exception ex) {
			LegacyLogger.log(ex);
		}
	}
}

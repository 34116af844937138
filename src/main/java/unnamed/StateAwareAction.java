/*
 * Builds a menu action from resource keys, with an icon, a mnemonic, a Ctrl accelerator and a
 * tooltip. It tracks the PLC "State" property through a listener on PlcManager. Entering state 2
 * disables the action, and leaving state 2 calls onStateReset so that the subclass decides whether
 * it is enabled again.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
abstract class StateAwareAction extends ActionBase
{
	StateAwareAction(String name, String image, int mnemonic, char accelerator, String tooltip)
	{
		super(ResourceLoader.getString("apps/uilabels/AdcActions", name),
			  new ImageIcon(ResourceLoader.loadImage("apps/images/" + image + ".png")));
		putValue(MNEMONIC_KEY, mnemonic);
		putValue(ACCELERATOR_KEY,
				 KeyStroke.getKeyStroke(accelerator, ActionEvent.CTRL_MASK));
		setToolTip(ResourceLoader.getString("apps/uilabels/AdcActions", tooltip));

		// Disable while the PLC is in state 2, re-evaluate once it leaves that state
		PlcManager.addListener(event -> {
		    if (event.getPropertyName().equals("State"))
				if (event.getOldValue().equals(2))
					onStateReset();
				else if (event.getNewValue().equals(2))
					setEnabled(false);
		});
	}
	
	/**
	 * Called after the PLC leaves state 2; subclasses set their own enabled state here.
	 */
	abstract void onStateReset();
}

/*
 * Dialog of the print setup action: printer and page settings.
 */
package unnamed;

import java.awt.Window;

import javax.swing.JDialog;

public class PrintSetupDialog extends JDialog {

	public PrintSetupDialog(Window owner) {
		super(owner);
		throw new UnsupportedOperationException("gap");
	}
}

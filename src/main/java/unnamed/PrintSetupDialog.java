/*
 * Dialog of the print setup action: printer and page settings. It names the printer the output
 * goes to (or says that there is none) and sets the page orientation of the printouts; OK keeps
 * the orientation in the shared page format and in the print settings.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.print.PageFormat;

import javax.print.PrintService;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class PrintSetupDialog extends BaseDialog {

	public PrintSetupDialog(Window owner) {
		super(owner, "Print Setup", true);
		PrintSettings settings = new PrintSettings();
		PrintService service = PrintSupport.getPrintService();
		JLabel printer = new JLabel("Printer: " + (service != null ? service.getName() : "no printer is installed"));
		printer.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		OrientationPanel orientation = new OrientationPanel(settings);
		orientation.loadSettings(settings);
		PageFormat page = PrintSupport.getPageFormat();
		JLabel paper = new JLabel(String.format("Paper: %.1f x %.1f in", page.getPaper().getWidth() / 72, page.getPaper().getHeight() / 72));
		paper.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10));

		addOkCancelButtons(e -> {
			orientation.saveSettings(settings);
			settings.save();
			dispose();
		});

		JPanel center = new JPanel(new BorderLayout());
		center.add(paper, BorderLayout.NORTH);
		center.add(orientation, BorderLayout.CENTER);
		getContentPane().add(printer, BorderLayout.NORTH);
		getContentPane().add(center, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(owner);
	}
}

/*
 * Shows the print setup dialog next to the window that fired the action. On the first use only, it
 * queries the default printer job's service for its supported media under a progress dialog. The
 * flag and printer job are static, so that query happens at most once per run no matter how many
 * times setup is opened.
 */
package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.standard.Media;

@SuppressWarnings("serial")
public class PrintSetupAction extends ActionBase
{
	private static PrintSetupAction instance = null;
	/**
	 * A single PrinterJob, fetched when the class loads and reused for every query.
	 */
	private static PrinterJob printerJob = PrinterJob.getPrinterJob();
	/**
	 * true until the first perform, which clears it.
	 */
	private static boolean printSettingsPending = true;

	public static synchronized PrintSetupAction getInstance()
	{
		if (null == instance)
			instance = new PrintSetupAction();
		return instance;
	}

	protected PrintSetupAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcActions", "PRINT_SETUP_MI"));

		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_U));
	}

	@Override
	public void performAction(ActionEvent e)
	{
		// The event source must be a Component; its window becomes the owner of both dialogs.
		Window window = SwingUiHelper.windowOf((Component) e.getSource());

		// The first time, query the printer's supported media while showing progress
		if (printSettingsPending)
		{
			// Cleared before the query runs, so a slow or failing query is never attempted again.
			printSettingsPending = false;
			ProgressDialog.run(window, "Retrieving print settings...", true,
					new Runnable()
			{
				@Override
				public void run()
				{
					PrintService service = printerJob.getPrintService();
					// getPrintService returns null when no printer is available, in which case
					// there is nothing to query.
					if (service != null)
						service.getSupportedAttributeValues(Media.class, null, null);
				}
			});
		}

		// The setup dialog opens only after runWithProgress returns.
		PrintSetupDialog setup = new PrintSetupDialog(window);
		setup.setVisible(true);
	}
}

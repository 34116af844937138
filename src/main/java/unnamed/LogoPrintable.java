/*
 * Printout of a ladder task with the CPU logo in its page header.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;

public class LogoPrintable extends PlainPrintable {

	public LogoPrintable(AdcTask task, PrintSettings settings, String fileName, String logo) {
		super(task, settings, logo + "  " + fileName);
	}
}

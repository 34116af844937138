/*
 * Printout of a ladder task without a logo.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;

public class PlainPrintable extends PrintableBase {

	public PlainPrintable(AdcTask task, PrintSettings settings, String fileName, String logo) {
		this(task, settings, fileName);
	}

	/** The printout of the task under a page header whose second line is the subtitle. */
	protected PlainPrintable(AdcTask task, PrintSettings settings, String subtitle) {
		setSettings(settings);
		setTitle(task.getTaskName(), subtitle);
		addTask(task);
	}
}

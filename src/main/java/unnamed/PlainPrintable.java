/*
 * Printout of a ladder task without a logo.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;

public class PlainPrintable extends PrintableBase {
	private final AdcTask task;
	private final PrintSettings settings;
	private final String fileName;
	private final String logo;

	public PlainPrintable(AdcTask task, PrintSettings settings, String fileName, String logo) {
		this.task = task;
		this.settings = settings;
		this.fileName = fileName;
		this.logo = logo;
		setSettings(settings);
		setTitle(task.getTaskName(), fileName);
		addTask(task);
	}
}

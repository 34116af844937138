/*
 * Printout of a ladder task with the CPU logo in its page header.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;

public class LogoPrintable extends PrintableBase {
	private final AdcTask task;
	private final PrintSettings settings;
	private final String fileName;
	private final String logo;

	public LogoPrintable(AdcTask task, PrintSettings settings, String fileName, String logo) {
		this.task = task;
		this.settings = settings;
		this.fileName = fileName;
		this.logo = logo;
		setSettings(settings);
		setTitle(task.getTaskName(), logo + "  " + fileName);
		addTask(task);
	}
}

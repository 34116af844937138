/*
 * Exports the rung comments of a project's tasks to a comma-separated UTF-8 file and applies such
 * a file back to the current project's main rungs. Export writes two '#' header lines, then one
 * row per non-empty comment, escaping commas and newlines so that each comment stays on one row.
 * Import skips '#' lines, unescapes the fields and edits rungs through TaskRungIndex inside one
 * undo group. Rung numbers are 1-based in the file and 0-based in the program, so export adds one
 * and import subtracts one.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcStage;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.RllRung;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.function.UnaryOperator;

public class RungCommentCsv
{
	// Column Headers
	private final static String[] CSV_HEADERS =
	{ "Task Type", "Task Name", "Rung Number", "Comment" };

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	/**
	 * Holds a mapping from rung comment string to escaped rung comment string.
	 */
	private UnaryOperator<String> escaper = s -> s.replace("\n", "\\n")
			.replace(",", "\\c");

	/**
	 * Holds a mapping from escaped rung comment string to rung comment string.
	 */
	private UnaryOperator<String> unescaper = s -> s.replace("\\n", "\n")
			.replace("\\c", ",");

	/**
	 * Set by writeString when a write fails.
	 */
	private boolean writeFailed;

	/**
	 * Import Rung Comments CSV file containing Task Name, Rung Number and comments
	 * 
	 * @param project
	 *            to be updated
	 * @param fileName
	 *            to import rung comment data from
	 * @return 0 on successfully imported or exported, 1 otherwise
	 */
	public synchronized int importComments(AdcProject project, String fileName)
	{
		// The project argument is ignored; comments go to ProjectManager's current project.
		return applyCsvComments(fileName);
	}

	/**
	 * Exports All Rung Comments CSV file containing Task Name, Task Type, Rung
	 * Number and comments
	 * 
	 * @param project
	 *            to be exported
	 * @param fileName
	 *            to export rung comment data to
	 * @return 0 on successfully imported or exported, 1 otherwise
	 */
	public synchronized int exportComments(AdcProject project, String fileName)
	{
		int status = 1;

		// Only project type 0 is exported; any other type returns 1 without creating a file.
		if (project.getProjectType() == 0)
		{
			status = writeCommentsCsv(project, fileName);
		}

		return status;
	}

	/**
	 * Write (export) All Rung Comments CSV file containing Task Name, Task Type,
	 * Rung Number and comments
	 * 
	 * @param project
	 *            to be output
	 * @param fileName
	 *            to write the CSV to
	 * @return 0 on success, 1 otherwise
	 */
	public synchronized int writeCommentsCsv(AdcProject project, String fileName)
	{
		writeFailed = false;
		try
		{
			// The writer is closed by try-with-resources even when writing a task throws.
			try (Writer out = new BufferedWriter(new FileWriter(fileName, StandardCharsets.UTF_8)))
			{
				// Header lines start with '#' so that applyCsvComments skips them when the file is
				// read back.
				writeString(out, "# ");

				/* Write column headers */
				for (String header : CSV_HEADERS)
					writeString(out, header + ", ");
				writeString(out, LINE_SEPARATOR);

				/* Write escaping information */
				writeString(out,
						"# Use \\n for line separator and \\c for comma when editing a rung comment"
								+ LINE_SEPARATOR);

				/* Write each tasks information */
				AdcTask[] tasks = project.getAllTasks();
				// Tasks are written in getAllTasks order. Write errors inside writeString are logged
				// and recorded, so this method returns 1 when a row fails to write.
				for (int i = 0; i < tasks.length; ++i)
				{
					writeTaskComments(tasks[i], out, ProjectArchiveManager.ImportFormat.csvFile);
				}

			}
			if (writeFailed)
				return 1;
		}
		catch (Exception e)
		{
		    ErrorLogger.log(e);
			return 1;
		}

		return 0;
	}

	/**
	 * No Op Import CSV file containing Task Name, Rung Number and comments
	 * 
	 * @param fileName
	 *            to import rung comment data from
	 * @return 0 on successfully imported or exported, 1 otherwise
	 */
	public int importCsvFile(String fileName)
	{
		try
		{
			noOpImport(fileName);
		}
		catch (Exception e)
		{
		    ErrorLogger.log(e);
			return 1;
		}

		return 0;
	}

	/**
	 * Apply Comments to the Rungs of the current project
	 * 
	 * @param fileName
	 *            to import rung comment data from
	 * @return 0 on successfully imported or exported, 1 otherwise
	 */
	public int applyCsvComments(String fileName)
	{
		int status = 0; // 0 == success, 1 == error occurred
		AdcProject project = ProjectManager.getProject();
		// The index is built from all tasks before any row is read, mapping each task name to its
		// program and its main rungs.
		TaskRungIndex taskRungIndex = new TaskRungIndex(project.getAllTasks());
		// Every edit from the file joins one undo group, which is closed below whether or not the
		// file exists or reading fails, so one undo reverts the whole import.
		UndoHistory.beginGroup();
		File file = new File(fileName);
		if (file.isFile())
		{
			String separator = ",";

			try
			{
				try (BufferedReader in = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8)))
				{
					String aLine;
					while ((aLine = in.readLine()) != null)
					{
						if (aLine.startsWith("#"))
							continue;
						// Trimming happens only after the '#' test, so a line with leading spaces
						// before '#' is parsed as data.
						aLine = aLine.trim();

						// StringTokenizer drops empty fields, so the trailing comma written on
						// export is harmless. A row with fewer than four fields or a non-numeric
						// rung throws and ends the import with status 1, keeping the edits already
						// made.
						StringTokenizer tk = new StringTokenizer(aLine, separator);
						String taskType = tk.nextToken();
						String taskName = unescaper.apply(tk.nextToken());
						// Numbers in the file are 1-based, so "3" becomes "2", the zero-based rung
						// number.
						String rungNumber = String.valueOf(Integer.valueOf(tk.nextToken()) - 1);
						String rungComment = unescaper.apply(tk.nextToken());
						// Rows of any other task type are read but not applied.
						if (taskType.equals("MAIN TASK"))
							taskRungIndex.editRungComment(taskName, rungNumber, rungComment);
					}
				}
			}
			catch (Exception e)
			{
			    ErrorLogger.log(e);
				status = 1;
			}
		}
		UndoHistory.endGroup();
		return status;
	}

	/**
	 * Helper class that associates task names to the tasks' rungs. The class is
	 * initialized with a collection of {@link AdcTask}s. Then method
	 * {@link #editRungComment(String,String,String)} can be used to updated a
	 * rung's comment.
	 */
	private class TaskRungIndex
	{
		/**
		 * Maps each task name to its ladder program, which each edit needs.
		 */
		private Map<String, AdcRllLadderProgram> programsByTask = new HashMap<String, AdcRllLadderProgram>();
		/**
		 * Maps each task name to its main rungs, keyed by zero-based rung number. Non-main rungs
		 * aren't indexed, so their comments can't be set. If a task name repeats, the later task
		 * wins.
		 */
		private Map<String, Map<Integer, RllRung>> mainRungsByTask = new HashMap<String, Map<Integer, RllRung>>();

		private TaskRungIndex(AdcTask[] tasks)
		{
			for (AdcTask task : tasks)
			{
				String taskName = task.getTaskName();

				programsByTask.put(taskName, (AdcRllLadderProgram) task.getProgram());

				Map<Integer, RllRung> rungsByNumber = new HashMap<Integer, RllRung>();
				mainRungsByTask.put(taskName, rungsByNumber);

				for (RllRung rung : task.getProgram().getRungs())
					if (rung.isMainRung())
						rungsByNumber.put(rung.getRungNumber(), rung);
			}
		}

		/**
		 * Unknown task names, non-numeric rung numbers and unmatched rungs are ignored. The edit
		 * is posted to undo only when performEdit reports success, and any exception drops just
		 * that one row.
		 */
		private void editRungComment(String taskName, String rungNumber, String comment)
		{
			AdcRllLadderProgram program = programsByTask.get(taskName);
			Map<Integer, RllRung> mainRungs = mainRungsByTask.get(taskName);
			if (program != null && mainRungs != null)
			{
				try
				{
					RllRung rung = mainRungs.get(Integer.valueOf(rungNumber));
					if (rung != null)
					{
						ProjectEdit rungEdit = new RungCommentEdit(program, rung, comment);
						if (rungEdit.performEdit())
							UndoHistory.postEdit(rungEdit);
					}
				}
				catch (Exception e)
				{
				}
			}
		}

	}

	/**
	 * Write a string to the file. Assumes the string contains the correct comma
	 * separators.
	 * 
	 * @param out
	 *            - Writer to write to
	 * @param s
	 *            - String to write to line
	 */
	public synchronized void writeString(Writer out, String s)
	{
		// Failures are logged and recorded in writeFailed rather than thrown.
		try
		{
			out.write(s);
		}
		catch (Exception e)
		{
		    ErrorLogger.log(e);
		    writeFailed = true;
		}
	}

	/**
	 * Import CSV file containing Task Name, Rung Number and comments
	 * 
	 * @param project
	 *            to be updated
	 * @param fileName
	 *            to import rung comment data from
	 * @return 0 on successfully imported or exported, 1 otherwise
	 */
	public synchronized int importCommentsFile(AdcProject project, String fileName)
	{
		// Goes through importCsvFile to noOpImport, which reads nothing, so this returns 0.
		return importCsvFile(fileName);
	}

	/**
	 * Exports All Rung Comments CSV file containing Task Name, Task Type, Rung
	 * Number and comments
	 * 
	 * @param project
	 *            to be exported
	 * @param fileName
	 *            to export rung comment data to
	 * @return 0 on successfully imported or exported, 1 otherwise
	 */
	public synchronized int exportRungComments(AdcProject project, String fileName)
	{
		int status = 1;

		if (project.getProjectType() == 0)
		{
			status = exportRungCommentsDefault(project, fileName);
		}

		return status;
	}

	/**
	 * Called to export All Non-Empty Rung Comments CSV.
	 * 
	 * @param project
	 *            project to export
	 * @param fileName
	 *            file to export to
	 * @return always 0
	 */
	public synchronized int exportRungCommentsDefault(AdcProject project, String fileName)
	{
		return 0;
	}

	/**
	 * Called to export All Non-Empty Rung Comments for each task.
	 * 
	 * @param task
	 *            object to get rung comments from
	 * @param out
	 *            file to write to
	 * @param importFormat
	 *            output format
	 */
	private void writeTaskComments(Object task, Writer out, ProjectArchiveManager.ImportFormat importFormat)
	{
		// Classify the task type
		AdcRllProgram progRung = null;
		// Both AdcTask and AdcStage supply a program, but writeRungComment writes rows only for
		// AdcTask, so stage comments produce no output.
		if (task instanceof AdcTask)
		{
			AdcTask mainTask = (AdcTask) task;
			progRung = mainTask.getProgram();
		}
		else if (task instanceof AdcStage)
		{
			AdcStage sfc_stage = (AdcStage) task;
			progRung = sfc_stage.getProgram();
		}

		// Iterate through all rungs to write the comments
		for (int j = 0; j < progRung.sizeOfRungs(); j++)
		{
			RllRung rung = progRung.getRung(j);
			if (!rung.getComment().equals(""))
				writeRungComment(out, null, task, rung);
		}
	}

	/**
	 * Write rung comment.
	 * 
	 * @param out
	 *            to write to
	 * @param o
	 *            unused
	 * @param task
	 *            to write rung object
	 * @param rung
	 *            to write rung object
	 */
	private synchronized void writeRungComment(Writer out, Object o, Object task, RllRung rung)
	{
		// Row format is task type text, escaped task name, rung number plus one and escaped
		// comment, each followed by a comma. For example, rung 0 of task Pump with comment Start
		// becomes "<type>,Pump,1,Start,".
		if (task instanceof AdcTask)
		{
			AdcTask mtask = (AdcTask) task;
			// Write header
			writeString(out, mtask.getTaskTypeText() + ",");
			writeString(out, escaper.apply(mtask.getTaskName()) + ",");
			writeString(out, (rung.getRungNumber() + 1) + ",");
			writeString(out, escaper.apply(rung.getComment()) + ",");

			// Write contents
			writeString(out, LINE_SEPARATOR);
		}
	}

	/**
	 * A no op used only for future CSV importing
	 * 
	 * @param s
	 *            file to import data from
	 */
	private void noOpImport(String s)
	{
	}
}

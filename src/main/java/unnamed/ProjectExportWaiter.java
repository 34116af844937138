/*
 * Runs a ProjectExportTask on a new thread and blocks the caller until the task signals, then
 * returns the result code. The waiting flag lets a signal sent before the wait begins still
 * release the caller, and it is reset for the next run.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.SystemResult;

public class ProjectExportWaiter
{
	private SystemResult result = null;
	private Object lock = new Object();
	private boolean waiting = true;

	public void setResult(SystemResult result)
	{
		this.result = result;
	}

	public synchronized int runAndGetResult(AdcProject project)
	{
		ProjectExportTask task = new ProjectExportTask(project, this);
		Thread thread = new Thread(task);
		thread.start();
		awaitCompletion();
		return result.getCode();
	}

	private void awaitCompletion()
	{
		synchronized (lock)
		{
			try
			{
				if (waiting)
					lock.wait();
			}
			catch (Exception e)
			{
				LegacyLogger.log(e);
			}
			finally
			{
				waiting = true;
			}
		}
	}

	public void signalCompletion()
	{
		synchronized (lock)
		{
			try
			{
				waiting = false;
				lock.notifyAll();
			}
			catch (Exception e)
			{
				LegacyLogger.log(e);
			}
		}
	}

}

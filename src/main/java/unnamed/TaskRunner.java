/*
 * Runs an import task on a new thread and blocks the caller until that task posts a result. The
 * task calls setResult and then notifyResult, and awaitResult waits on a private lock guarded by
 * the resultPending flag.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.SystemResult;

public class TaskRunner {
   private SystemResult result = null;
   private final Object lock = new Object();
   /**
    * The flag stops the waiter from missing a notify that happens before it starts waiting.
    */
   private boolean resultPending = true;

   public void setResult(SystemResult result) {
      this.result = result;
   }

   /**
    * Synchronized, so only one task per runner is in flight and each call reads its own result.
    */
   public synchronized SystemResult openFolder(String folder) {
      FolderImportTask task = new FolderImportTask(folder, this);
      new Thread(task).start();
      this.awaitResult();
      return this.result;
   }

   public synchronized int importHmi(AdcProject project) {
      HmiLoadTask task = new HmiLoadTask(project, this);
      new Thread(task).start();
      this.awaitResult();
      // Assumes the task set a non-null result before notifying.
      return this.result.getCode();
   }

   private void awaitResult() {
      synchronized (this.lock) {
         boolean interrupted = false;
         try {
            // When the task has already notified, the wait is skipped rather than blocking
            // forever.
            while (this.resultPending) {
               try {
                  this.lock.wait();
               } catch (InterruptedException e) {
                  interrupted = true;
               }
            }
         } catch (Exception e) {
            LegacyLogger.log(e);
         } finally {
            // Resets the flag so the next call waits for its own notify.
            this.resultPending = true;
            if (interrupted) {
               Thread.currentThread().interrupt();
            }
         }
      }
   }

   public void notifyResult() {
      synchronized (this.lock) {
         try {
            this.resultPending = false;
            this.lock.notifyAll();
         } catch (Exception e) {
            LegacyLogger.log(e);
         }
      }
   }
}

/*
 * Holds the shared state of a background task (worker thread, dispatcher, file list, result, data
 * and progress) plus an await/signal handshake on the object's monitor. A task thread calls await
 * to block until a reply handler calls signal, and each await consumes one signal.
 */
package unnamed;

import com.renlalio.common.model.ftp.FtpFileItem;
import com.renlalio.core.comm.CommDispatcher;

import java.io.File;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class TaskBase implements Runnable {
   private Thread worker = null;
   private CommDispatcher comm = null;
   private Vector<FtpFileItem> files = null;
   private String rootDir = null;
   private String defaultName = null;
   /**
    * Defaults to 1 until setResult is called.
    */
   private int result = 1;
   private Object data = null;
   private int progress;
   /**
    * Stays true until signal; await resets it afterwards, so a signal sent before await is not
    * lost and lets the next await return at once.
    */
   private boolean waiting = true;
   private boolean paused = false;

   public Thread getThread() {
      return worker;
   }

   public CommDispatcher getComm() {
      return comm;
   }

   public Vector<FtpFileItem> getFiles() {
      return files;
   }

   public int getResult() {
      return result;
   }

   public Object getData() {
      return data;
   }

   public void setPaused(boolean paused) {
      this.paused = paused;
   }

   public boolean isPaused() {
      return paused;
   }

   public void setThread(Thread worker) {
      this.worker = worker;
   }

   public void setComm(CommDispatcher comm) {
      this.comm = comm;
   }

   public void setFiles(Vector<FtpFileItem> files) {
      this.files = files;
   }

   public void setRootDir(String rootDir) {
      this.rootDir = rootDir;
   }

   public void setDefaultName(String defaultName) {
      this.defaultName = defaultName;
   }

   public void setResult(int result) {
      this.result = result;
   }

   public void setData(Object data) {
      this.data = data;
   }

   public void startThread() {
      // Requires setThread first, because getThread otherwise returns null.
      getThread().start();
   }

   @Override
   public void run() {
   }

   public String buildOutputPath(FtpFileItem item) {
      String subPath = item.getSubPath();
      String path = null;
      long size = item.getFileSize();
      // Only items with a non-negative size get a path; all others return null.
      if (size >= 0L) {
         // Joins rootDir with subPath, or with defaultName when subPath is null, dropping null
         // parts; for example, root /data and defaultName proj give /data/proj/ where the
         // separator is /.
         String joined = Stream.of(new String[] { rootDir, (subPath != null) ? subPath : defaultName }).filter(part -> (part != null)).collect(Collectors.joining(File.separator));
         // If both parts are null the join is empty and the method returns null.
         if (!joined.isEmpty())
            path = joined + File.separator;
      }
      return path;
   }

   public int getProgress() {
      return progress;
   }

   public void addProgress(int amount) {
      progress += amount;
   }

   public synchronized void await() {
      try {
         while (waiting) {
            try {
               wait();
            } catch (InterruptedException interruptedException) {
            }
         }
      } finally {
         // Resetting in finally re-arms the handshake for the next await.
         waiting = true;
      }
   }

   public synchronized void signal() {
      waiting = false;
      notifyAll();
   }
}

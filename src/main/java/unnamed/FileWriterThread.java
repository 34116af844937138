/*
 * Base thread offering a blocking gate and a whole-file write: a thread calls waitWhileSuspended
 * to block until another calls release.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class FileWriterThread extends Thread {

    public StringBuffer buffer = new StringBuffer();

    private boolean suspended = true;

    protected FileWriterThread() {
        super();
    }

    protected void writeFile(String content, String filePath) {
        PrintStream out = null;
        try {
            // Opening creates or truncates the file; failures are logged, and the method returns
            // normally.
            out = new PrintStream(new FileOutputStream(filePath));

            out.print(content);
            if (out.checkError()) {
                throw new IOException("Error writing file " + filePath);
            }
        } catch (IOException e) {
            LegacyLogger.log(e);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    protected synchronized void waitWhileSuspended() {
        try {
            // The finally re-arms suspension, so each release lets one waiter through. Others
            // woken by notifyAll see the flag set again and keep waiting.
            while (this.suspended) {
                try {
                    wait();
                } catch (InterruptedException e) {}
            }
        } finally {
            this.suspended = true;
        }
    }

    protected synchronized void release() {
        this.suspended = false;
        notifyAll();
    }
}

/*
 * Part of the system report: copies the program's own log files from the user's application data
 * folder into the report folder.
 */
package unnamed;

import java.io.File;

import com.renlalio.common.model.system.AdcSystem;

public class ExtraLogCollector extends Thread {

    private final String reportDirectory;

    public ExtraLogCollector(String reportDirectory) {
        this.reportDirectory = reportDirectory;
    }

    @Override
    public void run() {
        File[] logs = new File(AdcSystem.getAppDataDirectory()).listFiles((dir, name) -> name.endsWith(".log"));
        if (logs == null) {
            return;
        }
        for (File log : logs) {
            FileHelper.copyFile(log.getPath(), new File(reportDirectory, log.getName()).getPath());
        }
    }
}

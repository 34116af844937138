/*
 * The application's one logger, static only. Messages and exceptions go to standard error and,
 * once init has run, to errors.log in the per-user application data directory. Each line starts
 * with logPrefix(): the time and the thread name. Setting enabled to false keeps errors and
 * exceptions but drops the lower levels.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.renlalio.common.model.system.AdcSystem;

public class ErrorLogger {

    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int INFO = 3;
    public static final int DEBUG = 4;
    /** Messages of the ladder compiler. */
    public static final int COMPILER = 5;

    /** When false, only errors and exceptions are written. */
    public static boolean enabled = true;

    private static final String LOG_FILE_NAME = "errors.log";
    private static PrintStream logFile;

    protected ErrorLogger() {
    }

    /** Opens the log file; messages logged before this go to standard error only. */
    public static synchronized void init() {
        if (logFile != null) {
            return;
        }
        try {
            File dir = new File(AdcSystem.getAppDataDirectory());
            if (dir.isDirectory() || dir.mkdirs()) {
                logFile = new PrintStream(new FileOutputStream(new File(dir, LOG_FILE_NAME), true), true, "UTF-8");
            }
        } catch (Exception e) {
            System.err.println(logPrefix() + "cannot open log file: " + e);
        }
    }

    /** The text every log line starts with: time and thread. */
    public static String logPrefix() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())
                + " [" + Thread.currentThread().getName() + "] ";
    }

    public static void log(String message) {
        log(INFO, message);
    }

    public static void log(int level, String message) {
        if (!enabled && level != ERROR) {
            return;
        }
        write(logPrefix() + levelName(level) + ": " + message, null);
    }

    /** Logs an exception with its stack trace. */
    public static void log(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        write(logPrefix() + "EXCEPTION: " + throwable, throwable);
    }

    private static String levelName(int level) {
        switch (level) {
            case ERROR: return "ERROR";
            case WARNING: return "WARNING";
            case DEBUG: return "DEBUG";
            case COMPILER: return "COMPILER";
            default: return "INFO";
        }
    }

    private static synchronized void write(String line, Throwable throwable) {
        System.err.println(line);
        if (throwable != null) {
            throwable.printStackTrace(System.err);
        }
        if (logFile != null) {
            logFile.println(line);
            if (throwable != null) {
                throwable.printStackTrace(logFile);
            }
        }
    }
}

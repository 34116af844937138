/*
 * Path fragments joined with the platform separator, for locating application and project files.
 */
package unnamed;

import java.io.File;

/**
 * Application path constants.
 */
public class AppPaths {

    public static final String APP_DIR = File.separator + "ExampleVendor" + File.separator + "ProHMI";
    public static final String CURRENT_PROJECT_PATH = File.separator + "project" + File.separator + "current" + File.separator;
    public static final String TEMP_PROJECT_PATH = File.separator + "project" + File.separator + "temp" + File.separator;
    /**
     * On Unix-like systems this is /project/current/user_pages, with no trailing separator.
     */
    public static final String USER_PAGES_PATH = AppPaths.CURRENT_PROJECT_PATH + "user_pages";

}

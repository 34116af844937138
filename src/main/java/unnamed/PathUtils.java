/*
 * Paths of the HMI runtime's data folder: a root set once, folders made under it and paths
 * resolved against it.
 */
package unnamed;

import java.io.File;

public final class PathUtils {

    private static String root = "";

    private PathUtils() {
    }

    /** Sets the folder the relative paths below resolve against. */
    public static void setRoot(String path) {
        root = path;
    }

    /** first and second joined with one separator between them. */
    public static String join(String first, String second) {
        if (first.endsWith(File.separator) || second.startsWith(File.separator)) {
            return first + second;
        }
        return first + File.separator + second;
    }

    /** relative resolved against the root. */
    public static String getPath(String relative) {
        return join(root, relative);
    }

    /** Makes the folder relative under the root, with any missing parents. */
    public static void createDir(String relative) {
        new File(getPath(relative)).mkdirs();
    }
}

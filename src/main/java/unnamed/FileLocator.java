/*
 * Finds a file by name in a folder. The name may carry its extension, or an extension is given
 * separately; with neither, any file whose name without extension matches (ignoring case) is
 * taken. An absolute name that exists is taken as it is.
 */
package unnamed;

import java.io.File;

public final class FileLocator {

    private FileLocator() {
    }

    /** The file, or null when there is none. */
    public static File findFile(String directory, String name, String extension) {
        if (name == null) {
            return null;
        }
        File direct = new File(name);
        if (direct.isAbsolute() && direct.isFile()) {
            return direct;
        }
        if (directory == null) {
            return null;
        }
        File candidate = new File(directory, extension != null ? name + "." + extension : name);
        if (candidate.isFile()) {
            return candidate;
        }
        if (extension == null) {
            File[] files = new File(directory).listFiles(File::isFile);
            if (files != null) {
                for (File file : files) {
                    String fileName = file.getName();
                    int dot = fileName.lastIndexOf('.');
                    String base = dot > 0 ? fileName.substring(0, dot) : fileName;
                    if (base.equalsIgnoreCase(name)) {
                        return file;
                    }
                }
            }
        }
        return null;
    }
}

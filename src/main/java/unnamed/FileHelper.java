/*
 * File helpers of the project and transfer code: copy a file or a folder tree, move files, delete a
 * file or a folder tree, and make temporary folders that cleanUp removes when the program ends. Operations
 * return 0 on success and 1 on failure instead of throwing.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public final class FileHelper {

    private static final String TEMP_PREFIX = "plcapp";
    private static final List<File> tempDirectories = new ArrayList<>();

    private FileHelper() {
    }

    /** Copies a file, replacing the target; 0 on success, 1 on failure. */
    public static int copyFile(String source, String target) {
        try {
            File targetFile = new File(target);
            File parent = targetFile.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                return 1;
            }
            Files.copy(new File(source).toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException | RuntimeException e) {
            ErrorLogger.log(e);
            return 1;
        }
    }

    /** Copies the contents of a folder tree into another folder, creating it; 0 on success. */
    public static int copyDirectory(File source, File target) {
        if (!source.isDirectory()) {
            return 1;
        }
        if (!target.isDirectory() && !target.mkdirs()) {
            return 1;
        }
        int status = 0;
        File[] children = source.listFiles();
        if (children == null) {
            return 1;
        }
        for (File child : children) {
            File dest = new File(target, child.getName());
            if (child.isDirectory()) {
                status |= copyDirectory(child, dest);
            } else {
                status |= copyFile(child.getPath(), dest.getPath());
            }
        }
        return status;
    }

    /** Deletes a file or a folder with everything in it; 0 when nothing is left. */
    public static int delete(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        int status = 0;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                status |= delete(child);
            }
        }
        if (!file.delete()) {
            status = 1;
        }
        return status;
    }

    public static int delete(String path) {
        return path == null ? 0 : delete(new File(path));
    }

    /**
     * Moves a file, or each file directly inside a folder, into the target folder, replacing
     * files of the same name; 0 when all were moved.
     */
    public static int moveFiles(File source, File targetDirectory) {
        if (!targetDirectory.isDirectory() && !targetDirectory.mkdirs()) {
            return 1;
        }
        File[] files = source.isDirectory() ? source.listFiles(File::isFile) : new File[] { source };
        if (files == null) {
            return 1;
        }
        int status = 0;
        for (File file : files) {
            try {
                Files.move(file.toPath(), new File(targetDirectory, file.getName()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException | RuntimeException e) {
                ErrorLogger.log(e);
                status = 1;
            }
        }
        return status;
    }

    /** Makes a new empty temporary folder; cleanUp deletes it at the latest. */
    public static File createTempDirectory() {
        try {
            File dir = Files.createTempDirectory(TEMP_PREFIX).toFile();
            synchronized (tempDirectories) {
                tempDirectories.add(dir);
            }
            return dir;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create a temporary folder", e);
        }
    }

    /** Deletes the temporary folders made during this run; called at shutdown. */
    public static void cleanUp() {
        synchronized (tempDirectories) {
            for (File dir : tempDirectories) {
                delete(dir);
            }
            tempDirectories.clear();
        }
    }
}

/*
 * File and stream helpers: quiet closing, copying files and folders, recursive deletion,
 * temporary files and folders, and checks of file names.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StreamUtils {

    /** Characters that may not appear in a file name. */
    private static final String ILLEGAL_NAME_CHARS = "\\/:*?\"<>|";

    private StreamUtils() {
    }

    /** Closes c, ignoring a null c and any IOException. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * Copies the file or folder src to dest, folders with all their contents; existing files are
     * replaced.
     */
    public static void copy(File src, File dest) {
        try {
            copyTree(src, dest);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void copyTree(File src, File dest) throws IOException {
        if (src.isDirectory()) {
            dest.mkdirs();
            String[] names = src.list();
            if (names != null) {
                for (String name : names) {
                    copyTree(new File(src, name), new File(dest, name));
                }
            }
        } else {
            File parent = dest.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Copies the file at path src to path dest. */
    public static void copy(String src, String dest) {
        copy(new File(src), new File(dest));
    }

    /** Copies file into folder dir, under its own name. */
    public static void copyToDirectory(File file, File dir) {
        copy(file, new File(dir, file.getName()));
    }

    /**
     * Copies the file at path src into raf from its start, cutting raf to the copied length.
     * Returns 0 on success and 1 on failure.
     */
    public static int copyContents(String src, RandomAccessFile raf) {
        try (InputStream in = new FileInputStream(src)) {
            raf.seek(0);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                raf.write(buffer, 0, n);
            }
            raf.setLength(raf.getFilePointer());
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    /** Opens the file at path for reading and writing; null when it cannot be opened. */
    public static RandomAccessFile openFile(String path) {
        try {
            return new RandomAccessFile(path, "rw");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Deletes the file or folder, folders with all their contents. Returns whether it is gone.
     */
    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /** Deletes the file or folder at path, folders with all their contents. */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    /**
     * A new temporary place for a downloaded project: an empty folder, as the download takes the
     * working folder it writes the project file into.
     */
    public static File createTempFile() {
        return createTempDir();
    }

    /** A new empty temporary folder. */
    public static File createTempDir() {
        try {
            return Files.createTempDirectory("tmp").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 0 when name can be used as a file name, 1 when it is empty, ends in a dot or a space, or
     * holds a character that file names may not hold.
     */
    public static int checkFileName(String name) {
        if (name == null || name.trim().isEmpty() || name.endsWith(".") || name.endsWith(" ")) {
            return 1;
        }
        for (char c : name.toCharArray()) {
            if (c < ' ' || ILLEGAL_NAME_CHARS.indexOf(c) >= 0) {
                return 1;
            }
        }
        return 0;
    }

    /** name without the characters that file names may not hold and without outer blanks. */
    public static String canonicalize(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (c >= ' ' && ILLEGAL_NAME_CHARS.indexOf(c) < 0) {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }
}

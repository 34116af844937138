/*
 * Packs and unpacks provisioning packages: the project, HMI, EDS store and loader files, in the
 * package format of their file scope. The methods return 0 on success and another value on failure.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.renlalio.common.model.ftp.FileScope;

public class ProvisionFiles {

    private ProvisionFiles() {
    }

    /** Packs the files under sourceDir into the package file destFile of the given scope. */
    public static int createArchive(String sourceDir, String destFile, FileScope scope) {
        File dir = new File(sourceDir);
        if (!dir.isDirectory()) {
            ErrorLogger.log(ErrorLogger.ERROR, "Cannot read " + dir);
            return 1;
        }
        File parent = new File(destFile).getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            ErrorLogger.log(ErrorLogger.ERROR, "Cannot create " + parent);
            return 1;
        }
        return zipDirectory(dir, destFile, null, null);
    }

    /**
     * Unpacks the package read from in into dir. Returns 0 on success, another value on failure.
     */
    public static int extract(InputStream in, FileScope scope, String dir) {
        return unzip(in, dir, null, null);
    }

    /** Unpacks the package file archivePath into dir. */
    public static int extract(String archivePath, FileScope scope, String dir) {
        try (InputStream in = new FileInputStream(archivePath)) {
            return extract(in, scope, dir);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return 1;
        }
    }

    /**
     * Unpacks the one entry entryName of the package file archivePath: into out when it is given,
     * else into dir.
     */
    public static int extract(String archivePath, FileScope scope, String dir, String entryName, OutputStream out) {
        try (InputStream in = new FileInputStream(archivePath)) {
            return unzip(in, dir, entryName, out);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return 1;
        }
    }

    /**
     * Unpacks the zip read from in into dir, or only the entry entryName when it is given (into
     * out when out is given). Gives 1 when nothing was unpacked, the stream is no zip, or an entry
     * names a place outside dir.
     */
    private static int unzip(InputStream in, String dir, String entryName, OutputStream out) {
        int count = 0;
        try {
            ZipInputStream zip = new ZipInputStream(in);
            File root = dir == null ? null : new File(dir).getCanonicalFile();
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entryName != null && !entryName.equals(entry.getName())) {
                    continue;
                }
                if (entryName != null && out != null) {
                    zip.transferTo(out);
                    return 0;
                }
                if (root == null) {
                    return 1;
                }
                File target = new File(root, entry.getName()).getCanonicalFile();
                if (!target.toPath().startsWith(root.toPath())) {
                    ErrorLogger.log(ErrorLogger.ERROR, "Entry outside the package directory: " + entry.getName());
                    return 1;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                count++;
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
            return 1;
        }
        return count > 0 ? 0 : 1;
    }

    /** Packs the project directory dir into the package file of the given scope. */
    public static int checkFile(String dir, String file, FileScope scope) {
        return checkFile(dir, file, scope, null);
    }

    /** As checkFile(dir, file, scope), telling listener of the progress. */
    public static int checkFile(String dir, String file, FileScope scope, ProgressListener listener) {
        return createArchive(dir, file, scope);
    }

    public static int checkFile(File dir, String file, FileScope scope, ProgressListener listener) {
        return checkFile(dir.getPath(), file, scope, listener);
    }

    /**
     * Writes the files under dir (those the filter accepts, all when it is null) into the zip file
     * zipPath, named by their paths relative to dir.
     */
    public static int zipDirectory(File dir, String zipPath, FileFilter filter, ProgressListener listener) {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            addToZip(zip, dir, "", filter);
            return 0;
        } catch (IOException e) {
            ErrorLogger.log(e);
            return 1;
        }
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix, FileFilter filter) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (filter != null && !filter.accept(file)) {
                continue;
            }
            if (file.isDirectory()) {
                addToZip(zip, file, prefix + file.getName() + "/", filter);
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
        }
    }
}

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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.renlalio.common.model.ftp.FileScope;

public class ProvisionFiles {

    private ProvisionFiles() {
    }

    /** Packs the files under sourceDir into the package file destFile of the given scope. */
    public static int createArchive(String sourceDir, String destFile, FileScope scope) {
        throw new UnsupportedOperationException("gap");
    }

    /**
     * Unpacks the package read from in into dir. Returns 0 on success, another value on failure.
     */
    public static int extract(InputStream in, FileScope scope, String dir) {
        throw new UnsupportedOperationException("gap");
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
        throw new UnsupportedOperationException("gap");
    }

    /** Brings the package file into the project directory dir and checks it. */
    public static int checkFile(String dir, String file, FileScope scope) {
        return checkFile(dir, file, scope, null);
    }

    /** As checkFile(dir, file, scope), telling listener of the progress. */
    public static int checkFile(String dir, String file, FileScope scope, ProgressListener listener) {
        throw new UnsupportedOperationException("gap");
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

/*
 * Produces one file by copying, back to back, the contents of the configuration files held in
 * configFiles, in the fixed order of ProjectFileBuilder.FILE_TYPES. Each entry is looked up by the
 * name its FileSpec gives for this class. No headers or separators are added, so the output is the
 * raw bytes of each file in sequence. Failures are logged, and the generated-file list is returned
 * in every case.
 */
package unnamed;

import com.renlalio.common.model.ftp.FtpFileItem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Vector;

public class ConfigFileExporter extends FileGenerator {
    /**
     * The map is keyed by the name that each FileSpec.nameFor returns for this class; the
     * no-argument constructor leaves it null.
     */
    private HashMap<String, FtpFileItem> configFiles;

    public ConfigFileExporter() {
    }

    public ConfigFileExporter(String fileName, File file, HashMap<String, FtpFileItem> configFiles) {
        super(fileName, file);
        this.configFiles = configFiles;
    }

    @Override
    public Vector<File> generate() {
        // As in the other generators, a set output file is treated as a directory, and getFileName
        // supplies the file name inside it.
        File outputFile = getOutputFile();
        if (outputFile == null) {
            outputFile = new File(getDefaultDirectory(), getFileName());
        } else {
            outputFile = new File(outputFile, getFileName());
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
             DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream)) {
            // concatenate the non-empty files in the fixed file-type order
            for (ProjectFileBuilder.FileSpec fileSpec : ProjectFileBuilder.FILE_TYPES) {
                FtpFileItem ftpFileItem = this.configFiles.get(fileSpec.nameFor(getClass()));
                // Entries that are missing or have a reported size of 0 are skipped; the size is
                // taken from the FtpFileItem, not from the file on disk.
                if (ftpFileItem != null && ftpFileItem.getFileSize() > 0) {
                    appendFile(dataOutputStream, ftpFileItem.getFileName());
                }
            }
            // The output is recorded as generated only after both streams close without error; on
            // an exception nothing is added, but the current list is still returned.
            dataOutputStream.close();
            fileOutputStream.close();
            addGeneratedFile(outputFile);
        } catch (Exception e) {
            LegacyLogger.log(e);
        }
        return getGeneratedFiles();
    }

    /**
     * A null path is ignored. The file is copied in 4096-byte chunks, and an open or read failure
     * is only logged, so generate carries on with the next file and is not told that this content
     * is missing.
     */
    private void appendFile(DataOutputStream dataOutputStream, String path) {
        if (path != null) {
            try (FileInputStream fileInputStream = new FileInputStream(new File(path));
                 DataInputStream dataInputStream = new DataInputStream(fileInputStream)) {
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = dataInputStream.read(buffer);
                    if (read != -1) {
                        dataOutputStream.write(buffer, 0, read);
                    } else {
                        dataInputStream.close();
                        fileInputStream.close();
                        return;
                    }
                }
            } catch (Exception e) {
                LegacyLogger.log(e);
            }
        }
    }
}

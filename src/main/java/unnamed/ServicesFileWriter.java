/*
 * Writes a text services file: a [SERVICES] header, then one CRLF-terminated name=file line for
 * each service. Services are taken in the order of ProjectFileBuilder.FILE_TYPES, and a line is
 * written only when the service's client file in the supplied map has a positive size. Only the
 * last component of the client file path is written.
 */
package unnamed;

import com.renlalio.common.model.ftp.FtpFileItem;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class generates the services file, listing the file name of each service.
 */
public class ServicesFileWriter extends FileGenerator {
    private HashMap<String, FtpFileItem> clientsByService = null;

    public ServicesFileWriter() {
    }

    public ServicesFileWriter(String serviceFileName, File outputDir, HashMap<String, FtpFileItem> clientsByService) {
        super(serviceFileName, outputDir);
        this.clientsByService = clientsByService;
    }

    @Override
    public Vector<File> generate() {
        File outputFile;
        File outputDir = getOutputFile();
        if (outputDir == null) {
            // With no output directory set, the file goes to the shared default work directory.
            outputFile = new File(getDefaultDirectory(), getFileName());
        } else {
            outputFile = new File(outputDir, getFileName());
        }

        try (FileWriter fWriter = new FileWriter(outputFile)) {
            fWriter.write("\r\n[SERVICES]\r\n");
            // Service names are resolved for this generator's class, so the lookup key depends on
            // getClass(). Services missing from the map or with an empty file are left out.
            for (ProjectFileBuilder.FileSpec fileSpec : ProjectFileBuilder.FILE_TYPES) {
                String serviceName = fileSpec.nameFor(getClass());
                FtpFileItem clientFile = clientsByService.get(serviceName);
                if (clientFile != null && clientFile.getFileSize() > 0) {
                    File serviceFile = new File(clientFile.getFileName());
                    if (clientFile.getFileSize() > 0) {
                        fWriter.write(serviceName + "=" + serviceFile.getName() + "\r\n");
                    }
                }
            }
            fWriter.close();
            addGeneratedFile(outputFile);

            return getGeneratedFiles();
        } catch (Exception e) {
            LegacyLogger.log(e);
            return null;
        }
    }

}

/*
 * Packs and unpacks provisioning packages: the HMI and loader files that a CPU serves, in the
 * package format of their file scope.
 */
package unnamed;

import java.io.InputStream;

import com.renlalio.common.model.ftp.FileScope;

public class ProvisionFiles {

    private ProvisionFiles() {
    }

    /** Packs the files under sourceDir into the package file destFile of the given scope. */
    public static void createArchive(String sourceDir, String destFile, FileScope scope) {
        throw new UnsupportedOperationException("gap");
    }

    /**
     * Unpacks the package read from in (its header already read) into dir. Returns 0 on
     * success, another value on failure.
     */
    public static int extract(InputStream in, FileScope scope, String dir) {
        throw new UnsupportedOperationException("gap");
    }
}

/*
 * The firmware file the user chooses for PLC > Update Firmware: a file that is no firmware package
 * is refused, and a package whose header version is newer than the program reads is refused as
 * needing newer software, while one of the version it reads is not.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.ftp.FileScope;
import com.renlalio.common.model.ftp.FirmwarePackage;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FirmwarePackageTest {

    private static File header(Path dir, int magic, int headerVersion) throws Exception {
        File file = dir.resolve("fw" + headerVersion + ".fw").toFile();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeShort(magic);
            out.writeShort(headerVersion);
            out.writeInt(1);
        }
        return file;
    }

    @Test
    void aFileOfTheWrongKindOrANewerHeaderIsRefused(@TempDir Path dir) throws Exception {
        Path text = Files.writeString(dir.resolve("notes.txt"), "not firmware");
        FirmwarePackage notFirmware = new FirmwarePackage(text.toFile(), null);
        assertTrue(notFirmware.isIncompatible() || notFirmware.isEmpty());

        int magic = FileScope.FIRMWARE_1.getMagic();
        int newest = FileScope.FIRMWARE_1.getMaxHeaderVersion();
        assertTrue(new FirmwarePackage(header(dir, magic, newest + 1), null).isIncompatible());
        assertFalse(new FirmwarePackage(header(dir, magic, newest), null).isIncompatible());
        assertTrue(new FirmwarePackage(header(dir, FileScope.FIRMWARE_HMI.getMagic(), newest), null).isEmpty());
    }
}

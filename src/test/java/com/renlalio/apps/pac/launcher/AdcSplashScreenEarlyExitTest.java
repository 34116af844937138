/*
 * The early-exit jobs of the command line, each through the method AdcSplashScreen.main calls for
 * it (main itself ends the JVM): the app version printed, the config versions written to a file,
 * the version read from a saved project file, and the update run refusing a project or
 * destination it cannot use and telling an exact location filter from one with a range.
 */
package com.renlalio.apps.pac.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.ftp.FileScope;
import com.renlalio.common.model.project.AdcProjectLink;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AppVersion;
import unnamed.FeatureRegistry;
import unnamed.FirmwareUpdater;
import unnamed.ProjectArchiveManager;
import unnamed.ProvisionFiles;

class AdcSplashScreenEarlyExitTest {

    @Test
    void appVersionPrintsTheRunningVersion() {
        // The build's version (pom.xml), also when run from the class folders.
        assertEquals("3.4.0 (1)", AppVersion.getVersionString());
        assertEquals(AppVersion.current(), new AdcVersionId(AppVersion.getVersionString()));
    }

    @Test
    void configVersionsWritesOneColumnPerFeatureGroup(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("versions.csv");
        try (PrintStream out = new PrintStream(file.toString())) {
            out.println(FeatureRegistry.toCsv());
        }
        List<String> lines = Files.readAllLines(file);
        String[] header = lines.get(0).split(",");
        assertEquals("Module", header[0]);
        assertTrue(lines.size() > 1);
        for (String row : lines.subList(1, lines.size())) {
            String[] fields = row.split(",", -1);
            assertTrue(fields.length <= header.length, row);
            assertTrue(!fields[0].isEmpty() && fields.length > 1, row);
        }
    }

    @Test
    void projectVersionIsReadFromTheProjectFile(@TempDir Path dir) throws Exception {
        // program.pld as the project save writes it, packed by the program's own packer
        Path projectDir = Files.createDirectory(dir.resolve("project"));
        Properties info = new Properties();
        info.setProperty("PROJ_VER", "2.1.0.7");
        try (OutputStream out = Files.newOutputStream(projectDir.resolve("program.pld"))) {
            info.storeToXML(out, null);
        }
        String path = dir.resolve("Line1.adpro").toString();
        assertEquals(0, ProvisionFiles.createArchive(projectDir.toString(), path, FileScope.PROJECT));

        ProjectArchiveManager manager = new ProjectArchiveManager();
        assertEquals("2.1.0.7", manager.readProjectVersion(path).toString());
        // Not a project file: no version, and main exits with 1.
        Path other = Files.write(dir.resolve("other.adpro"), new byte[] {1, 2, 3});
        assertNull(manager.readProjectVersion(other.toString()));
    }

    @Test
    void updateRefusesWhatItCannotUse(@TempDir Path dir) throws Exception {
        FirmwareUpdater updater = new FirmwareUpdater(new AdcProjectLink("127.0.0.1"));
        // no project file
        assertEquals(1, updater.updateProject(dir.resolve("none.adpro").toString(), null, false));
        // the destination cache directory is a file
        Path project = Files.write(dir.resolve("p.adpro"), new byte[] {0});
        Path cache = Files.write(dir.resolve("cache"), new byte[] {0});
        assertEquals(2, updater.updateProject(project.toString(), cache.toString(), false));
        // a malformed location filter for the firmware update
        assertEquals(3, updater.updateFromDevice(project.toString(), "zz"));
    }

    @Test
    void aLocationFilterListingARangeIsNotExact() {
        // Group 0, bases 1 and 3 to 5, slot 2 names no single module; bases 1 and 3 only do.
        assertFalse(new FirmwareUpdater.LocationFilter("0[1,3-5]2").hasExactRange());
        assertTrue(new FirmwareUpdater.LocationFilter("0[1,3]2").hasExactRange());
    }
}

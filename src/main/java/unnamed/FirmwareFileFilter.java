/*
 * File chooser filter of firmware package files. The packages are recognised by their header when
 * read, not by their name, so every file is offered.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FirmwareFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.isFile();
    }

    @Override
    public String getDescription() {
        return "Firmware Package Files";
    }
}

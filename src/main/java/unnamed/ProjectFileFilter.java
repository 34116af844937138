/*
 * File chooser filter that shows folders and project files (".adpro").
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ProjectFileFilter extends FileFilter {

    /** The extension of project files. */
    public static final String EXTENSION = ".adpro";

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(EXTENSION);
    }

    @Override
    public String getDescription() {
        return "Project Files (*" + EXTENSION + ")";
    }
}

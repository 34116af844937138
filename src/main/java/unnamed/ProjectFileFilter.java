/*
 * SHELL Project-file filter for JFileChooser. ProjectManager2 has its own private inner java.io.FileFilter
 */
package unnamed;

public class ProjectFileFilter {
}

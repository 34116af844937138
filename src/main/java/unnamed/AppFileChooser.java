/*
 * The program's file chooser: starts in a given folder, shows the program's icon on its dialog,
 * and optionally drops the "All files" filter so only the caller's filters are offered. Also
 * chooses and checks the folder of a pen-drive transfer.
 */
package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.io.File;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class AppFileChooser extends JFileChooser {

    private final Image dialogIcon;

    /** A chooser that offers only the filters the caller sets. */
    public AppFileChooser(String directory, Icon icon) {
        this(directory, icon, false);
    }

    /**
     * A chooser starting in directory; with acceptAll the "All files" filter is offered as well as
     * the caller's filters.
     */
    public AppFileChooser(String directory, Icon icon, boolean acceptAll) {
        this(directory, icon instanceof ImageIcon ? ((ImageIcon) icon).getImage() : null, acceptAll);
    }

    public AppFileChooser(String directory, Image icon) {
        this(directory, icon, false);
    }

    public AppFileChooser(String directory, Image icon, boolean acceptAll) {
        super(directory);
        this.dialogIcon = icon;
        setAcceptAllFileFilterUsed(acceptAll);
    }

    public AppFileChooser(String directory, URL icon) {
        this(directory, icon != null ? new ImageIcon(icon).getImage() : null, false);
    }

    @Override
    protected JDialog createDialog(Component parent) throws HeadlessException {
        JDialog dialog = super.createDialog(parent);
        if (dialogIcon != null) {
            dialog.setIconImage(dialogIcon);
        }
        return dialog;
    }

    /** Lets the user choose a folder; null when cancelled. */
    public static File chooseFile(Component parent) {
        JFileChooser chooser = new JFileChooser(GridSettings.getLastDirectory());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File folder = chooser.getSelectedFile();
        if (folder != null) {
            GridSettings.setLastDirectory(folder.getPath());
        }
        return folder;
    }

    /** Whether the folder exists and can be used; otherwise tells the user and answers false. */
    public static boolean checkFolder(File folder, Component parent) {
        if (folder.isDirectory() && folder.canRead()) {
            return true;
        }
        JOptionPane.showMessageDialog(parent, "The folder " + folder.getPath() + " cannot be used.",
                "Error", JOptionPane.ERROR_MESSAGE);
        return false;
    }
}

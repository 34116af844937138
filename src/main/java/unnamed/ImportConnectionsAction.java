/*
 * Shared action that imports the CPU connections of the project from a file.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.renlalio.common.model.project.AdcProjectLink;

@SuppressWarnings("serial")
public class ImportConnectionsAction extends ActionBase {

    private static ImportConnectionsAction instance = null;

    public static synchronized ImportConnectionsAction getInstance() {
        if (instance == null) {
            instance = new ImportConnectionsAction();
        }
        return instance;
    }

    private ImportConnectionsAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "IMPORT_CONNECTIONS_MI"));
    }

    /** Asks for a file and reads connections from it into panel; the connections read, or null when none. */
    public Vector importConnections(CpuConnectionsPanel panel) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("Connection files", "txt"));
        if (chooser.showOpenDialog(panel != null ? panel : SwingUiHelper.getMainFrame()) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        try {
            return readConnections(chooser.getSelectedFile());
        } catch (IOException | IllegalArgumentException e) {
            Dialogs.showError(e.getMessage(), (String) getValue(NAME));
            return null;
        }
    }

    /**
     * Puts the connections of file, one a line in their text form, into the stored connections;
     * the connections read. A line that names no address is refused, and nothing is stored.
     */
    Vector<AdcProjectLink> readConnections(File file) throws IOException {
        Vector<AdcProjectLink> links = new Vector<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                if (HexFormat.parseIpAddress(line.split(",")[0].trim()) == null) {
                    throw new IllegalArgumentException("'" + file + "' is not a valid connections file: " + line);
                }
                AdcProjectLink link = new AdcProjectLink();
                link.setLine(line.trim());
                links.add(link);
            }
        }
        ConnectionFileIO connections = ConnectionFileIO.getInstance();
        connections.getStoredLinks().forEach(connections::putLink);
        links.forEach(connections::putLink);
        connections.save();
        return links;
    }

    @Override
    public void performAction(ActionEvent e) {
        Vector links = importConnections(null);
        if (links != null) {
            Dialogs.showMessage(links.size() + " connections imported.", (String) getValue(NAME));
        }
    }
}

/*
 * Shared action that exports the CPU connections of the project to a file.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.renlalio.common.model.project.AdcProjectLink;

@SuppressWarnings("serial")
public class ExportConnectionsAction extends ActionBase {

    private static ExportConnectionsAction instance = null;

    public static synchronized ExportConnectionsAction getInstance() {
        if (instance == null) {
            instance = new ExportConnectionsAction();
        }
        return instance;
    }

    private ExportConnectionsAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "EXPORT_CONNECTIONS_MI"));
    }

    /** Asks for a file and writes the connections of panel to it. */
    public void exportConnections(CpuConnectionsPanel panel) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("Connection files", "txt"));
        if (chooser.showSaveDialog(panel != null ? panel : SwingUiHelper.getMainFrame()) == JFileChooser.APPROVE_OPTION) {
            writeConnections(chooser.getSelectedFile());
        }
    }

    /** Writes the stored connections to file, one a line in their text form. */
    void writeConnections(File file) {
        List<String> lines = ConnectionFileIO.getInstance().getStoredLinks().stream().map(AdcProjectLink::getLine).collect(Collectors.toList());
        try {
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Dialogs.showError("Failed to write to file '" + file + "': " + e.getMessage(), (String) getValue(NAME));
        }
    }

    @Override
    public void performAction(ActionEvent e) {
        exportConnections(null);
    }
}

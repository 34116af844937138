/*
 * Dockable frame of the main window that shows the output messages of the program.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.renlalio.common.model.project.AdcProject;

@SuppressWarnings("serial")
public class OutputFrame extends ToolFrame implements ViewListener {

    private final JTextArea output = new JTextArea();

    private static OutputFrame instance = null;

    public static synchronized OutputFrame getInstance() {
        if (instance == null) {
            instance = new OutputFrame();
        }
        return instance;
    }

    private OutputFrame() {
        super("Output", "Output", "Output");
        output.setEditable(false);
        EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
    }

    /** Adds a line for what happened to the project: opened, saved, renamed, closed. */
    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> event) {
        AdcProject project = (AdcProject) event.getData();
        output.append(new SimpleDateFormat("HH:mm:ss").format(new Date()) + "  " + project.getPathName() + ": "
                + event.getState().toString().toLowerCase() + "\n");
    }

    @Override
    protected void init() {
        getContentPane().add(new JScrollPane(output));
    }
}

/*
 * Dockable frame of the main window listed first in the Tools menu: the open project at a glance
 * (its file, CPU, tasks, tags and whether structures are allowed). It is repainted when the
 * project changes whether structures are allowed.
 */
package unnamed;

import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import com.renlalio.common.model.project.AdcProject;

@SuppressWarnings("serial")
public class MainViewFrame extends ToolFrame {

    private final JLabel summary = new JLabel("", SwingConstants.LEFT) {
        @Override
        protected void paintComponent(Graphics g) {
            // Read again at each paint, so a repaint shows the project as it is now.
            String text = describe(ProjectManager.getProject());
            if (!text.equals(getText())) {
                setText(text);
            }
            super.paintComponent(g);
        }
    };

    private static MainViewFrame instance = null;

    public static synchronized MainViewFrame getInstance() {
        if (instance == null) {
            instance = new MainViewFrame();
        }
        return instance;
    }

    private MainViewFrame() {
        super("Main View", "Main View", "Main");
    }

    /** The action that brings the frame up. */
    public static ActionBase getAction() {
        return ActionBase.create("Main View", e -> getInstance().showFrame());
    }

    @Override
    protected void init() {
        summary.setVerticalAlignment(SwingConstants.TOP);
        getContentPane().add(summary);
    }

    @Override
    protected void onShow() {
        summary.repaint();
    }

    /** The project at a glance, as HTML lines; "No project is open." without one. */
    public static String describe(AdcProject project) {
        if (project == null) {
            return "<html>No project is open.</html>";
        }
        String cpu = project.getPlcConfig() != null && project.getPlcConfig().getCpuModule() != null
                ? project.getPlcConfig().getCpuModule().getModelDef().getPartNumber() : "none";
        return "<html>Project: " + project.getPathName() + "<br>CPU: " + cpu + "<br>Tasks: " + project.getSizeOfTasks()
                + "<br>Tags: " + (project.getTags() == null ? 0 : project.getTags().size()) + "<br>Structures: "
                + (project.isStructuresEnabled() ? "allowed" : "not allowed") + "</html>";
    }
}

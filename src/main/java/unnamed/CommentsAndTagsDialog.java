/*
 * Print options for task comments and tags: the print dialog of one ladder task (or of several,
 * for a subclass), with the content options, fonts, orientation and the button bar. The printout
 * lists each task's rungs with their instructions, comments and tags as the options choose.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.project.AdcTask;

@SuppressWarnings("serial")
public class CommentsAndTagsDialog extends PrintPreviewDialog {
    private final List<AdcTask> tasks;
    private final String documentName;
    private PrintFooter buttonBar;
    private OptionsPanel optionsPanel;
    private FontListPanel fontPanel;
    private OrientationPanel orientationPanel;

    public CommentsAndTagsDialog(JFrame mainFrame, AdcTask task) {
        this(mainFrame, "Print Task", task.getTaskName(), Collections.singletonList(task));
    }

    /** The print dialog of the tasks, whose printout is named documentName. */
    protected CommentsAndTagsDialog(JFrame mainFrame, String title, String documentName, List<AdcTask> tasks) {
        super(mainFrame, title, true, false, new PrintSettings());
        this.tasks = tasks;
        this.documentName = documentName;
        buttonBar = new PrintFooter(settings, this, "PRINT");
        getContentPane().add(buttonBar, BorderLayout.SOUTH);
        JPanel pane = new JPanel(new GridBagLayout());
        getContentPane().add(pane, BorderLayout.CENTER);
        optionsPanel = new OptionsPanel(settings, true, true, true);
        pane.add(optionsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 10, 10), 0, 0));
        pane.add(new JLabel("Fonts"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        fontPanel = new FontListPanel(settings, true);
        fontPanel.setPreferredSize(new Dimension(460, 90));
        pane.add(fontPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 25, 10, 10), 0, 0));
        orientationPanel = new OrientationPanel(settings);
        pane.add(orientationPanel, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.VERTICAL, new Insets(0, 10, 5, 10), 0, 0));
        init();
        pack();
        setLocationRelativeTo(mainFrame);
    }

    @Override
    protected void init() {
        optionsPanel.loadSettings(settings);
        fontPanel.loadSettings(settings);
        orientationPanel.loadSettings(settings);
    }

    @Override
    protected void prepare() {
        optionsPanel.saveSettings(settings);
        fontPanel.saveSettings(settings);
        orientationPanel.saveSettings(settings);
        buttonBar.saveSettings(settings);
    }

    @Override
    protected PrintableBase createOutput() {
        String fileName = ProjectManager.getProject().getFileName();
        String logo = ((AdcModuleDefine.PlcModelDef) PlcManager.getPlc().getCpuModule().getModelDef()).getLogo();
        return new PrintableBase() {
            {
                setSettings(settings);
                setTitle(documentName, settings.isLogoEnabled() ? logo + "  " + fileName : fileName);
                tasks.forEach(this::addTask);
            }
        };
    }
}

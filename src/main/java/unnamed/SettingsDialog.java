/*
 * Settings dialog of the HMI editor (grid, page and editor settings).
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SettingsDialog extends BaseDialog {

    public SettingsDialog() {
        super(null, "Settings", true);
        HTMLEditorContent content = HtmlEditorWindow.getInstance().getContent();
        JSpinner gridSize = new JSpinner(new SpinnerNumberModel(GridSettings.getGridSize(), 1, 64, 1));
        JSpinner pointSize = new JSpinner(new SpinnerNumberModel(GridSettings.getGridPointSize(), 1, 8, 1));
        JCheckBox remember = new JCheckBox("Remember the widget chosen for a function block", content.getRememberChoice());

        JPanel fields = new JPanel(new GridLayout(3, 2, 6, 6));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel("Grid size"));
        fields.add(gridSize);
        fields.add(new JLabel("Grid point size"));
        fields.add(pointSize);
        fields.add(remember);

        addOkCancelButtons(e -> {
            GridSettings.setGridSize((Integer) gridSize.getValue());
            GridSettings.setGridPointSize((Integer) pointSize.getValue());
            HTMLEditorContent.gridSize = GridSettings.getGridSize();
            HTMLEditorContent.gridPointSize = GridSettings.getGridPointSize();
            content.setRememberChoice(remember.isSelected());
            content.repaint();
            dispose();
        });

        getContentPane().add(fields, BorderLayout.CENTER);
        pack();
    }
}

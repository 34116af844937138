/*
 * The program's options, kept in the user's preferences (GridSettings) so that they last from one
 * start to the next: saving (auto-save, backup, CSV export, recent projects) on the General page and
 * what the ladder editor shows on the Ladder page, and what a transfer to or from the PLC takes on
 * the Transfer page. OK stores the changed options and tells the open
 * ladder editors of the changed ladder options.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

@SuppressWarnings("serial")
public class OptionsDialog extends BaseDialog {

    /** Mode that opens the dialog on the ladder editor options. */
    public static final int LADDER_OPTIONS = 1;

    /** The field of each option by its preference key. */
    private final Map<String, JComponent> fields = new LinkedHashMap<>();
    private final Map<String, Object> startValues = new HashMap<>();

    public OptionsDialog(JFrame owner, int mode) {
        super(owner, "Options", true);

        JPanel general = new JPanel(new GridLayout(0, 1));
        addOption(general, "AUTO_SAVE_ENABLED", "Save the project automatically", GridSettings::isAutoSaveEnabled);
        addOption(general, "AUTO_SAVE_MINUTES", "Minutes between automatic saves", GridSettings::getAutoSaveMinutes);
        addOption(general, "BACKUP_ENABLED", "Back up the project file before it is saved", GridSettings::isBackupEnabled);
        addOption(general, "CSV_EXPORT_ON_SAVE", "Export the tasks as CSV files when saving", GridSettings::isCsvExportOnSave);
        addOption(general, "RECENT_PROJECT_COUNT", "Recent projects listed", GridSettings::getRecentProjectCount);

        JPanel ladder = new JPanel(new GridLayout(0, 1));
        addOption(ladder, "SHOW_TASK_COMMENT", "Show task comments", GridSettings::isShowTaskComment);
        addOption(ladder, "SHOW_RUNG_COMMENT", "Show rung comments", GridSettings::isShowRungComment);
        addOption(ladder, "SHOW_INST_COMMENT", "Show instruction comments", GridSettings::isShowInstComment);
        addOption(ladder, "SHOW_TAG_NAME", "Show tag names", GridSettings::isShowTagName);
        addOption(ladder, "WRAPS_TAG_NAME", "Wrap long tag names", GridSettings::isWrapsTagName);
        addOption(ladder, "ALT_BACKGROUND", "Alternate the rung background", GridSettings::isAltBackground);
        addOption(ladder, "TAG_NAME_CHARS_PER_LINE", "Tag name characters per line", GridSettings::getTagNameCharsPerLine);

        JPanel transfer = new JPanel(new GridLayout(0, 1));
        addOption(transfer, "INCLUDE_DOC_SELECTED", "Include the documentation in a transfer to the PLC", GridSettings::isIncludeDocSelected);
        addOption(transfer, "DOWNLOAD_SRAM_SELECTED", "Copy the CPU's retentive values into the project at a transfer to the PLC", GridSettings::isDownloadSramSelected);
        addOption(transfer, "UPLOAD_SRAM_SELECTED", "Read the retentive values at a transfer from the PLC", GridSettings::isUploadSramSelected);

        JTabbedPane pages = new JTabbedPane();
        pages.addTab("General", general);
        pages.addTab("Ladder", ladder);
        pages.addTab("Transfer", transfer);
        if (mode == LADDER_OPTIONS) {
            pages.setSelectedIndex(1);
        }

        addOkCancelButtons(e -> {
            if (store()) {
                dispose();
            }
        });

        getContentPane().add(pages, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(owner);
    }

    /** A check box for a yes/no option, a number field for a number, with the value kept now. */
    private void addOption(JPanel page, String key, String label, Supplier<Object> current) {
        Object value = current.get();
        JComponent field;
        if (value instanceof Boolean) {
            field = new JCheckBox(label, (Boolean) value);
            page.add(field);
        } else {
            field = new JSpinner(new SpinnerNumberModel(((Integer) value).intValue(), 0, 999, 1));
            JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
            row.add(new JLabel(label));
            row.add(field);
            page.add(row);
        }
        fields.put(key, field);
        startValues.put(key, value);
    }

    /**
     * Stores the changed options; false, with the program's message, when a number is out of use
     * (no minutes between saves, no recent projects, no characters per line).
     */
    private boolean store() {
        Map<String, Object> changed = new HashMap<>();
        for (Map.Entry<String, JComponent> entry : fields.entrySet()) {
            JComponent field = entry.getValue();
            Object value;
            if (field instanceof JCheckBox) {
                value = ((JCheckBox) field).isSelected();
            } else {
                try {
                    // The number typed counts, though its field still has the focus.
                    ((JSpinner) field).commitEdit();
                    value = ((JSpinner) field).getValue();
                } catch (ParseException e) {
                    value = 0;
                }
            }
            if (value instanceof Integer && (Integer) value < 1) {
                JOptionPane.showMessageDialog(this, "The value must be at least 1.", "Options", JOptionPane.ERROR_MESSAGE);
                field.requestFocusInWindow();
                return false;
            }
            if (!value.equals(startValues.get(entry.getKey()))) {
                changed.put(entry.getKey(), value);
            }
        }
        for (Map.Entry<String, Object> entry : changed.entrySet()) {
            if (entry.getValue() instanceof Boolean) {
                GridSettings.setBoolean(entry.getKey(), (Boolean) entry.getValue());
            } else {
                GridSettings.putInt(entry.getKey(), (Integer) entry.getValue());
            }
        }
        if (!changed.isEmpty()) {
            // The open ladder editors take the changed options at once.
            EventBus.post(new ProjectEvents.ValidationEvent2(changed, ProjectEvents.ValidationEvent2.ValidationAspect.STYLE));
        }
        return true;
    }
}

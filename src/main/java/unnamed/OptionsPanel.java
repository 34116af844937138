/*
 * Content options part of a print dialog (what the printout includes), loaded from and saved to
 * the print settings. The three flags choose which groups of options the dialog offers.
 */
package unnamed;

import javax.swing.JCheckBox;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class OptionsPanel extends JPanel {

    private final boolean headerOptions;
    private final boolean contentOptions;
    private final boolean logoOption;
    private final JCheckBox header = new JCheckBox("Page header");
    private final JCheckBox comments = new JCheckBox("Comments");
    private final JCheckBox tags = new JCheckBox("Tags");
    private final JCheckBox logo = new JCheckBox("Logo");

    public OptionsPanel(PrintSettings settings, boolean headerOptions, boolean contentOptions, boolean logoOption) {
        super(new FlowLayout(FlowLayout.LEFT));
        setBorder(BorderFactory.createTitledBorder("Options"));
        this.headerOptions = headerOptions;
        this.contentOptions = contentOptions;
        this.logoOption = logoOption;
        if (headerOptions) {
            add(header);
        }
        if (contentOptions) {
            add(comments);
            add(tags);
        }
        if (logoOption) {
            add(logo);
        }
    }

    /** Shows the options of settings. */
    public void loadSettings(PrintSettings settings) {
        header.setSelected(settings.isHeaderEnabled());
        comments.setSelected(settings.isCommentsEnabled());
        tags.setSelected(settings.isTagsEnabled());
        logo.setSelected(settings.isLogoEnabled());
    }

    /** Stores the chosen options in settings. */
    public void saveSettings(PrintSettings settings) {
        // Only the options the dialog offers are taken from it.
        if (headerOptions) {
            settings.setHeaderEnabled(header.isSelected());
        }
        if (contentOptions) {
            settings.setCommentsEnabled(comments.isSelected());
            settings.setTagsEnabled(tags.isSelected());
        }
        if (logoOption) {
            settings.setLogoEnabled(logo.isSelected());
        }
    }
}

/*
 * Content options part of a print dialog (what the printout includes), loaded from and saved to
 * the print settings. The three flags choose which groups of options the dialog offers.
 */
package unnamed;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class OptionsPanel extends JPanel {

    private final boolean headerOptions;
    private final boolean contentOptions;
    private final boolean logoOption;

    public OptionsPanel(PrintSettings settings, boolean headerOptions, boolean contentOptions, boolean logoOption) {
        super(new FlowLayout(FlowLayout.LEFT));
        setBorder(BorderFactory.createTitledBorder("Options"));
        this.headerOptions = headerOptions;
        this.contentOptions = contentOptions;
        this.logoOption = logoOption;
    }

    /** Shows the options of settings. */
    public void loadSettings(PrintSettings settings) {
        throw new UnsupportedOperationException("gap");
    }

    /** Stores the chosen options in settings. */
    public void saveSettings(PrintSettings settings) {
        throw new UnsupportedOperationException("gap");
    }
}

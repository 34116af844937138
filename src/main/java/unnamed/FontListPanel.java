/*
 * Font part of a print dialog: a list of the text kinds of the printout (such as tag names and
 * comments) with the font each is printed in, loaded from and saved to the print settings. The
 * flag chooses whether the comment fonts are offered too.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class FontListPanel extends JPanel {

    private final boolean commentFonts;
    private final JTable fontTable = new JTable();

    public FontListPanel(PrintSettings settings, boolean commentFonts) {
        super(new BorderLayout());
        this.commentFonts = commentFonts;
        add(new JScrollPane(fontTable), BorderLayout.CENTER);
    }

    /** Shows the fonts of settings. */
    public void loadSettings(PrintSettings settings) {
        throw new UnsupportedOperationException("gap");
    }

    /** Stores the chosen fonts in settings. */
    public void saveSettings(PrintSettings settings) {
        throw new UnsupportedOperationException("gap");
    }
}

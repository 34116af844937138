/*
 * Print preview window: shows the pages of a printout over the print dialog that made it.
 */
package unnamed;

import javax.swing.JDialog;

public class PreviewWindow extends JDialog {

    private final PrintableBase printable;

    public PreviewWindow(PrintPreviewDialog owner, PrintableBase printable) {
        super(owner, "Print Preview", true);
        this.printable = printable;
    }

    /** Lays out the pages and shows the window. */
    public void display() {
        throw new UnsupportedOperationException("gap");
    }
}

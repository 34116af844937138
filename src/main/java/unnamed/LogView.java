/*
 * View of the data logger's records in the data logger frame: it shows a range of logs (which
 * log and how many records) read from the project, and lets go of them when the project closes.
 */
package unnamed;

import javax.swing.JComponent;

public class LogView extends JComponent {

    private int log;
    private int count;

    /** Shows count records of log number log from the next reload on. */
    public void setRange(int log, int count) {
        this.log = log;
        this.count = count;
    }

    /** Reads the records of the range from the project and shows them. */
    public void reload() {
        throw new UnsupportedOperationException("gap");
    }

    /** Lets go of the records shown. */
    public void release() {
        removeAll();
        repaint();
    }
}

/*
 * Print preview window: shows the pages of a printout over the print dialog that made it, one page
 * at a time on a sheet of the page format's size, with buttons to go to the previous and next page.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public class PreviewWindow extends JDialog {

    private final PrintableBase printable;
    private final PageFormat pageFormat = PrintSupport.getPageFormat();
    private int page;
    private int pageCount;

    public PreviewWindow(PrintPreviewDialog owner, PrintableBase printable) {
        super(owner, "Print Preview", true);
        this.printable = printable;
    }

    /** Lays out the pages and shows the window. */
    public void display() {
        JPanel sheet = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, getWidth(), getHeight());
                Graphics copy = g.create();
                try {
                    printable.print(copy, pageFormat, page);
                } catch (PrinterException e) {
                    ErrorLogger.log(e);
                } finally {
                    copy.dispose();
                }
            }
        };
        sheet.setPreferredSize(new Dimension((int) pageFormat.getWidth(), (int) pageFormat.getHeight()));
        pageCount = printable.paginate((Graphics2D) getOwner().getGraphics(), pageFormat);

        JLabel pageLabel = new JLabel();
        JButton previous = new JButton("Previous");
        JButton next = new JButton("Next");
        JButton close = new JButton("Close");
        Runnable turn = () -> {
            pageLabel.setText("Page " + (page + 1) + " of " + pageCount);
            previous.setEnabled(page > 0);
            next.setEnabled(page < pageCount - 1);
            sheet.repaint();
        };
        previous.addActionListener(e -> {
            page--;
            turn.run();
        });
        next.addActionListener(e -> {
            page++;
            turn.run();
        });
        close.addActionListener(e -> dispose());
        turn.run();

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(previous);
        buttons.add(pageLabel);
        buttons.add(next);
        buttons.add(close);
        getContentPane().add(new JScrollPane(sheet), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setSize(Math.min(getWidth(), 900), Math.min(getHeight(), 900));
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }
}

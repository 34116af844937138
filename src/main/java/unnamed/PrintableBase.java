/*
 * A document that can be previewed and printed: it is paginated for a page format, then each page
 * is drawn by print. Listeners hear of changes such as the page count.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeListener;

public abstract class PrintableBase implements Printable {

	/**
	 * Called once before the output is shown or printed.
	 */
	public void beginOutput() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Lays the document out for the page format and returns the number of pages.
	 */
	public int paginate(Graphics2D g, PageFormat pageFormat) {
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int page) throws PrinterException {
		throw new UnsupportedOperationException("gap");
	}

	public void setPageWidth(int pageWidth) {
		throw new UnsupportedOperationException("gap");
	}

	public void reset() {
		throw new UnsupportedOperationException("gap");
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Name of the document, shown in the print dialog.
	 */
	public String getName() {
		throw new UnsupportedOperationException("gap");
	}
}

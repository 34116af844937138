/*
 * A document that can be previewed and printed: it is paginated for a page format, then each page
 * is drawn by print. The document is a list of items under a page header (title, subtitle, date
 * and page number): lines of a text kind, printed in the font the print settings give that kind,
 * and the rows of a task's ladder, drawn as the ladder view draws them with the user's display
 * settings, shrunk to the page width. Listeners hear of changes such as the page count.
 */
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.renlalio.common.model.project.AdcTask;

public abstract class PrintableBase implements Printable {

	private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 10);

	/** One item of the document: a line of text of a kind, or a row of a task's ladder view. */
	private static class Item {
		final String kind;
		final String text;
		final RowListView view;
		final int row;

		Item(String kind, String text, RowListView view, int row) {
			this.kind = kind;
			this.text = text;
			this.view = view;
			this.row = row;
		}
	}

	/** The items of the document. */
	private final List<Item> lines = new ArrayList<>();
	/** The first item of each page, and after the last page the number of items. */
	private final List<Integer> pageStarts = new ArrayList<>();
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private PrintSettings settings;
	private String title = "";
	private String subtitle = "";
	private Date printed = new Date();
	private int pageWidth;
	private int pageCount;

	/** The settings the printout follows (fonts, header, comments, tags). */
	protected void setSettings(PrintSettings settings) {
		this.settings = settings;
	}

	/** The document's name and the second line of its page header. */
	protected void setTitle(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
	}

	protected void addLine(String kind, String text) {
		lines.add(new Item(kind, text, null, 0));
	}

	/**
	 * Adds a ladder task: its name and comment, then its rungs drawn as the ladder view draws them,
	 * with their comments and tag names as the settings choose.
	 */
	protected void addTask(AdcTask task) {
		boolean comments = settings == null || settings.isCommentsEnabled();
		boolean tags = settings == null || settings.isTagsEnabled();
		addLine("Text", "Task " + task.getTaskName());
		if (comments && task.getComment() != null && !task.getComment().isEmpty()) {
			addLine("Rung comments", task.getComment());
		}
		RowListView view = new RowListView(new LadderTableModel(task), event -> { });
		UserDisplaySettings display = (UserDisplaySettings) view.getDisplaySettings();
		display.setShowRungComment(comments);
		display.setShowTagName(tags);
		view.new SizeEvent().dispatch();
		view.setSize(view.getPreferredSize());
		for (int row = 0; row < view.getNumRows(); row++) {
			lines.add(new Item(null, null, view, row));
		}
		addLine("Text", "");
	}

	private Font font(String kind) {
		Font font = settings != null ? settings.getFont(kind) : null;
		return font != null ? font : DEFAULT_FONT;
	}

	private boolean header() {
		return settings == null || settings.isHeaderEnabled();
	}

	/**
	 * Called once before the output is shown or printed: the page headers carry this time.
	 */
	public void beginOutput() {
		printed = new Date();
	}

	/**
	 * Lays the document out for the page format and returns the number of pages.
	 */
	public int paginate(Graphics2D g, PageFormat pageFormat) {
		int headerHeight = header() ? 3 * g.getFontMetrics(font("Text")).getHeight() : 0;
		double pageHeight = Math.max(1, pageFormat.getImageableHeight() - headerHeight);
		int width = width(pageFormat);
		pageStarts.clear();
		pageStarts.add(0);
		double y = 0;
		for (int i = 0; i < lines.size(); i++) {
			double height = height(g, lines.get(i), width);
			// An item goes to the next page when it does not fit, unless it is the first of its page.
			if (y + height > pageHeight && i > pageStarts.get(pageStarts.size() - 1)) {
				pageStarts.add(i);
				y = 0;
			}
			y += height;
		}
		pageStarts.add(lines.size());
		int oldCount = pageCount;
		pageCount = lines.isEmpty() ? 0 : pageStarts.size() - 1;
		changes.firePropertyChange("PageCount", oldCount, pageCount);
		return pageCount;
	}

	private int width(PageFormat pageFormat) {
		return pageWidth > 0 ? pageWidth : (int) pageFormat.getImageableWidth();
	}

	/** The factor a ladder view is drawn at: its own size, or smaller to fit the width. */
	private static double scale(RowListView view, int width) {
		return Math.min(1.0, (double) width / Math.max(1, view.getWidth()));
	}

	private double height(Graphics2D g, Item item, int width) {
		return item.view == null ? g.getFontMetrics(font(item.kind)).getHeight()
				: item.view.getRowSpan(item.row, item.row) * scale(item.view, width);
	}

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int page) throws PrinterException {
		Graphics2D g = (Graphics2D) graphics;
		if (pageStarts.isEmpty()) {
			paginate(g, pageFormat);
		}
		if (page >= pageCount) {
			return NO_SUCH_PAGE;
		}
		int width = width(pageFormat);
		g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		g.clipRect(0, 0, width, (int) pageFormat.getImageableHeight());
		g.setColor(java.awt.Color.BLACK);
		int y = 0;
		if (header()) {
			g.setFont(font("Text"));
			FontMetrics metrics = g.getFontMetrics();
			y += metrics.getAscent();
			g.drawString(title, 0, y);
			String pageText = "Page " + (page + 1) + " of " + pageCount;
			g.drawString(pageText, width - metrics.stringWidth(pageText), y);
			y += metrics.getHeight();
			g.drawString(subtitle + "  " + DateFormat.getDateTimeInstance().format(printed), 0, y);
			y += metrics.getDescent() + 2;
			g.drawLine(0, y, width, y);
			y += metrics.getHeight() - metrics.getDescent() - 2;
		}
		double top = y;
		for (int i = pageStarts.get(page); i < pageStarts.get(page + 1); i++) {
			Item item = lines.get(i);
			double height = height(g, item, width);
			if (item.view == null) {
				g.setColor(java.awt.Color.BLACK);
				g.setFont(font(item.kind));
				g.drawString(item.text, 0, (int) (top + height) - g.getFontMetrics().getDescent());
			} else {
				// The row is drawn by the view in its own coordinates, moved and shrunk onto the page.
				double scale = scale(item.view, width);
				int rowTop = item.view.getRowTop(item.row);
				Graphics2D rowGraphics = (Graphics2D) g.create();
				rowGraphics.translate(0, top);
				rowGraphics.scale(scale, scale);
				rowGraphics.translate(0, -rowTop);
				rowGraphics.clipRect(0, rowTop, item.view.getWidth(), item.view.getRowSpan(item.row, item.row));
				item.view.paintComponent(rowGraphics);
				rowGraphics.dispose();
			}
			top += height;
		}
		return PAGE_EXISTS;
	}

	/** The width the lines are printed in; 0 for the page's own width. */
	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	/** Forgets the last pagination. */
	public void reset() {
		pageStarts.clear();
		pageCount = 0;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	/**
	 * Name of the document, shown in the print dialog.
	 */
	public String getName() {
		return title;
	}
}

/*
 * A document that can be previewed and printed: it is paginated for a page format, then each page
 * is drawn by print. The document is a list of lines, each of a text kind printed in the font the
 * print settings give that kind, under a page header (title, subtitle, date and page number).
 * Listeners hear of changes such as the page count.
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.RllRung;

public abstract class PrintableBase implements Printable {

	private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 10);

	/** The lines of the document: text kind and text. */
	private final List<String[]> lines = new ArrayList<>();
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private PrintSettings settings;
	private String title = "";
	private String subtitle = "";
	private Date printed = new Date();
	private int pageWidth;
	private int linesPerPage;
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
		lines.add(new String[] { kind, text });
	}

	/**
	 * Adds a ladder task: its name and comment, then each rung with its comment, its instructions
	 * and the tags they use (comments and tags as the settings choose).
	 */
	protected void addTask(AdcTask task) {
		boolean comments = settings == null || settings.isCommentsEnabled();
		boolean tags = settings == null || settings.isTagsEnabled();
		addLine("Text", "Task " + task.getTaskName());
		if (comments && task.getComment() != null && !task.getComment().isEmpty()) {
			addLine("Rung comments", task.getComment());
		}
		for (RllRung rung : task.getProgram().getRungs()) {
			if (comments && rung.getComment() != null && !rung.getComment().isEmpty()) {
				addLine("Rung comments", "    " + rung.getComment());
			}
			StringBuilder text = new StringBuilder("  Rung " + rung.getRungId() + ":");
			Set<String> tagNames = new LinkedHashSet<>();
			for (AdcInstruction instruction : rung.getInstructions()) {
				text.append(' ').append(instruction.getName() != null ? instruction.getName()
						: instruction.getClass().getSimpleName());
				if (!instruction.getTagName().isEmpty()) {
					tagNames.add(instruction.getTagName());
				}
			}
			addLine("Text", text.toString());
			if (tags && !tagNames.isEmpty()) {
				addLine("Tag names", "      " + String.join(", ", tagNames));
			}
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
		int lineHeight = 1;
		for (String kind : PrintSettings.TEXT_KINDS) {
			lineHeight = Math.max(lineHeight, g.getFontMetrics(font(kind)).getHeight());
		}
		int headerHeight = header() ? 3 * g.getFontMetrics(font("Text")).getHeight() : 0;
		linesPerPage = Math.max(1, (int) ((pageFormat.getImageableHeight() - headerHeight) / lineHeight));
		int oldCount = pageCount;
		pageCount = (lines.size() + linesPerPage - 1) / linesPerPage;
		changes.firePropertyChange("PageCount", oldCount, pageCount);
		return pageCount;
	}

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int page) throws PrinterException {
		Graphics2D g = (Graphics2D) graphics;
		if (linesPerPage == 0) {
			paginate(g, pageFormat);
		}
		if (page >= pageCount) {
			return NO_SUCH_PAGE;
		}
		int width = pageWidth > 0 ? pageWidth : (int) pageFormat.getImageableWidth();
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
		int end = Math.min(lines.size(), (page + 1) * linesPerPage);
		for (int i = page * linesPerPage; i < end; i++) {
			g.setFont(font(lines.get(i)[0]));
			y += g.getFontMetrics().getHeight();
			g.drawString(lines.get(i)[1], 0, y - g.getFontMetrics().getDescent());
		}
		return PAGE_EXISTS;
	}

	/** The width the lines are printed in; 0 for the page's own width. */
	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	/** Forgets the last pagination. */
	public void reset() {
		linesPerPage = 0;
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

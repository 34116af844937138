/*
 * Renders a subclass's printable content three ways: as an on-screen preview, as a PDF file, or as
 * a printer job. Each path starts with renderOutput, which calls the subclass's prepare() and
 * createOutput() and then paginates the result. If there are no pages the user is warned and
 * nothing more happens. Otherwise beginOutput() is called before the content is drawn. The print
 * and PDF paths save the shared settings and dispose this dialog before output starts. reset()
 * restores the settings and runs init() again.
 */
package unnamed;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * This is the base class for print preview dialogs. It handles actions on
 * print features (such as Print, Reset, ...), so the subclasses only need
 * to include whatever GUI components are associated with their specific
 * printable content.
 */
@SuppressWarnings("serial")
public abstract class PrintPreviewDialog extends BaseDialog implements HyperlinkListener {
	
	
	/**
	 * The PrintSettings object to be associated with the content
	 * being printed/previewed.
	 */
	protected PrintSettings settings;
	
	
	
	//------------------------------------------------------------------
	// Implementation
	//------------------------------------------------------------------
	
	
	protected abstract void init();

	
	/**
	 * Subclasses should override to perform any needed actions 
	 * before the printable object is created and processed for
	 * output.
	 */
	protected abstract void prepare();
	
	
	/**
	 * Called from renderOutput inside the progress runnable, after prepare(). Every call must
	 * return a printable whose paginate result tells whether there is anything to output.
	 */
	protected abstract PrintableBase createOutput();
	
	
	
	//------------------------------------------------------------------
	// Constructor
	//------------------------------------------------------------------
	
	
	public PrintPreviewDialog(Window parentWin, String title, boolean configurable, 
			boolean resizable, PrintSettings settings) {
		
		super(parentWin, title, configurable, resizable);
		// Keeps the caller's settings object, so save() and reset() act on that same instance.
		this.settings = settings;
	}


	
	//------------------------------------------------------------------
	// Other methods
	//------------------------------------------------------------------
	
	
	/**
	 * This displays the specified print object in a new window.
	 */
	public void showPreview() {
		
		// A null result means renderOutput has already shown the "nothing to preview" warning, so
		// this returns silently.
		PrintableBase po = renderOutput(this, "preview");
		if (po == null) {return;}
		
		// beginOutput is called on the paginated printable before the preview window receives it,
		// in the same order as the print and PDF paths.
		po.beginOutput();
		PreviewWindow piw = new PreviewWindow(this, po);
		piw.display();
	}


	/**
	 * This prompts for a PDF file name and then renders the content 
	 * to that PDF file, opening a viewer to display it.
	 * 
	 * @param owner The frame/window that will be the parent for new
	 * 	dialogs, etc.
	 */
	public void exportPdf(Window owner) {
		
		// Prepare and process the main printable object
		PrintableBase printable = renderOutput(owner, "print");
		if (printable == null) {return;}
		
		// The chooser opens in the default directory, and the PDF filter limits the listing to
		// folders and names ending in ".pdf".
		AppFileChooser chooser = new AppFileChooser(GridSettings.getDefaultDirectory(), ResourceLoader.getIcon("apps/images/save.png"), true);
		chooser.setFileFilter(new PdfFileFilter());
		int rc = chooser.showSaveDialog(owner);
		if (rc != JFileChooser.APPROVE_OPTION) {return;}
		
		File pdfFile = chooser.getSelectedFile();
		String fname = pdfFile.getName();
		// A name without the extension gets it added in the same folder: "report" becomes
		// "report.pdf". The existence check below then applies to that final name.
		if (!fname.endsWith(".pdf")) {pdfFile = new File(pdfFile.getParent(), fname + ".pdf");}
		
		if (pdfFile.exists()) {
			int cr = JOptionPane.showConfirmDialog(this, "The selected file already exists and will be overwritten.\nAre you sure that you want to continue?",
					"Save", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Any answer other than Yes aborts before the settings are saved or the dialog is
			// disposed.
			if (cr != JOptionPane.YES_OPTION) {return;}
		}
		
		// Settings are saved only once the user has committed to a target file; every cancel path
		// returns before this line.
		settings.save();
		
		dispose();
		printable.beginOutput();
		
		JFrame mainFrame = SwingUiHelper.getMainFrame();
		// A one-element array lets the anonymous Runnable record a failure, since captured locals
		// must be effectively final.
		final Exception[] printError = new Exception[] {null};
		
		// A final copy is needed because pdfFile may have been reassigned above and so cannot be
		// captured.
		final File fpdf = pdfFile;
		ProgressDialog.run(mainFrame, "Printing to PDF file...", true, 
				new Runnable() {
					public void run() {
						
						// Embed fonts from the matching system font file, falling
						// back to the default mapping
						DefaultFontMapper mapper = new DefaultFontMapper() {
							@Override
							public BaseFont awtToPdf(Font awtFont) {
								// Looks up the system font file matching the AWT font name and
								// embeds it with CP1252 encoding. Any exception from the lookup or
								// from font creation falls back to the default mapping.
								try {
									String fontPath = SwingUiHelper.fontFile(awtFont.getName()).getPath();
									return BaseFont.createFont(fontPath, BaseFont.CP1252, true);
								}
								catch (Exception exc) {
									return super.awtToPdf(awtFont);
								}
							}
						};
						
						// Process content for total number of pages
						PageFormat pf = PrintSupport.getPageFormat();
						// The PDF page takes the PageFormat's full width and height, and the
						// Document margins are zero.
						Rectangle pgSize = new Rectangle((float)pf.getWidth(), (float)pf.getHeight());
						Document pdfDoc = new Document(pgSize, 0, 0, 0, 0);
						// First pass: the same page size and font mapper draw into a discarded
						// stream, so the page count reflects PDF font metrics rather than the
						// screen metrics used in renderOutput.
						PdfWriter pdfWriter = PdfWriter.getInstance(pdfDoc, OutputStream.nullOutputStream());
						pdfDoc.open();
						
						PdfContentByte content = pdfWriter.getDirectContent();
						Graphics2D gd = content.createGraphics(pgSize.getWidth(), pgSize.getHeight(), mapper);
						// The page count from this pass bounds the page loop of the second pass.
						int pageCount = printable.paginate(gd, pf);
						gd.dispose();
						pdfDoc.close();
						
						// Second pass writes the real file. Try-with-resources closes the stream
						// even when drawing fails, and the failure is kept in printError.
						try (FileOutputStream fos = new FileOutputStream(fpdf)) {
							
							pdfDoc = new Document(pgSize, 0, 0, 0, 0);
							pdfWriter = PdfWriter.getInstance(pdfDoc, fos);
							pdfDoc.open();
							content = pdfWriter.getDirectContent();
							
							for (int i = 0; i < pageCount; i++) {
								pdfDoc.newPage();
								// Each page gets a fresh Graphics2D, and disposing it commits that
								// page's drawing before the next newPage.
								gd = content.createGraphics(pgSize.getWidth(), pgSize.getHeight(), mapper);
								printable.print(gd, pf, i);
								gd.dispose();
							}
							pdfDoc.close();
						}
						catch (Exception exc) {
							printError[0] = exc;
							ErrorLogger.log(exc);
						}
					}});
		
		try {
			// The file is opened with the system's default application only when no error was
			// recorded.
			if (printError[0] == null) {
				Desktop.getDesktop().open(fpdf);
			}
			else {
				JOptionPane.showMessageDialog(mainFrame, "The PDF file cannot be created: " +
						printError[0].getMessage(), "Create PDF", JOptionPane.ERROR_MESSAGE);
			}
		}
		catch (IOException exc) {
			// Probably cannot find/load PDF reader to open the file
			ErrorLogger.log(ErrorLogger.WARNING, exc.getMessage());
			// Reached when the desktop cannot open the file. The message pane explains how to get
			// a PDF reader, and a failure while building it is only logged.
			HtmlMessagePane pane = new HtmlMessagePane(this);
			Element e = pane.getBodyElement();
			try {
				pane.appendHtml(e, "A PDF reader is not available to open the saved file.<br>You " +
						"can install a PDF reader from&nbsp;");
				
				pane.appendLink(e, "http://get.adobe.com/reader");
				
				JOptionPane.showMessageDialog(mainFrame, pane, "Open PDF", JOptionPane.WARNING_MESSAGE);
			}
			catch (IOException | BadLocationException ee) {
				ErrorLogger.log(ee);
			}
		}
	}
	
	
	/**
	 * Runs renderOutput, saves settings and disposes the dialog, then selects a printer and
	 * prints. Printer setup and printing each run under their own progress dialog, with the native
	 * print dialog shown between them.
	 */
	public void printDocument(Window owner) {
		
		// Prepare and process the main printable object
		PrintableBase printable = renderOutput(owner, "print");
		if (printable == null) {return;}
		
		settings.save();
		
		dispose();
		printable.beginOutput();
		
		// And make printer selection from the available printers
		final PrinterJob printerJob = PrinterJob.getPrinterJob();
		final JFrame mainFrame = SwingUiHelper.getMainFrame();
		
		try {
			ProgressDialog.run(mainFrame, "Initializing printers...", true, 
					new Runnable() {
						public void run() {
							try {
								printerJob.setPrintService(PrintSupport.getPrintService());
								// Checked exceptions are wrapped in RuntimeException because
								// Runnable.run declares none. The outer handler reports the
								// wrapped cause.
								printerJob.setPageable(new PrintSupport.PrintablePageable(printable));
							}
							catch (Exception exc) {
								throw new RuntimeException(exc);
							}
						}});
	
			// The print dialog's attributes are built from the printable's name. A false result
			// (the user cancelled) skips printing entirely.
			boolean ok = printerJob.printDialog(PrintSupport.createAttributes(printable.getName()));
			if (ok) {
				ProgressDialog.run(mainFrame, "Printing...", true, 
						new Runnable() {
							public void run() {
								try {
									// Records the service the user chose in the dialog through
									// PrintSupport, the same helper that supplied the initial
									// service.
									PrintSupport.storePrintService(printerJob.getPrintService());
									printerJob.print();
								}
								catch (PrinterAbortException exc) {}
								catch (Exception exc) {
									throw new RuntimeException(exc);
								}
							}});
			}
		}
		catch (Throwable t) {
			Throwable cause = t;
			// Reports the wrapped exception's own message. A RuntimeException wrapping
			// PrinterException("No printer") shows "Printer problem: No printer" instead of the
			// wrapper's text, "java.awt.print.PrinterException: No printer".
			if ((cause = t.getCause()) == null) {
				cause = t;
			}
			
			ErrorLogger.log(t);
			JOptionPane.showMessageDialog(mainFrame, "Printer problem: " + 
					cause.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	
	public void reset() {

		int rc = JOptionPane.showConfirmDialog(this, "This will reset all settings to default values.\nDo you want to continue?", 
				"Reset Settings", JOptionPane.OK_CANCEL_OPTION);
		// Only OK proceeds; Cancel or closing the confirmation leaves the settings untouched.
		if (rc != JOptionPane.OK_OPTION) {return;}
		
		settings.reset();
		// init() runs again after the reset so the subclass's init works against the default
		// values.
		init();
	}
	
	
	public void hyperlinkUpdate(HyperlinkEvent e) {
		
		try {
			// Only ACTIVATED (clicked) events open the URL in the system browser; entered and
			// exited events are ignored. Browse failures are logged.
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				Desktop.getDesktop().browse(e.getURL().toURI());
			}
		}
		catch (IOException | URISyntaxException exc) {
			ErrorLogger.log(exc);
		}
	}
	
	
	
	//------------------------------------------------------------------
	// Helper methods
	//------------------------------------------------------------------
	
	
	/**
	 * This performs the common calls to initialize and process into 
	 * pages, the common printable object. This needs to be done 
	 * for any type of output (preview, print, or PDF).
	 * 
	 * @return The printable object, or null if there is nothing to output.
	 */
	private PrintableBase renderOutput(final Window owner, final String action) {
		
		// prepare() runs on the calling thread before the progress dialog starts, then creation
		// and pagination run inside it.
		prepare();
		
		final PrintableBase[] result = new PrintableBase[1];
		ProgressDialog.run(owner, "Initializing...", true, 
				new Runnable() {
					public void run() {
						
						PrintableBase printable = createOutput();
						
						// Pagination uses the owner window's Graphics2D and the shared PageFormat.
						// The page count decides between warning the user and returning the
						// printable.
						Graphics2D g = (Graphics2D)owner.getGraphics();
						int pageCount = printable.paginate(g, PrintSupport.getPageFormat());
						if (g != null) {g.dispose();}
						if (pageCount == 0) {
							// The progress dialog is closed before the warning is shown, so the
							// message does not appear while the dialog is still open.
							ProgressDialog.hideCurrent();
							JOptionPane.showMessageDialog(owner, "There is nothing to " + action + ".", "Empty Output", JOptionPane.WARNING_MESSAGE);
						}
						else {
							result[0] = printable;
						}
					}});
		// Relies on runWithProgress having run the Runnable by the time it returns. The value is
		// null when the content had zero pages.
		return result[0];
	}
	
	
	
	//------------------------------------------------------------------
	// Private class for printed/saved file type filter
	//------------------------------------------------------------------
	
	
	private class PdfFileFilter extends FileFilter {

		/**
		 * Accepts folders and names whose last dot begins ".pdf", e.g. "report.pdf" (dot at 6). A
		 * name with no dot (index -1) or a leading dot (".pdf", index 0) is rejected by ext > 0.
		 */
		public boolean accept(File f) {
		
			String fname = f.getName();
			int ext = fname.lastIndexOf(".");
			return (f.isDirectory() || 
					ext > 0 && fname.substring(ext).equals(".pdf"));
		}

		public String getDescription() {
			return "PDF (*.pdf)";
		}
	}
}

/*
 * Printing settings shared by the print dialogs: the page format, the print service last chosen,
 * the attributes of a print job, and a Pageable that prints a PrintableBase page by page.
 */
package unnamed;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;

public final class PrintSupport {

    /** Prints a PrintableBase with the shared page format on every page. */
    public static class PrintablePageable implements Pageable {
        private final PrintableBase printable;

        public PrintablePageable(PrintableBase printable) {
            this.printable = printable;
        }

        @Override
        public int getNumberOfPages() {
            return Pageable.UNKNOWN_NUMBER_OF_PAGES;
        }

        @Override
        public PageFormat getPageFormat(int pageIndex) {
            return PrintSupport.getPageFormat();
        }

        @Override
        public Printable getPrintable(int pageIndex) {
            return printable;
        }
    }

    private static PageFormat pageFormat;
    private static PrintService printService;

    private PrintSupport() {
    }

    /** The page format of printed output; the default page in the orientation last saved. */
    public static synchronized PageFormat getPageFormat() {
        if (pageFormat == null) {
            pageFormat = PrinterJob.getPrinterJob().defaultPage();
            pageFormat.setOrientation(new PrintSettings().isLandscape() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        }
        return pageFormat;
    }

    /** The print service last chosen, else the default one (null when there is none). */
    public static synchronized PrintService getPrintService() {
        return printService != null ? printService : PrintServiceLookup.lookupDefaultPrintService();
    }

    /** Keeps service as the print service of later print jobs. */
    public static synchronized void storePrintService(PrintService service) {
        printService = service;
    }

    /** The attributes of a print job named jobName. */
    public static PrintRequestAttributeSet createAttributes(String jobName) {
        PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        attributes.add(new JobName(jobName, null));
        return attributes;
    }
}

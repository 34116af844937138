/*
 * Print preview dialog for a ladder task, either the whole task or a copy made from selected
 * rungs. Both public constructors go through the private one, which builds the option panels and
 * packs the dialog, and then set task. init() loads the settings into the panels and prepare()
 * writes them back, including the footer. createOutput() returns a PrintableTask, which hands the
 * drawing to a logo or plain printable and publishes the page count.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllRung;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PrintTaskDialog extends PrintPreviewDialog {
  private PrintFooter buttonBar;
  private OptionsPanel optionsPanel;
  private FontListPanel fontPanel;
  private OrientationPanel orientationPanel;
  private AdcTask task;

  public PrintTaskDialog(RowListView rungPane) {
    this(rungPane, "Print Task");
    // For the whole task, the task comes from the rung model's program source.
    task = (AdcTask) rungPane.getTableModel().getProgramSource();
  }

  public PrintTaskDialog(RowListView rungPane, Integer[] selectedRows) {
    this(rungPane, "Print Selected Rungs");
    RungTableModel model = rungPane.getTableModel();
    AdcRllLadderProgram program = new AdcRllLadderProgram();
    // Rows are copied in the given order and the first failing row ends the copy, so for rows {1,
    // 3, 7} with row 3 failing, only the rung of row 1 is printed.
    for (int row : selectedRows) {
      try {
        program.addRung((RllRung) model.getRowData(row));
      } catch (Exception ex) {
        // Stop at the first row that cannot be added.
        break;
      }
    }
    // The new task pairs the source task with the program built from the selected rungs.
    task = new AdcTask((AdcTask) model.getProgramSource(), program);
  }

  private PrintTaskDialog(RowListView listView, String title) {
    super(SwingUiHelper.windowOf((Component) listView), title, true, false, new PrintSettings());
    buildPanels();
    pack();
  }

  @Override
  protected PrintableBase createOutput() {
    return new PrintableTask();
  }

  @Override
  protected void init() {
    this.optionsPanel.loadSettings(this.settings);
    this.fontPanel.loadSettings(this.settings);
    this.orientationPanel.loadSettings(this.settings);
  }

  @Override
  protected void prepare() {
    this.optionsPanel.saveSettings(this.settings);
    this.fontPanel.saveSettings(this.settings);
    this.orientationPanel.saveSettings(this.settings);
    this.buttonBar.saveSettings(this.settings);
  }

  private void buildPanels() {
    buttonBar = new PrintFooter(settings, this, "PRINT");
    getContentPane().add(buttonBar, BorderLayout.SOUTH);
    // The grid has four rows: options, the "Fonts" label, the font list, which stretches
    // horizontally, and the orientation panel, which takes the extra vertical space through
    // weighty 1.0.
    JPanel pane = new JPanel(new GridBagLayout());
    getContentPane().add(pane, BorderLayout.CENTER);
    optionsPanel = new OptionsPanel(settings, true, true, true);
    pane.add(optionsPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(0, 5, 10, 10), 0, 0));
    pane.add(new JLabel("Fonts"), new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    fontPanel = new FontListPanel(settings, true);
    fontPanel.setPreferredSize(new Dimension(660, 220));
    pane.add(fontPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.BOTH, new Insets(0, 25, 10, 10), 0, 0));
    orientationPanel = new OrientationPanel(settings);
    pane.add(orientationPanel, new GridBagConstraints(0, 3, 2, 1, 0.0, 1.0, GridBagConstraints.WEST,
      GridBagConstraints.VERTICAL, new Insets(0, 10, 5, 10), 0, 0));
  }

  private class PrintableTask extends PrintableBase {
    private PrintableBase delegate;
    private int pageCount;
    private PropertyChangeSupport changes = new PropertyChangeSupport(this);

    /**
     * The delegate is chosen once, from the logo setting at construction time, so a later change
     * to that setting needs a new output from createOutput.
     */
    private PrintableTask() {
      String fileName = ProjectManager.getProject().getFileName();
              String logo = ((AdcModuleDefine.PlcModelDef) PlcManager.getPlc().getCpuModule().getModelDef()).getLogo();
      this.delegate =
        settings.isLogoEnabled() ? new LogoPrintable(task, settings, fileName, logo)
          : new PlainPrintable(task, settings, fileName, logo);
    }

    @Override
    public void setPageWidth(int pageWidth) {
      this.delegate.setPageWidth(pageWidth);
    }

    @Override
    public int paginate(Graphics2D g, PageFormat pageFormat) {
      int oldCount = this.pageCount;
      this.pageCount = this.delegate.paginate(g, pageFormat);
      settings.setPageCount(this.pageCount);
      // PropertyChangeSupport fires nothing when the old and new values are equal, so listeners
      // hear about the page count only when it actually changes.
      this.changes.firePropertyChange("PageCount", oldCount, this.pageCount);
      return this.pageCount;
    }

    @Override
    public void reset() {
      // Clears both the local count and the count in the settings, without firing a PageCount
      // event.
      this.pageCount = 0;
      this.delegate.reset();
      settings.setPageCount(0);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
      this.changes.addPropertyChangeListener(l);
    }

    @Override
    public String getName() {
      return PrintTaskDialog.this.task.getTaskName();
    }

    @Override
    public int print(Graphics graph, PageFormat pageFormat, int page) throws PrinterException {
      // Pagination runs again on every page request, so the page count and settings are up to date
      // before the delegate draws the page.
      paginate((Graphics2D) graph, pageFormat);
      return this.delegate.print(graph, pageFormat, page);
    }
  }
}

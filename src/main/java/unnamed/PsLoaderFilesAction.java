/*
 * Menu action that opens the PSLoader export dialog over the main frame. A shared instance is
 * created when the class initializes, and ViewActionBinder ties it to project opened and closed
 * events.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * Action that opens the PSLoader files dialog.
 */
public class PsLoaderFilesAction extends ActionBase {
  
  public static PsLoaderFilesAction getInstance() {
    return INSTANCE;
  }

  public PsLoaderFilesAction() {
    super("PSLoader Files...");
    setEnabled(true);
    ViewActionBinder.bind(ProjectEvents.DocumentEvent2.DocumentAction.OPENED, ProjectEvents.DocumentEvent2.DocumentAction.CLOSED, this);
  }

  @Override
  public void performAction(ActionEvent ev) {
    // Called for its effect of showing the dialog; the returned instance is unused.
    PSLoaderExportDialog.getInstance(SwingUiHelper.getMainFrame());
  }

  /**
   * Created eagerly at class initialization; getInstance returns this object, though the public
   * constructor allows others.
   */
  private static PsLoaderFilesAction INSTANCE = new PsLoaderFilesAction();
}

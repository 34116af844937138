/*
 * SHELL getInstance().getSelectionModel().getSelections() of ladder editors; maybe MainWindow/LadderDesktop
 */
package unnamed;

public class Workbench {
}

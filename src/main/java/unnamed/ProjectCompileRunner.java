/*
 * Compiles a project and reports the outcome to the user through Swing dialogs and a shared
 * problem panel. compileProject clears the panel and runs the compile context for a type-0
 * project. reportCompileResult then filters warnings using the static showWarnings flag and
 * decides whether the caller may go on. A result with only warnings can open a Continue/Stop
 * dialog or a notice, and either one can turn showWarnings off for later calls. In a headless
 * environment no UI is touched and only the success flag is returned.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.project.AdcProject;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ProjectCompileRunner {
   /**
    * Static, so it is shared by every call in the process; once a user ticks "Do not show", every
    * later warning-only result is filtered down to an empty list and treated as plain success.
    */
   private static boolean showWarnings = true;

   /**
    * Returns null for a non-null project whose type is not 0, and a failure context for a null
    * project; synchronized so one instance never runs two compiles at once.
    */
   public synchronized CompileContext compileProject(AdcProject project, int mode, boolean show) {
      CompileContext context = null;
      if (project != null) {
         if (project.getProjectType() == 0) {
            if (show && !GraphicsEnvironment.isHeadless()) {
               // Clears first so the panel lists only this run's problems; skipped when headless
               // because no panel can exist.
               ProblemReportPanel.getInstance().clearProblems();
            }

            // The cast relies on ContextFactory returning a ProjectCompileContext for this project
            // and mode.
            ProjectCompileContext projectContext = (ProjectCompileContext)ContextFactory.getContext(project, mode);
            context = projectContext.compile(project.getTasks());
         }
      } else {
         context = new CompileContext("Compilation failed - Empty project encountered");
      }

      return context;
   }

   /**
    * Returns true when the caller may proceed: no remaining problems, or only warnings that the
    * user accepted or that were merely shown; errors always give false after an error dialog.
    */
   public static boolean reportCompileResult(Object owner, CompileContext result, boolean showSuccess, boolean tableView, boolean blockingTable) {
      List<CompileException> problems = result.getProblems();
      List<CompileException> filteredProblems = problems == null
              ? null
              : problems.stream().filter(problem -> problem.getSeverity() != CompileException.Severity.warning || showWarnings).collect(Collectors.toList());
      // Example: three warnings with showWarnings false filter to an empty list, so success is
      // true and the panel is hidden.
      boolean success = filteredProblems == null || filteredProblems.isEmpty();
      if (GraphicsEnvironment.isHeadless()) {
         return success;
      }

      ProblemReportPanel panel = ProblemReportPanel.getInstance();
      // Dialogs are parented to the owner's window when the owner is a Component, otherwise to the
      // currently active window.
      Window window = owner instanceof Component ? SwingUiHelper.windowOf((Component)owner) : SwingUiHelper.activeWindow();
      if (success) {
         panel.hideFrame();
         if (showSuccess) {
            JOptionPane.showMessageDialog(
                    window,
                    ResourceLoader.getString("apps/uilabels/AdcActionMessages", "PROJECT_COMPILED"),
                    ResourceLoader.getString("apps/uilabels/AdcActionMessages", "COMPILED"),
                    JOptionPane.INFORMATION_MESSAGE
            );
         }

         return true;
      }

      // The panel gets the unfiltered list, so suppressed warnings still appear next to errors;
      // filling it is kept on the event dispatch thread.
      Runnable runnable = () -> panel.showProblems(problems);
      if (SwingUtilities.isEventDispatchThread()) {
         runnable.run();
      } else {
         SwingUtilities.invokeLater(runnable);
      }

      panel.showFrame();
      SwingUiHelper.windowOf((Component)panel).toFront();
      // Only reached with a non-empty filtered list, so allMatch here means at least one warning
      // and no error.
      if (filteredProblems.stream().allMatch(problem -> problem.getSeverity() == CompileException.Severity.warning)) {
         JCheckBox doNotShowSelection = new JCheckBox("Do not show this when only warnings are found");
         if (tableView) {
            JButton continueProject = new JButton("Continue");
            JButton stopProject = new JButton("Stop");
            // Message type 2 is WARNING_MESSAGE and option type -1 is DEFAULT_OPTION; the two
            // JButtons replace the standard option buttons.
            JOptionPane optionPane = new JOptionPane(
                    buildWarningPanel(
                            doNotShowSelection,
                            "Project contains warnings.",
                            "Select Continue to ignore the warnings and proceed,",
                            "or Stop to terminate the current action."
                    ),
                    2,
                    -1,
                    null,
                    new Object[]{continueProject, stopProject},
                    continueProject
            );
            // Buttons passed as options do not close the pane themselves, so each one sets the
            // pane value, which makes the dialog from createDialog close.
            continueProject.addActionListener(event -> optionPane.setValue(continueProject));
            stopProject.addActionListener(event -> optionPane.setValue(stopProject));
            JDialog dialog = optionPane.createDialog(window, "Warning");
            // The dialog is modal, so this blocks until a button is pressed or the window is
            // closed.
            dialog.setVisible(true);
            dialog.dispose();
            Object selectedValue = optionPane.getValue();
            // Closing the window leaves a value that is neither button, which counts as Stop.
            success = selectedValue == continueProject;
            // The checkbox is honoured only when one of the two buttons was pressed, not when the
            // dialog was closed.
            if ((success || selectedValue == stopProject) && doNotShowSelection.isSelected()) {
               showWarnings = false;
            }

            return success;
         }

         // Outside table view a notice appears only when blockingTable is set; the result is true
         // either way, and the checkbox counts only if a button was pressed (a closed dialog
         // returns -1).
         if (blockingTable
                 && JOptionPane.showOptionDialog(
                    window,
                    buildWarningPanel(doNotShowSelection, "Project contains warnings.", "Please see Problem Report."),
                    "Warning",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    null,
                    null
            ) >= 0
                 && doNotShowSelection.isSelected()) {
            showWarnings = false;
         }

         return true;
      }

      // Any error, even alongside warnings, ends here and stops the caller.
      JOptionPane.showMessageDialog(
              window,
              "Project contains errors.\nPlease see Problem Report.",
              "Error",
              JOptionPane.ERROR_MESSAGE
      );
      return false;
   }

   /**
    * Stacks one left-aligned label per message, a 15-pixel gap and the checkbox, all in the
    * option-pane message font with borders removed so they line up with JOptionPane text.
    */
   private static Component buildWarningPanel(JCheckBox doNotShowSelection, String... messages) {
      Box box = Box.createVerticalBox();
      Font font = UIManager.getFont("OptionPane.messageFont");
      Stream.concat(
                      Stream.of(messages).map(JLabel::new),
                      Stream.<JComponent>of((JComponent)Box.createVerticalStrut(15), doNotShowSelection)
              )
              .peek(comp -> comp.setFont(font))
              .peek(comp -> comp.setBorder(null))
              .peek(comp -> comp.setAlignmentX(Component.LEFT_ALIGNMENT))
              .forEach(comp -> box.add(comp));
      return box;
   }
}

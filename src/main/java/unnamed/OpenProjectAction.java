/*
 * Lets the user pick a project file and open it in place of the current project. A shared instance
 * shows a file chooser first. Only when a file is approved does it record that file, and the
 * directory it sits in, on the inherited ProjectFileAction state. It then hands over to
 * ProjectFileAction.closeProject, which opens the file once any current project has closed.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;

/**
 * The OpenProjectAction class is a project oriented action that opens a project.
 */
@SuppressWarnings("serial")
public class OpenProjectAction extends ProjectFileAction {

	/**
	 * Lazily created shared instance, guarded by the synchronized getInstance.
	 */
	private static OpenProjectAction instance4 = null;
	public static synchronized OpenProjectAction getInstance() {
		if (instance4 == null)
			instance4 = new OpenProjectAction();
		return instance4;
	}

	protected OpenProjectAction() {
		super(ResourceLoader.getString("apps/uilabels/AdcActions", "OPEN_PROJ_MI"), ResourceLoader.getIcon("apps/images/open.png").getImage());
		setToolTip(ResourceLoader.getString("apps/uilabels/AdcActions", "OPEN_PROJ_TT"));
		// Starts disabled; something outside this class has to enable it.
		setEnabled(false);
	}

	@Override
	protected void closeProject(AdcProject proj, ActionEvent e) {
		// Starts the chooser in the directory that setProjectFile saved on the last approved open.
		String path = GridSettings.getLastProjectDir();
		AppFileChooser fileChooser = new AppFileChooser(path, ResourceLoader.getIcon("apps/images/open.png"), true);
		fileChooser.setFileFilter(new ProjectFileFilter());

		if (fileChooser.showOpenDialog(SwingUiHelper.getMainFrame()) == JFileChooser.APPROVE_OPTION) {
			// Passing true stores the chosen file's parent directory, so the next open starts
			// there.
			setProjectFile(fileChooser.getSelectedFile(), true);

			// Reached only on approval, so cancelling the chooser leaves the current project open.
			super.closeProject(proj, e);
		}
	}

}

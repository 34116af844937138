/*
 * Undoable change to a project's upload and download security options. The constructor keeps the
 * requested pair and reads the project's current pair as the saved state; it does not change the
 * project itself. Undo and redo each install a fresh AdcProjectSecurity built from one pair and
 * post a SECURITY lifecycle event, so listeners refresh in both directions.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectSecurity;

public class ProjectSecurityEdit extends ProjectEdit {
    AdcProject project;
    boolean uploadOption;
    boolean downloadOption;
    boolean savedUploadOption;
    boolean savedDownloadOption;

    public ProjectSecurityEdit(AdcProject project, boolean uploadOption, boolean downloadOption){
        this.project = project;
        this.uploadOption = uploadOption;
        this.downloadOption = downloadOption;
        savedUploadOption = project.getSecurityContext().getUploadOption();
        savedDownloadOption = project.getSecurityContext().getDownloadOption();
    }

    @Override
    public boolean isSignificant(){
        // False when the requested pair equals the pair read at construction, for example both
        // true before and after, because then the edit changes nothing.
        return uploadOption != savedUploadOption || downloadOption != savedDownloadOption;
    }

    @Override
    public void undo() {
        AdcProjectSecurity undoProjectSecurity =
                new AdcProjectSecurity(savedUploadOption, savedDownloadOption);
        project.setSecurityContext(undoProjectSecurity);
        EventBus.post(new ProjectEvents.DocumentEvent2(project, ProjectEvents.DocumentEvent2.DocumentAction.SECURITY));
        super.undo();
    }

    @Override
    public void redo() {
        AdcProjectSecurity projectSecurity = new AdcProjectSecurity(uploadOption, downloadOption);
        project.setSecurityContext(projectSecurity);
        EventBus.post(new ProjectEvents.DocumentEvent2(project, ProjectEvents.DocumentEvent2.DocumentAction.SECURITY));
        super.redo();
    }

    @Override
    public String getPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "PROJ_SECURITY");
    }
}

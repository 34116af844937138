/*
 * Undoable import of HMIs that records each HMI's editor list, so the project can be switched
 * between its pre-import and post-import states. The first redo performs the actual import. After
 * that, each undo or redo snapshots the current HMIs' editors into one map, rebuilds the HMI list
 * from the other map, and reloads the project into the editor window.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.model.hmi.Editor;
import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.hmi.HMIImportData;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class HmiImportEdit extends UuidSwapEdit {
  private LinkedHashMap<HMI,LinkedList<Editor>> originalEditors = null;
  private LinkedHashMap<HMI,LinkedList<Editor>> importedEditors = null; 
  private HMIImportData importData = null;
  private boolean imported = false;

  public HmiImportEdit(HMIImportData data, LinkedList<HMI> existingHmis) {
    // No targets are initialized, so the inherited UUID swap has nothing to change; only the
    // superclass's handling of the HMI-available flag remains.
    super(false);
    this.originalEditors = new LinkedHashMap<HMI,LinkedList<Editor>>();
    importedEditors = new LinkedHashMap<HMI,LinkedList<Editor>>();
    this.importData = data;
    // The snapshot is taken at construction, so the edit must be created before the import changes
    // the HMIs.
    this.snapshotEditors(this.originalEditors, existingHmis);
  }

  @Override
  public void undo() {
    super.undo();
    // Captures the post-import state before replacing it, so a later redo can restore it.
    this.snapshotEditors(this.importedEditors, HMIDataManager.getInstance().getHMIs());
    HMIDataManager.getInstance().setHMIs(this.restoreHmis(this.originalEditors));
    HtmlEditorWindow.getInstance().loadHMIProject(HMIDataManager.getInstance());
  }

  @Override
  public void redo() {    
    super.redo();
    // Only the first redo imports; later redos restore from importedEditors, which undo has
    // filled.
    if (this.imported) {
      this.snapshotEditors(this.originalEditors, HMIDataManager.getInstance().getHMIs());
      HMIDataManager.getInstance().setHMIs(this.restoreHmis(this.importedEditors));
      HtmlEditorWindow.getInstance().loadHMIProject(HMIDataManager.getInstance());
    } else {
      this.imported = true;
      HtmlEditorWindow.getInstance().importHMIProject(importData.getManager().getHMIs());
    }
  }

  private void snapshotEditors(LinkedHashMap<HMI, LinkedList<Editor>> editorMap, LinkedList<HMI> hmis) 
  {
    // clear the map
    editorMap.clear();
    for (HMI hmi : hmis) {
      // Each list is copied, so later changes to an HMI's own editor list do not alter the
      // snapshot.
      editorMap.put(hmi, new LinkedList<Editor>(hmi.getEditors()));
    }
  }

  private LinkedList<HMI> restoreHmis(LinkedHashMap<HMI, LinkedList<Editor>> editorMap) 
  {
    LinkedList<HMI> result = new LinkedList<HMI>();
    // LinkedHashMap keeps insertion order, so the HMIs come back in their snapshot order.
    for (HMI hmi : editorMap.keySet()) {
      hmi.setEditors(editorMap.get(hmi));
      result.add(hmi);
    }
    return result;
  }
  
  /*
   * @see unnamed.UuidSwapEdit#getPresentationName()
   */
  @Override
  public String getPresentationName() {
    return "HMI Import";
  }

  /*
   * @see unnamed.UuidSwapEdit#getRedoPresentationName()
   */
  @Override
  public String getRedoPresentationName() {
    return "HMI Import - Redo";
  }

  /*
   * @see unnamed.UuidSwapEdit#getUndoPresentationName()
   */
  @Override
  public String getUndoPresentationName() {
    return "HMI Import - Undo";
  }
}

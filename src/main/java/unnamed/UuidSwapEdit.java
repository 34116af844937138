/*
 * Undoable edit that extends the base ProjectEdit behaviour. On every redo it gives its target
 * parts freshly generated UUIDs, and on every undo it puts the old UUIDs back. Redo also forces
 * the editor window's HMI-available flag on, and undo restores the flag's earlier value. Targets
 * are chosen once by initTargets. The two lists stay index-aligned, so position i of uuids always
 * holds the UUID that target i does not currently carry.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.ModelObject.IdentifiablePart;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class UuidSwapEdit extends ProjectEdit.ProjectEditImpl {

  /**
   * Empty until initTargets runs; when initTargets is false both lists stay empty and swapping
   * changes nothing.
   */
  private List<IdentifiablePart> targets = Collections.emptyList();
  private List<UUID> uuids = Collections.emptyList();

  private boolean previousFlag = false;
  
  private String presentationName;
  private String redoName;
  private String undoName;

  protected UuidSwapEdit(IdentifiablePart...targets) {
    this(true, targets);
  }

  /**
   * @param initTargets whether or not to initialize the list of targets when this object is created
   * @param targets optional list of targeted HMIs or Editors
   */
  protected UuidSwapEdit(boolean initTargets, IdentifiablePart...targets) {
    super(null, null);

    if (initTargets) {
      this.initTargets(targets);
    }
  }

  protected UuidSwapEdit(AsyncUndoableEdit.RedoAction redoAction, AsyncUndoableEdit.UndoAction undoAction,
                         IdentifiablePart...targets) {
    this(redoAction, undoAction, true, targets);
  }
  
  protected UuidSwapEdit(AsyncUndoableEdit.RedoAction redoAction, AsyncUndoableEdit.UndoAction undoAction, 
                         boolean initTargets, IdentifiablePart...targets) {
    super(redoAction, undoAction);

    if (initTargets) {
      this.initTargets(targets);
    }
  }

  private void initTargets(IdentifiablePart[] targets) {
    // Two or more targets, or a single HMI, are used exactly as given.
    if (targets.length > 1 || (targets.length > 0 && targets[0] instanceof HMI)) {
      this.targets = Arrays.asList(targets);
    } else {
      // Otherwise the targets become a pair: the given part, or the active editor when none is
      // given, followed by the active HMI.
      HTMLEditorContent content = HtmlEditorWindow.getInstance().getContent();
      this.targets = Arrays.asList(targets.length > 0 ? targets[0] : content.getActiveEditor(),
                                   content.getActiveHMI());
    } 
    // One new random UUID per target, so both lists always have the same size.
    this.uuids = 
      IntStream.range(0, this.targets.size())
               .mapToObj(idx -> UUID.randomUUID())
               .collect(Collectors.toList());
  }
  
  @Override
  public void redo() {
    super.redo();
    this.swapUuids();
    // The prior flag is captured before being forced on, so undo can put it back.
    this.previousFlag = HtmlEditorWindow.isHmiAvailable();
    HtmlEditorWindow.setHmiAvailable(true);
  }
  
  @Override
  public void undo() {
    super.undo();
    this.swapUuids();
    HtmlEditorWindow.setHmiAvailable(this.previousFlag);
  }
  
  private void swapUuids() {
    int size = this.uuids.size();
    // Swapping is its own inverse: after redo, target i holds the new UUID and the list holds the
    // old one; undo exchanges them again.
    for (int i = 0; i < size; i++) {
      IdentifiablePart part = this.targets.get(i);
      UUID temp = part.getUuid();
      part.setUuid(this.uuids.get(i));
      this.uuids.set(i, temp);
    }
  }
  
  @Override
  public String getPresentationName() {
    // Falls back to the superclass name when no custom name has been set.
    return this.presentationName != null ? this.presentationName : super.getPresentationName();
  }

  @Override
  public String getRedoPresentationName() {
    return this.redoName != null ? this.redoName : super.getRedoPresentationName();
  }

  @Override
  public String getUndoPresentationName() {
    return this.undoName != null ? this.undoName : super.getUndoPresentationName();
  }

  
}

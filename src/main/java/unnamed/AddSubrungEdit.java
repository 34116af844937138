package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllRung;

import javax.swing.undo.CannotRedoException;

public class AddSubrungEdit extends RungEdit {
  AdcRllLadderRung newSubrung;
  AdcRllLadderRung sourceRung;
  int rungNumber;
  int subRungNumber;
  int targetSubRungNumber;

  public AddSubrungEdit(AdcRllLadderProgram lp, AdcRllLadderRung sourceRung, int targetSubRung) {
    super(lp);
    this.sourceRung = sourceRung;
    this.rungNumber = sourceRung.getRungNumber();
    this.subRungNumber = sourceRung.getSubRungNumber() + 1;
    this.targetSubRungNumber = targetSubRung;

    this.newSubrung = new AdcRllLadderRung(rungNumber, targetSubRungNumber, -1);
    this.newSubrung.setSubRungNumber(subRungNumber);

    trackRung(newSubrung);
  }

  public void undo() {
    program.removeRung(newSubrung);
    super.undo();
  }

  public void redo() {
    // The disabled flag is copied from the first rung with the same rung number each time redo
    // runs, so the subrung follows that rung's state at replay time.
    for (RllRung r : program.getRungs()) {
      if (r.getRungNumber() == rungNumber) {
        newSubrung.setDisabled(r.getDisabled());
        break;
      }
    }
    try {
      // A false return and an EditFailedException both end in CannotRedoException, but only the
      // exception path reports the error to the editor.
      if(!program.insertRung(newSubrung))
        throw new CannotRedoException();
    } catch (EditFailedException ex) {
      RungEditSupport.showEditFailed(findEditor());
      throw new CannotRedoException();
    }

    super.redo();
  }

  public String getPresentationName() {
    return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_SUBRUNG");
  }
}

/*
 * Ladder editor key action, found in the editor's action map under its class: Moves the ladder
 * cursor to the last programmed element of the last rung of the program.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderRung;

@SuppressWarnings("serial")
public class EndActionTarget extends RungSafetyCheck {

    @Override
    public boolean execute() {
        int rungNumber = program.getLastRungIndex();
        AdcRllLadderRung rung = (AdcRllLadderRung) program.getRung(rungNumber);
        if (rung != null) {
            editor.getModel().selectCell(rungNumber, rung.getLastProgrammedElementPosition());
        }
        return true;
    }
}

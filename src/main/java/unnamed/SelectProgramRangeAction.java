/*
 * Moves the selection to the start or the end of the ladder program, depending on the command
 * string. "Select Program Begin" selects row 0, column 0, and "Select Program End" selects the
 * last column of the last rung. Nothing happens if that rung is missing or the command is anything
 * else.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderRung;

/**
 * Action for selecting a range of lines of the program
 */
public class SelectProgramRangeAction extends LadderEditorAction
{
    Object command;

    /**
     * Create instance
     * @param cmd code of selection area
     */
    public SelectProgramRangeAction(Object cmd)
    {
        command = cmd;
    }

    @Override
    public boolean execute()
    {
        if (command.equals("Select Program Begin"))
        {
            editor.getModel().selectCell(0, 0);
        }
        else
        if (command.equals("Select Program End"))
        {
            int rungNum = program.getLastRungIndex();
            AdcRllLadderRung r = (AdcRllLadderRung)program.getRung(rungNum);
            if (r != null)
            {
                int columnNum = r.getLastProgrammedElementPosition();
                editor.getModel().selectCell(rungNum, columnNum);
            }
        }
        return true;
    }
}

/*
 * When triggered, hands the PID instruction stored earlier through setPidInstruction to
 * ViewRefresher's refreshPid.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_PID;

import java.awt.event.ActionEvent;

public class PidTuningAction extends ActionBase
{
    private static PidTuningAction insInstance = null;
    /**
     * Kept on the singleton between runs and passed on exactly as stored, including null if it was
     * never set.
     */
    private AdcInst_PID pidInstruction = null;

    public static synchronized PidTuningAction getInstance()
    {
        return insInstance == null
            ? (insInstance = new PidTuningAction())
            : insInstance;
    }

    protected PidTuningAction()
    {
        super("PID Tuning");
    }

    public void setPidInstruction(AdcInst_PID pidInstruction)
    {
        this.pidInstruction = pidInstruction;
    }

    @Override
    public void performAction(ActionEvent p_evt)
    {
      ((ViewRefresher) ViewRefresher.getInstance()).refreshPid(pidInstruction);
    }
   
}

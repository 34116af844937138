/*
 * The CPU's run/stop switch as the heartbeat reports it reaches the mode actions: Run Program is
 * offered only while the switch stands where the program may change the mode. The debug tool bar
 * (Single Step) is offered once a PLC is connected and its CPU is in debug mode.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ModeSwitchTest {

    @Test
    void runProgramFollowsTheSwitchPosition() throws Exception {
        RunProgramAction run = RunProgramAction.getInstance();
        OnlineState.setOnline(true);
        try {
            SwingUtilities.invokeAndWait(() -> { });
            PlcManager.setSwitchPos(1);
            assertFalse(run.isEnabled());
            PlcManager.setSwitchPos(0);
            assertTrue(run.isEnabled());
            PlcManager.setSwitchPos(1);
            assertFalse(run.isEnabled());
        } finally {
            OnlineState.setOnline(false);
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    @Test
    void singleStepIsOfferedOnlineInDebugMode() throws Exception {
        SingleStepAction step = SingleStepAction.getInstance();
        PlcManager.setState(3);
        OnlineState.setOnline(true);
        try {
            SwingUtilities.invokeAndWait(() -> { });
            assertFalse(step.isEnabled());
            PlcManager.setState(2);
            assertTrue(step.isEnabled());
        } finally {
            PlcManager.setState(3);
            OnlineState.setOnline(false);
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertFalse(step.isEnabled());
    }
}

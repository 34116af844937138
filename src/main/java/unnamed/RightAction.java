/*
 * Ladder wiring action (Ctrl+RIGHT key): draws a wire right from the ladder cursor.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

import java.awt.event.KeyEvent;

public class RightAction extends WireAction {

    private static RightAction instance = null;

    public static synchronized RightAction getInstance() {
        return (instance == null) ? (instance = new RightAction()) : instance;
    }

    protected RightAction() {
        super("RIGHT_WIRE_MI", KeyEvent.VK_RIGHT, 0, 2);
    }

    @Override
    protected boolean draw(AdcRllLadderProgram program, int row, int element) {
        // The wire runs through the cell and the connection cell beside it, toward the next cell.
        return element + 2 < program.getNumElementsPerRung() && drawWire(program, row, element) && drawWire(program, row, element + 1);
    }
}

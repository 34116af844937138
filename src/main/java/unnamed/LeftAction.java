/*
 * Ladder wiring action (Ctrl+LEFT key): draws a wire left from the ladder cursor.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

import java.awt.event.KeyEvent;

public class LeftAction extends WireAction {

    private static LeftAction instance = null;

    public static synchronized LeftAction getInstance() {
        return (instance == null) ? (instance = new LeftAction()) : instance;
    }

    protected LeftAction() {
        super("LEFT_WIRE_MI", KeyEvent.VK_LEFT, 0, -2);
    }

    @Override
    protected boolean draw(AdcRllLadderProgram program, int row, int element) {
        // The wire runs through the cell and the connection cell beside it, toward the next cell.
        // In the first column the wire runs through the cell to the rail.
        return element == 1 ? drawWire(program, row, 1) : element + -2 >= 0 && drawWire(program, row, element - 1) && drawWire(program, row, element - 2);
    }
}

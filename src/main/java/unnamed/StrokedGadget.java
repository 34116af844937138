/*
 * Gives subclasses a BasicStroke of width 2; overriding getStrokeWidth changes it, since
 * createStroke reads the width on every call.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Point;
import java.awt.Stroke;

/**
 * Use this class as the base class for all HMI gadget that render via a stroke.
 */
public abstract class StrokedGadget extends HmiGadget {

	StrokedGadget(final Point location, final GadgetPalette.GadgetType gadgetType) {
		super(location, gadgetType);
	}

	public int getStrokeWidth() {
		return 2;
	}

	Stroke createStroke() {
		return new BasicStroke(getStrokeWidth());
	}

}

/*
 * Lays out components left to right like FlowLayout, but drops the gap FlowLayout leaves between
 * the outermost components and the container's edges, both when placing components and when
 * reporting sizes.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class CompactFlowLayout extends FlowLayout {
	public CompactFlowLayout() {
		super();
		setAlignment(FlowLayout.LEFT);
	}

	@Override
	public void layoutContainer(Container c) {
		if (c instanceof JComponent) {
			int hgap = getHgap();
			int vgap = getVgap();
			JComponent jc = (JComponent) c;
			Border border = jc.getBorder();
			// Negative insets cancel the gaps FlowLayout leaves around the edges
			Border empty = new EmptyBorder(-vgap, -hgap, -vgap, -hgap);
			Border compound = border == null ? empty : new CompoundBorder(
					border, empty);
			jc.setBorder(compound);
			super.layoutContainer(c);
			// Restore the original border, which may be null, so the compound border exists only
			// while layout runs.
			jc.setBorder(border);
		} else {
			super.layoutContainer(c);
		}
	}

	@Override
	public Dimension minimumLayoutSize(Container c) {
		Dimension minimum = super.minimumLayoutSize(c);
		// Subtracts one gap per side; with the FlowLayout default gap of 5, a width of 110 becomes
		// 100.
		minimum.width -= 2 * getHgap();
		minimum.height -= 2 * getVgap();
		return minimum;
	}

	@Override
	public Dimension preferredLayoutSize(Container c) {
		Dimension pref = super.preferredLayoutSize(c);
		pref.width -= 2 * getHgap();
		pref.height -= 2 * getVgap();
		return pref;
	}
}

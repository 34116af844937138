/*
 * A toolbar variant that paints itself opaque in a fixed light grey, with its always-visible
 * chevron turned off.
 */
package unnamed;

import java.awt.Color;

public class ColoredCommandBar extends PersistentToolBar {
	
	public ColoredCommandBar(String title) {
		super(title);
		init();
	}
	
	private void init() {
		setOpaque(true);
		setPaintBackground(false);
		setBackground(new Color(235, 235, 235));
		setChevronAlwaysVisible(false);
	}
}

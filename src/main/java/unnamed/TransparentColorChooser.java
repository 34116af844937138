/*
 * Shows a modal color-picking dialog that can hide the transparency controls of the standard
 * chooser panels. showDialog builds a chooser and wraps it in the stock dialog, whose OK listener
 * copies the chosen color into a one-element array. It then blocks until the dialog closes and
 * returns that array's content. When transparency is off, the constructors walk the chooser's
 * component tree, find a label reading "Transparency" or "Alpha", and hide the components at that
 * position.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class TransparentColorChooser extends JColorChooser {
	/**
	 * Performs the identical action of
	 * {@code JColorChooser.showDialog}, but with the option to eliminate the
	 * transparency slider.
	 * 
	 * @param component
	 *            the parent component for the dialog.
	 * @param title
	 *            the String containing the dialog's title
	 * @param initialColor
	 *            the initial color set when the color chooser is shown
	 * @param showTransparency
	 *            whether or not to show the transparency slider
	 * @return The chosen color or null if the user cancelled the dialog.
	 */
	public static Color showDialog(Component component, String title,
			Color initialColor, boolean showTransparency) {
		// A null initial color goes to the one-argument constructor, because the other constructor
		// calls getRGB on the color.
		final TransparentColorChooser chooser = initialColor == null ? new TransparentColorChooser(
				showTransparency)
				: new TransparentColorChooser(initialColor, showTransparency);
		// The anonymous listener writes the result into this one-element array. It stays null
		// unless OK is pressed, so cancelling or closing the window returns null.
		final Color[] result = new Color[]{null};
		ActionListener onOK = new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				result[0] = chooser.getColor();
			}
		};
		JDialog dialog = createDialog(component, title, true, chooser, onOK, null);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);
		return result[0];
	}

	public TransparentColorChooser() {
		super();
	}

	public TransparentColorChooser(boolean showTransparency) {
		this();
		if (!showTransparency) {
			hideAlternateControls(this);
		}
	}

	public TransparentColorChooser(Color initialColor, boolean showTransparency) {
		// Passing showTransparency as hasalpha keeps the initial alpha only when transparency is
		// shown; otherwise the starting color becomes fully opaque.
		super(new Color(initialColor.getRGB(), showTransparency));
		if (!showTransparency) {
			hideAlternateControls(this);
		}
	}

	private void hideAlternateControls(Container c) {
		if (c.getComponentCount() > 0) {
			Map<Class<?>, List<Component>> typeMap = new HashMap<Class<?>, List<Component>>();
			Component[] comps = c.getComponents();
			int index = 0, transPane = -1;
			for (Component comp : comps) {
				// Buttons and labels share one group keyed by Component.class, so index counts
				// only those. Every other component is grouped by its own class, and each group's
				// list keeps container order.
				Class<?> type = comp instanceof AbstractButton
					|| comp instanceof JLabel ? Component.class
								 : comp.getClass();
				List<Component> typeList = typeMap.get(type);
				if (typeList == null) {
					typeList = new ArrayList<Component>();
					typeMap.put(type, typeList);
				}
				typeList.add(comp);
				if (comp instanceof JLabel) {
					String label = ((JLabel)comp).getText();
					if (label != null
						&& (label.equalsIgnoreCase("Transparency") || label
							.equalsIgnoreCase("Alpha"))) {
						transPane = index;
					}
				}
				if (type == Component.class) {
					index++;
				}
			}
			if (transPane >= 0) {
				// hide the component at the transparency label's position in every type group long enough to have one
				for (Class<?> theAgeHowDaRe : typeMap.keySet()) {
					List<Component> typeList = typeMap.get(theAgeHowDaRe);
					if (typeList.size() > transPane) {
						typeList.get(transPane).setVisible(false);
					}
				}
			}
			else {
				// No transparency label was found at this level, so the search goes down into each
				// child container.
				for (Component comp : comps) {
					if (comp instanceof Container) {
						hideAlternateControls((Container)comp);
					}
				}
			}
		}
	}
}

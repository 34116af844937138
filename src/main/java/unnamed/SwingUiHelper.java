/*
 * Static helpers for a Swing desktop UI: placing windows within the union of all screens, wrapping
 * and aligning text by font metrics, discovering and registering fonts when the class loads, and
 * adding behaviour to components through listeners. The two nested interfaces are mixins.
 * TableSupport works only through the table returned by getTable(). UndecoratedWindow must be
 * implemented by a Window that is also a RootPaneContainer. The action popup borrows the popup and
 * list of a combo box that is never shown, and redirects the root pane's key maps while that popup
 * is visible. The class-tree helpers build a forest of DefaultMutableTreeNode by subclass relation
 * and then search it.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.MarginExpandablePanel;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;
import java.util.function.Function;
import org.apache.commons.io.FilenameUtils;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.accessibility.Accessible;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;
import javax.swing.text.View;
import javax.swing.tree.DefaultMutableTreeNode;

import sun.font.FontManagerFactory;
import sun.font.SunFontManager;

/**
 * Common Swing interface helper methods and objects.
 */
public class SwingUiHelper {

	/**
	 * Case-insensitive substring test on the os.name system property; findFont and the static font
	 * scan choose their macOS branch with it.
	 */
	public static boolean isMac() {
		return System.getProperty("os.name").toLowerCase().contains("mac");
	}

	/**
	 * Builds product name, a space, the version, an optional test marker and, for a non-empty
	 * file, the file name in brackets after three spaces.
	 */
	public static String buildWindowTitle(String file) {
		StringBuilder sb = new StringBuilder();
		sb.append(AppVersion.getProductName()).append(' ');
		sb.append(AppVersion.getVersionString());

		// The marker is added only while AdcSystem reports test mode.
		if (AdcSystem.isTestMode())
			sb.append(" <Test>");

		// Both null and "" leave out the bracketed file part.
		if (file != null && file.length() > 0) {
			sb.append("   [");
			sb.append(file);
			sb.append(']');
		}

		return sb.toString();
	}

	/**
	 * Centres comp on owner and then clamps the result into the bounds of all screens combined.
	 * Example: an owner at (100,100) of size 800x600 and a comp of 200x100 give x = 100 + 600/2 =
	 * 400 and y = 100 + 500/2 = 350. The comp must already have its size, because its current
	 * getSize() is what gets centred.
	 */
	public static void centerOn(Component comp, Component owner) {
		Rectangle bounds = screenBounds();
		Point location = null;
		Dimension size = null;
		// The root of owner is cast to Window, so owner must sit in a window hierarchy or have no
		// root at all.
		Window owningWindow = (Window) SwingUtilities.getRoot(owner);

		// first try the given reference component directly
		// if it's in an iconified frame use the bounds of the frame's screen
		while (location == null)
		{
			// getLocationOnScreen throws when the component is not showing. The loop then retries
			// once with the root window, and after that falls back to the whole screen area, so it
			// always ends.
			try
			{
				// An iconified frame has no useful on-screen location, so the comp is centred on
				// the screen of the frame's graphics configuration, and that screen also becomes
				// the clamping area.
				if (owningWindow instanceof Frame && (((Frame)owningWindow).getExtendedState() & Frame.ICONIFIED) != 0)
				{
					GraphicsConfiguration gc = owningWindow.getGraphicsConfiguration();
					bounds = gc.getBounds();
					location = bounds.getLocation();
					size = bounds.getSize();
				}
				else
				{
					location = owner.getLocationOnScreen();
					size = owner.getSize();
				}
			}
			catch (Exception e)
			{
				// try again with the root window, else fall back to the screen bounds
				Component oldOwner = owner;
				// If the failing owner already was the root window, or there is no root, owner ==
				// oldOwner or null ends the loop with the screen bounds.
				owner = owningWindow;
				if (owner == null || owner == oldOwner)
				{
					location = bounds.getLocation();
					size = bounds.getSize();
				}
			}
		}

		// Negative offsets, which happen when comp is larger than the reference, shift it up or
		// left before clamping.
		Dimension tfSize = comp.getSize();
		int xOff = size.width - tfSize.width;
		int yOff = size.height - tfSize.height;

		int x = (int)(location.getX() + (xOff / 2));
		int y = (int)(location.getY() + (yOff / 2));
		// Clamping keeps the top-left corner on screen first. If comp is wider than the screens,
		// Math.max(0, ...) pins it to the left edge rather than pushing it off.
		if (x < bounds.x)
			x = bounds.x;
		else if (x + tfSize.width > bounds.x + bounds.width)
			x = bounds.x + Math.max(0, bounds.width - tfSize.width);
		if (y < bounds.y)
			y = bounds.y;
		else if (y + tfSize.height > bounds.y + bounds.height)
			y = bounds.y + Math.max(0, bounds.height - tfSize.height);
		comp.setLocation(x, y);
	}

	/**
	 * For each component, moves its window back inside the combined screen bounds on any axis
	 * where it overflows. The size is never changed. An axis that a frame has maximized is left
	 * alone.
	 */
	public static void keepOnScreen(Component... components) {
		Rectangle bounds = screenBounds();

		for (Component c: components)
		{
			Window w = windowOf(c);
			// Non-frame windows count as NORMAL, so both axes are checked for them.
			int state = w instanceof Frame ? ((Frame)w).getExtendedState() : Frame.NORMAL;
			Rectangle r = w.getBounds();

			// Example with screens spanning 0..1920: a window at x = 1800 of width 300 overflows
			// on the right and is moved to x = 1920 - 300 = 1620. A window at x = -50 is moved to
			// x = 0.
			boolean outx = (state & Frame.MAXIMIZED_HORIZ) == 0 && (r.x < bounds.x || r.x + r.width > bounds.x + bounds.width);
			boolean outy = (state & Frame.MAXIMIZED_VERT) == 0 && (r.y < bounds.y || r.y + r.height > bounds.y + bounds.height);
			if (outx || outy)
			{
				if (outx)
					r.x = bounds.x + (r.x < bounds.x ? 0 : Math.max(0, bounds.width - r.width));
				if (outy)
					r.y = bounds.y + (r.y < bounds.y ? 0 : Math.max(0, bounds.height - r.height));
				w.setBounds(r);
			}
		}
	}

	/**
	 * Union of the bounds of every configuration of every screen device. When headless this stays
	 * an empty Rectangle at (0,0), so callers then clamp to the origin.
	 */
	private static Rectangle screenBounds() {
		Rectangle bounds = new Rectangle();
		if (!GraphicsEnvironment.isHeadless())
			bounds = Stream.of(GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
				.flatMap((GraphicsDevice d) -> Stream.of(d.getConfigurations()))
				.map((GraphicsConfiguration c) -> c.getBounds())
				.reduce(bounds, (Rectangle a, Rectangle b) -> a.union(b));
		return bounds;
	}

	/**
	 * Returns {@code null} when running headless.
	 */
	public static JFrame getMainFrame() {
		return GraphicsEnvironment.isHeadless() ? null : MainWindow.getInstance();
	}

	/**
	 * Climbs parents, and from a popup menu its invoker, until it reaches a visible Window. A
	 * hidden window is skipped in favour of its parent chain. A null component, or one with no
	 * visible window, gives the main frame, which is null when headless.
	 */
	public static Window windowOf(Component c) {
		while (c != null && (!(c instanceof Window) || !c.isVisible())) {
			if (c instanceof JPopupMenu)
				c = ((JPopupMenu)c).getInvoker();
			else
				c = c.getParent();
		}
		return c != null ? (Window)c : getMainFrame();
	}

	/**
	 * A null permanent focus owner still works, because windowOf(null) returns the main frame.
	 */
	public static Window activeWindow() {
		// walk up from the focused window to the first showing, non-empty one, else use the main frame
		Dimension emptySize = new Dimension();
		Window active = windowOf(KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner());
		JFrame mainFrame = getMainFrame();

		Dimension activeSize;
		// Owners are followed while the window is hidden or has zero size. The walk stops at the
		// main frame, and running out of owners gives the main frame.
		while (active != null && active != mainFrame && (!active.isShowing() || (activeSize = active.getSize()) == null || activeSize.equals(emptySize)))
			active = active.getOwner();
		if (active == null)
			active = mainFrame;

		return active;
	}

	/**
	 * Install a {@code Border} to add some padding around a given component.
	 */
	public static void applyPaddingBorder(JComponent comp) {
		// Insets are 12 top, 12 left, 11 bottom and 11 right. This replaces any existing border
		// instead of adding to it.
		Border compoundPaddingBorders = new EmptyBorder(12, 12, 11, 11);
		comp.setBorder(compoundPaddingBorders);
	}

	/**
	 * Wrap the given text according to the given width.
	 * Literal line breaks are always honored and lines will break on whitespace.
	 */
	public static Vector<String> wrapText(String text, int width, FontMetrics fm) {
		return wrapText(text, width, fm, true, null);
	}

	/**
	 * Wrap the given text according to the given width.
	 * Literal line breaks are always honored. Where no allowed break is found a line
	 * is split at the last character that fits.
	 *
	 * @param breakOnWhitespace whether or not lines may be broken on whitespace
	 * @param breakChars an optional list of characters on which lines may be broken
	 */
	public static Vector<String> wrapText(String text, int width, FontMetrics fm, boolean breakOnWhitespace, String breakChars) {
		// Returns one string per output line. Lines are cut inside the text, so a line broken
		// after whitespace keeps that whitespace at its end.
		Vector<String> vLines = new Vector<String>();

		// A zero or negative width gives an empty result, which also keeps the break search below
		// from running on a width nothing fits.
		if (width <= 0)
			return vLines;

		// The split happens only on "\n". Each piece is trimmed, so leading indentation and a
		// trailing "\r" are dropped.
		for (String rawLine : Arrays.asList(text.split("\n"))) {
			String line = rawLine.trim();
			int lineLen = line.length();

			// Blank lines come out as "" so paragraph gaps are kept.
			if (lineLen == 0) {
				// line was empty (just whitespace) so add it and move on
				vLines.add(line);
				continue;
			}

			// The Segment is a moving window over the line's characters: offset marks where the
			// unconsumed text starts and count how much is left.
			Segment segLine = new Segment(line.toCharArray(), 0, lineLen);

			while (segLine.offset < lineLen) {
				int newlineIdx;
				String potentialLine = segLine.toString();
				int remainingFrom = 0;
				int remainingTo = potentialLine.length();

				// The whole remainder is measured first, which skips the break search for a final
				// piece that already fits.
				if (fm.stringWidth(potentialLine) <= width)
					newlineIdx = segLine.length();	// all the remaining characters fit
				else
					newlineIdx = findBreakIndex(potentialLine, remainingFrom, remainingTo, width, fm, breakOnWhitespace, breakChars);

				// A break index of 0 means not even one character fits. Wrapping then stops, and
				// only the lines collected so far are returned.
				if (newlineIdx == 0)
					return vLines;

				vLines.add(segLine.subSequence(0, newlineIdx).toString());
				// subSequence is relative to the current offset, so offset and count both have to
				// move forward by the same amount to consume the line just emitted.
				segLine.offset = segLine.offset + newlineIdx;
				segLine.count = segLine.count - newlineIdx;
			}
		}

		return vLines;
	}

	/**
	 * Binary-searches for the largest prefix length that fits in width, then steps back to the
	 * last allowed break character. potentialLine is wider than width when called. remainingFrom
	 * and remainingTo bound the search and narrow with each recursion.
	 */
	private static int findBreakIndex(String potentialLine, int remainingFrom, int remainingTo, int width, FontMetrics fm, boolean breakOnWhitespace, String breakChars)
	{
		// hint counts characters, so substring(0, hint) is the candidate line.
		int hint = (remainingFrom + remainingTo) / 2;
		int hintWidth = fm.stringWidth(potentialLine.substring(0, hint));
		// The prefix is too wide, so the search continues in the lower half.
		if (hintWidth > width)
			return findBreakIndex(potentialLine, remainingFrom, hint, width, fm, breakOnWhitespace, breakChars);
		// One more character would also fit, so the search continues in the upper half. Otherwise
		// hint is the longest prefix that fits, or fits exactly.
		if (hintWidth < width && fm.stringWidth(potentialLine.substring(0, hint + 1)) < width)
			return findBreakIndex(potentialLine, hint, remainingTo, width, fm, breakOnWhitespace, breakChars);

		// the hint fits exactly or the hint fits without the next character
		// break at hint if no acceptable break character is found
		boolean limitedBreakChars = breakChars != null && !breakChars.isEmpty();
		if (breakOnWhitespace || limitedBreakChars)
		{
			// Example: for "alpha beta gamma" where 12 characters fit, the scan goes down from
			// index 12 to the space at index 10 and returns 11, so the line is "alpha beta ".
			// Index 0 is never tested, and with no break character found the line is cut hard at
			// hint.
			for (int newlineIdx = hint; newlineIdx > 0; --newlineIdx)
			{
				// break character, return the index after it
				char ch = potentialLine.charAt(newlineIdx);
				// With breakOnWhitespace false and no breakChars, the loop is skipped and the cut
				// is always at hint.
				if ((breakOnWhitespace && Character.isWhitespace(ch))
					|| (limitedBreakChars && breakChars.indexOf(ch) >= 0))
					return newlineIdx + 1;
			}
		}
		return hint;
	}

	/**
	 * Compute the alignment offset that {@code String} would need at the given {@code width}.
	 */
	public static int alignedX(String str, FontMetrics fm, int width, GridSettings.Alignment align) {
		// The left alignment, and any value not listed, keeps x at 0. Example: width 100 and text
		// 40 give 30 when centered and 60 when right. Text wider than width gives a negative
		// offset.
		int x = 0;
		int wStr = fm.stringWidth(str);
		switch (align)
		{
			case centered:	x = (width - wStr) / 2;	    break;
			case right:		x = width - wStr;			break;
		}
		return x;
	}

	/**
	 * Highlighting goes through setBorderColor with a fixed colour. setEnabledRecursive uses it
	 * for titled borders.
	 */
	public static void setBorderHighlight(Object border, boolean selected) {
		setBorderColor(border, new Color(0, 70, 213), selected);
	}

	/**
	 * Only the title colour of a TitledBorder changes. A CompoundBorder is searched on both sides
	 * recursively, and every other border type is left untouched.
	 */
	public static void setBorderColor(Object border, Color color, boolean selected) {
		// A fresh Color built from LIGHT_GRAY's RGB is used for the unselected state.
		Color unselected = new Color(Color.LIGHT_GRAY.getRGB());
		if (border instanceof TitledBorder) {
			TitledBorder titledBorder = (TitledBorder) border;
			titledBorder.setTitleColor(selected ? color : unselected);
		} else if (border instanceof CompoundBorder) {
			CompoundBorder compoundBorder = (CompoundBorder) border;
			setBorderColor(compoundBorder.getInsideBorder(), color, selected);
			setBorderColor(compoundBorder.getOutsideBorder(), color, selected);
		}
	}

	/**
	 * Make the foreground color follow the enabled state.
	 */
	public static void syncForegroundWithEnabled(JComponent comp) {
		// The listener watches only the "enabled" property, so later setForeground calls by other
		// code are overwritten on the next enable change.
		comp.addPropertyChangeListener("enabled", new PropertyChangeListener() {
			// Both colours are captured once at install time. The disabled one is derived from the
			// background, so it follows the background as it was then.
			Color enabledForeground = comp.getForeground();
			Color disabledForeground = comp.getBackground().darker();

			{
				// The instance initializer applies the current state at once, so a component that
				// is already disabled is coloured without waiting for a change event.
				comp.setForeground(comp.isEnabled() ? enabledForeground : disabledForeground);
			}

			@Override
			public void propertyChange(PropertyChangeEvent ev) {
				comp.setForeground((Boolean)ev.getNewValue() ? enabledForeground : disabledForeground);
			}
		});
	}

	/**
	 * Make the background color follow the enabled state.
	 */
	public static void syncBackgroundWithEnabled(JComponent comp, Color disabledBackground) {
		comp.addPropertyChangeListener("enabled", new PropertyChangeListener() {
			Color enabledBackground = comp.getBackground();
			Color disabledBackgroundHelper = disabledBackground != null ? disabledBackground : comp.getForeground().darker();

			{
				comp.setBackground(comp.isEnabled() ? enabledBackground : disabledBackgroundHelper);
			}

			@Override
			public void propertyChange(PropertyChangeEvent ev) {
				comp.setBackground((Boolean)ev.getNewValue() ? enabledBackground : disabledBackgroundHelper);
			}
		});
	}

	/**
	 * Find the first accessible child of the component's UI delegate that is an instance
	 * of the given class, or {@code null} if there is none.
	 */
	public static <E> E findAccessibleChild(JComponent comp, Class<E> accessibleClass) {
		// Walks the accessible children exposed by the UI delegate. configureComboBox and
		// attachActionPopup use this to reach a combo box popup. A delegate exposing no children
		// gives null.
		ComponentUI cui = comp.getUI();
		int nSubChildren = cui.getAccessibleChildrenCount(comp);
		for (int idx = 0; idx < nSubChildren; ++idx) {
			Accessible accessibleChild = cui.getAccessibleChild(comp, idx);
			if (accessibleClass.isInstance(accessibleChild))
				return accessibleClass.cast(accessibleChild);
		}
		return null;
	}

	/**
	 * Make the next/previous actions of a {@code JComboBox} open the popup first and then
	 * step through the items, and let the popup grow to the combo box's preferred width.
	 */
	public static <E> void configureComboBox(final JComboBox<E> comboBox) {
		ActionMap am = comboBox.getActionMap();
		// The next and previous variants share one class. The first use while the popup is closed
		// only opens it. Later uses move the selection by one and stop at the ends.
		class SelectAction extends AbstractAction {
			private boolean next;
			private SelectAction(boolean next) {
				this.next = next;
			}
			@Override
			public void actionPerformed(ActionEvent ev) {
				if (!comboBox.isPopupVisible()) {
					// make sure to show the popup instead of just navigating selections
					comboBox.setPopupVisible(true);
				} else {
					int nIdx = 0;
					if (next) {
						// With nothing selected (index -1), "next" selects item 0.
						nIdx = comboBox.getSelectedIndex() + 1;
						if (nIdx < comboBox.getModel().getSize())
							comboBox.setSelectedIndex(nIdx);
					} else {
						nIdx = comboBox.getSelectedIndex() - 1;
						if (nIdx >= 0)
							comboBox.setSelectedIndex(nIdx);
					}
				}
			}
		}
		am.put("selectNext2", new SelectAction(true));
		am.put("selectPrevious2", new SelectAction(false));

		// widen the popup's scroll pane whenever one of its sizes is narrower than the combo box
		ComboPopup cp = findAccessibleChild(comboBox, ComboPopup.class);
		// Without a ComboPopup child, only the key actions are changed.
		if (cp != null) {
			// The scroll pane holding the popup list is the component whose size properties get
			// widened.
			final JScrollPane jsp = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, cp.getList());
			final String[] propertyNames = new String[]{	"maximumSize",
															"preferredSize",
															"minimumSize"};
			PropertyChangeListener propListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent ev) {
					String pname = ev.getPropertyName();

					// measure the combo box without its prototype value
					E prototypeValue = comboBox.getPrototypeDisplayValue();
					// A prototype value fixes the preferred width, so it is cleared while
					// measuring and then restored to get the width of the real items.
					comboBox.setPrototypeDisplayValue(null);
					final Dimension prefsize = comboBox.getPreferredSize();
					comboBox.setPrototypeDisplayValue(prototypeValue);
					final Dimension newsize = (Dimension) ev.getNewValue();

					// Only a narrower new size is replaced. Setting the widened size fires this
					// listener again with a width equal to the preferred width, which fails this
					// test and ends the cycle.
					if (prefsize.width > newsize.width) {
						Dimension fixedsize = new Dimension(prefsize.width, newsize.height);
						if (pname.equals(propertyNames[0]))
							jsp.setMaximumSize(fixedsize);
						else if (pname.equals(propertyNames[1]))
							jsp.setPreferredSize(fixedsize);
						else if (pname.equals(propertyNames[2]))
							jsp.setMinimumSize(fixedsize);
					}
				}
			};
			// One listener serves all three properties and tells them apart by property name.
			jsp.addPropertyChangeListener(propertyNames[0], propListener);
			jsp.addPropertyChangeListener(propertyNames[1], propListener);
			jsp.addPropertyChangeListener(propertyNames[2], propListener);
		}
	}

	/**
	 * Looks up the look-and-feel label font by family and size through findFont, which may give
	 * null when no family matches.
	 */
	public static Font defaultLabelFont() {
		Font lblFont = UIManager.getFont("Label.font");
		return findFont(lblFont.getName(), lblFont.getSize());
	}

	/**
	 * Matching goes from strict to loose. First an exact installed family, case-insensitive
	 * because of the set's comparator, gives a plain font. Then a bundled name gives a bold font.
	 * Then, on macOS only, partial matches are tried. Finally the first installed family in sorted
	 * order whose lower-cased name contains the lower-cased request is used, or null if none does.
	 */
	public static Font findFont(String family, int size) {
		if (fontFamilies.contains(family))
			return new Font(family, Font.PLAIN, size);
		else if (bundledFontNames.contains(family))
			return new Font(family, Font.BOLD, size);

		// hint is the lower-cased family used for substring matching.
		String hint = family.toLowerCase();

		// On macOS a family is also accepted when it contains the request with its spaces removed,
		// with case kept.
		if (isMac())
		{
			// try partial match
			String spaceless = family.replaceAll(" ", "");
			for (String avail: fontFamilies)
			{
				if (avail.toLowerCase().contains(hint))
					return new Font(avail, Font.PLAIN, size);
				else if (avail.contains(spaceless))
					return new Font(avail, Font.PLAIN, size);
			}
		}

		// The bundled set compares without case, so this lookup finds the same entries as the
		// exact test above.
		if (bundledFontNames.contains(hint))
			return new Font(family, Font.BOLD, size);

		return fontFamilies.stream()
			.filter((String avail) -> avail.toLowerCase().contains(hint))
			.map((String avail) -> new Font(avail, Font.PLAIN, size))
			.findFirst()
			.orElse(null);
	}

	/**
	 * Both sets sort and compare names without case, so contains ignores case and names that
	 * differ only in case are stored once.
	 */
	public static final TreeSet<String> fontFamilies = new TreeSet<String>(new Comparator() {	@Override public int compare(Object a, Object b) {return compareNoCase((String)a, (String)b);} @SuppressWarnings("unused") public int compareNoCase(String a, String b) {return a.compareToIgnoreCase(b);}});
	public static final TreeSet<String> bundledFontNames = new TreeSet<String>(new Comparator() {	@Override public int compare(Object a, Object b) {return compareNoCase((String)a, (String)b);} @SuppressWarnings("unused") public int compareNoCase(String a, String b) {return a.compareToIgnoreCase(b);}});
	/**
	 * Fixed list of point sizes, kept sorted by the TreeSet.
	 */
	public static final TreeSet<Integer> fontSizes = new TreeSet<Integer>(Arrays.asList(new Integer[]{4,6,8,9,10,11,12,14,16,18,20,22,24,28,36,48}));
	/**
	 * Obtained from JDK-internal font classes. fontFile uses it to map font names to files on
	 * platforms other than macOS.
	 */
	private static SunFontManager fontManager = (SunFontManager) FontManagerFactory.getInstance();
	private static Map<String, File> fontFiles;
	/**
	 * Runs once at class load, after the sets and fontManager above have been initialised in
	 * textual order, and fills fontFamilies and bundledFontNames. Only fonts backed by a file that
	 * can be located are listed.
	 */
	static
	{
		if (isMac())
		{
			// collect the font files of the system font folders
			List<File> fontFolders = new ArrayList<>();
			// Only .otf, .ttc and .ttf files from the local and system font folders are collected.
			fontFolders.addAll(Arrays.asList(new File("/Library/Fonts").listFiles(new FilenameFilter() { @Override public boolean accept(File dir, String name) { return name.endsWith(".otf") || name.endsWith(".ttc") || name.endsWith(".ttf"); } })));
			fontFolders.addAll(Arrays.asList(new File("/System/Library/Fonts").listFiles(new FilenameFilter() { @Override public boolean accept(File dir, String name) { return name.endsWith(".otf") || name.endsWith(".ttc") || name.endsWith(".ttf"); } })));

			// Maps each file's base name to the file. On macOS, fontFile looks up face names in
			// this map, so this must be filled before the loop below calls fontFile.
			fontFiles = fontFolders.stream().collect(Collectors.toMap((File f) -> FilenameUtils.getBaseName(f.getName()), Function.identity(), (File a, File b) -> a));

			Font[] allFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
			List<String> allFontsName = new ArrayList<String>();
			for(Font a: allFonts) {
				allFontsName.add(a.getName());
				System.out.print(a.getName() + ":");
			}

			allFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
			for (Font a: allFonts)
			{
				String faceName = a.getName();
				// A face is listed only when a font file with the same base name exists.
				if (fontFile(faceName) != null)
					fontFamilies.add(faceName);
			}
		}
		else
		{
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

			// Face names are kept only when the font manager can resolve them to a file that
			// exists.
			Stream.of(ge.getAllFonts())
				.map((Font f) -> f.getName())
				.filter((String s) -> fontFile(s) != null)
				.forEach((String name) -> fontFamilies.add(name));

			// load and register the bundled fonts
			try (InputStream isr = ResourceLoader.getResourceStream("apps/fonts/HmiSingle.ttf"))
			{
				// The resource is parsed as TrueType. Each bundled font is registered with the
				// graphics environment so that a later new Font(name, ...) in findFont can resolve
				// it.
				Font hmiSinglerFont = Font.createFont(Font.TRUETYPE_FONT, isr)
					.deriveFont(Font.PLAIN, 36);

				// The name is added only after parsing succeeded, so a font that fails to load
				// never appears in bundledFontNames. The exception is printed and loading carries
				// on with the next font.
				bundledFontNames.add("HmiSingle");

				// register for later lookups
				ge.registerFont(hmiSinglerFont);
			}
			catch (FontFormatException | IOException e)
			{
				e.printStackTrace();
			}
			try (InputStream isr = ResourceLoader.getResourceStream("apps/fonts/ContactSingle.ttf"))
			{
				Font font = Font.createFont(Font.TRUETYPE_FONT, isr)
					.deriveFont(Font.PLAIN, 36);

				bundledFontNames.add("ContactSingle");

				// register for later lookups
				ge.registerFont(font);
			}
			catch (FontFormatException | IOException e)
			{
				e.printStackTrace();
			}
			try (InputStream isr = ResourceLoader.getResourceStream("apps/fonts/ContactDouble.ttf"))
			{
				Font font = Font.createFont(Font.TRUETYPE_FONT, isr)
					.deriveFont(Font.PLAIN, 36);

				bundledFontNames.add("ContactDouble");


				// register for later lookups
				ge.registerFont(font);
			}
			catch (FontFormatException | IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the file backing the named font, or null. On macOS this is a plain lookup in
	 * fontFiles by base name.
	 */
	public static File fontFile(String name) {
		if (isMac())
			return fontFiles.get(name);
		// The font manager may report a bare file name, which is then resolved against the
		// platform font directory.
		String file = fontManager.getFileNameForFontName(name);
		if (file != null)
		{
			File path = new File(file);
			if (!path.isAbsolute())
				path = new File(fontManager.getPlatformFontPath(true), file);
			// A file that cannot be found on disk gives null, which keeps the font out of
			// fontFamilies.
			if (path.exists())
				return path;
		}
		return null;
	}

	/**
	 * Set {@code Component.setEnabled} recursively, and make titled borders reflect the
	 * enabled state.
	 */
	public static void setEnabledRecursive(Component comp, boolean value) {
		// Children are handled before the parent. Only JComponent borders are recoloured and only
		// JComponent children are visited.
		if (comp instanceof JComponent)
		{
			JComponent jcomp = (JComponent)comp;
			setBorderHighlight(jcomp.getBorder(), value);

			for (Component subcomp: jcomp.getComponents())
				setEnabledRecursive(subcomp, value);
		}
		// Every component, including plain AWT ones, gets setEnabled.
		comp.setEnabled(value);
	}

	/**
	 * Create a {@code JLabel} that may shrink to zero width, shows its text as a tooltip
	 * while truncated and falls back to the initial text when set to {@code null}.
	 */
	public static JLabel createAutoLabel(String txtValue, int txtAlign) {
		// The alignment is passed both as the text alignment and as the label's X alignment. The
		// initial text is also the fallback used when the text is set to null.
		return new DefaultTextLabel(txtValue, txtAlign, txtAlign, txtValue);
	}

	/**
	 * Mixin giving table sizing and tooltip helpers to any implementor that can supply its JTable.
	 * Each default method calls getTable() again instead of storing the table.
	 */
	public static interface TableSupport
	{
		JTable getTable();

		/**
		 * Compute column widths according to the header renderer and the contents of the table.
		 * The optional padding is added to the header width of the corresponding column.
		 */
		default int[] computeColumnWidths(int... padding)
		{
			// Returns one width per column. Each width is the larger of the header renderer's
			// preferred width plus that column's padding and the widest cell renderer's preferred
			// width plus 10.
			JTable table = getTable();
			int[] minWidths = new int[table.getColumnCount()];

			JTableHeader hdr = table.getTableHeader();
			TableCellRenderer hdrRenderer = hdr == null ? null : hdr.getDefaultRenderer();
			TableColumnModel retCols = table.getColumnModel();

			IntStream.range(0, minWidths.length)
				.forEach((int colIdx) ->
			{
				final TableColumn simpleCol = retCols.getColumn(colIdx);
				TableCellRenderer headerRenderer = simpleCol.getHeaderRenderer();
				if (headerRenderer == null)
					headerRenderer = hdrRenderer;
				if (headerRenderer != null)
				{
					Component comp = headerRenderer.getTableCellRendererComponent(table, simpleCol.getHeaderValue(), false, false, 0, colIdx);
					if (comp instanceof JLabel)
						((JLabel)comp).setHorizontalAlignment(SwingConstants.CENTER);
					// Padding values past the column count are ignored, and missing ones count as
					// 0. Example: a header of 60 with padding 4 and cells of 50 and 70 give
					// max(64, 60, 80) = 80.
					minWidths[colIdx] = comp.getPreferredSize().width + (colIdx < padding.length ? padding[colIdx] : 0);
				}

				IntStream.range(0, table.getRowCount()).forEach((int rowIdx) ->
				{
					Component anotherComp = table.getCellRenderer(rowIdx, colIdx).getTableCellRendererComponent(table, table.getValueAt(rowIdx, colIdx), false, false, rowIdx, colIdx);
					minWidths[colIdx] = Math.max(minWidths[colIdx], anotherComp.getPreferredSize().width + 10);
				});
			});

			return minWidths;
		}

		/**
		 * Only min(column count, widths.length) columns are changed, so extra widths are ignored
		 * and columns without a width keep theirs.
		 */
		default void setColumnWidths(int... widths)
		{
			TableColumnModel colModel = getTable().getColumnModel();
			IntStream.range(0, Math.min(colModel.getColumnCount(), widths.length))
				.forEach((int colIdx) -> colModel.getColumn(colIdx).setPreferredWidth(widths[colIdx]));
		}

		/**
		 * Sets component's preferred size from the table's preferred size, its own insets, extra
		 * room for actions and the tallest header renderer, then clamps the height to [minHeight,
		 * maxHeight].
		 */
		default void sizeToTable(JComponent component, int actionWidth, int minHeight, int maxHeight)
		{
			// grow to fit the table
			JTable table = getTable();
			Insets compInsets = component.getInsets();
			Dimension compPrefSize = table.getPreferredSize();
			// Example: a table of 300x200 with insets of 5 on every side and actionWidth 20 gives
			// width 330.
			compPrefSize.width += compInsets.left + compInsets.right + actionWidth;
			JTableHeader hdr = table.getTableHeader();
			if (hdr != null)
			{
				TableColumnModel colModel = table.getColumnModel();
				int maxHeaderHeight = IntStream.range(0, table.getColumnCount())
					.reduce(0, (int max, int cIdx) ->
					{
						TableColumn col = colModel.getColumn(cIdx);
						TableCellRenderer hdrRenderer = col.getHeaderRenderer();
						if (hdrRenderer == null)
							hdrRenderer = table.getTableHeader().getDefaultRenderer();
						Component c = hdrRenderer.getTableCellRendererComponent(table,
							col.getHeaderValue(), false, false, -1, cIdx);
						// Each header renderer's height plus 2. The tallest one sets the header's
						// preferred height, and the header gets the same width as the component.
						return Math.max(max, c.getPreferredSize().height + 2);
					});
				hdr.setPreferredSize(new Dimension(compPrefSize.width, maxHeaderHeight));
				compPrefSize.height += maxHeaderHeight;
			}
			compPrefSize.height += compInsets.top + compInsets.bottom + 20;
			// Continuing the example with a 22-pixel header: 200 + 22 + 10 + 20 = 252, then
			// clamped. Because max is applied last, minHeight wins if it is larger than maxHeight.
			compPrefSize.height = Math.max(Math.min(compPrefSize.height, maxHeight), minHeight);
			component.setPreferredSize(compPrefSize);
		}

		/**
		 * On each mouse move the table's tooltip becomes the full text of the hovered cell, but
		 * only when that cell's renderer wants more width than the column has. Otherwise the
		 * tooltip is cleared.
		 */
		default void installCellTooltips()
		{
			getTable().addMouseMotionListener(new MouseAdapter() {
				@Override
				public void mouseMoved(MouseEvent ev) {
					JTable table = getTable();
					Point at = ev.getPoint();
					int x = table.columnAtPoint(at);
					int y = table.rowAtPoint(at);
					if (x < 0 || y < 0) {
						table.setToolTipText(null);
						return;
					}
					Object value = table.getValueAt(y, x);
					Component c = table.getCellRenderer(y, x).getTableCellRendererComponent(table, value, false, false, y, x);
					// The wrapped renderer is used, so its label or text component is measured
					// instead of the panel around it.
					if (c instanceof MarginExpandablePanel)
						c = ((MarginExpandablePanel) c).getActualRenderer();

					if (c instanceof JLabel || c instanceof JTextComponent) {
						String tip = null;
						if (c instanceof JLabel) {
							tip = ((JLabel) c).getText();
							// Available width is the column width minus the intercell spacing.
							int maxWidth = table.getColumnModel().getColumn(x).getWidth();
							maxWidth -= table.getIntercellSpacing().width;
							if (tip == null
								|| tip.isEmpty()
								|| c.getPreferredSize().width <= maxWidth)
								tip = null;
						}
						else {
							tip = ((JTextComponent) c).getText();
							int maxWidth = table.getColumnModel().getColumn(x).getWidth();
							maxWidth -= table.getIntercellSpacing().width;
							if (tip == null
								|| tip.isEmpty()
								|| c.getPreferredSize().width <= maxWidth)
								tip = null;
						}
						table.setToolTipText(tip);
					} else {
						table.setToolTipText(null);
					}
				}
			});
		}

		/**
		 * Does the same for the column headers. Without a header nothing is installed.
		 */
		default void installHeaderTooltips()
		{
			JTable table = getTable();
			final JTableHeader header = table.getTableHeader();
			if (header != null)
			{
				header.addMouseMotionListener(new MouseAdapter()
				{
					@Override
					public void mouseMoved(MouseEvent ev)
					{
						// The hovered column's own header renderer is used, falling back to the
						// header's default renderer, and its text and width are compared with the
						// column width the same way as for cells.
						int x = header.columnAtPoint(ev.getPoint());
						TableColumn col = table.getColumnModel().getColumn(x);
						TableCellRenderer renderer = col.getHeaderRenderer();
						if (renderer == null)
						{
							renderer = header.getDefaultRenderer();
						}
						Component comp = renderer.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, 0, x);

						String tip = null;
						if (comp instanceof JLabel || comp instanceof JTextComponent )
						{
							if (comp instanceof JLabel)
							{
								tip = ((JLabel)comp).getText();
								int maxWidth = col.getWidth();
								maxWidth -= table.getIntercellSpacing().width;
								if (tip == null
									|| tip.isEmpty()
									|| comp.getPreferredSize().width <= maxWidth)
									tip = null;
							}
							else
							{
								tip = ((JTextComponent)comp).getText();
								int maxWidth = col.getWidth();
								maxWidth -= table.getIntercellSpacing().width;
								if (tip == null
									|| tip.isEmpty()
									|| comp.getPreferredSize().width <= maxWidth)
									tip = null;
							}
						}

						// set or clear this column header's tooltip
						header.setToolTipText(tip);
					}
				});
			}
		}
	}

	/**
	 * Lay out rows of note texts in a grid. The last cell of each row takes the remaining
	 * width and wraps; if {@code bold} is given, all texts are emboldened.
	 */
	public static JPanel createNotesPanel(Window window, List<List<String>> rows, int tableWidth, boolean bold) {
		// Each row becomes one grid line. All cells except the last get their natural width, and
		// the last cell takes the remaining width and wraps. The returned panel's preferred size
		// is fixed to the measured height until the window opens.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setName("Notes");

		// The "<html>" prefix makes each JLabel keep a text View in its "html" client property,
		// which the height measurement below needs.
		final String boldOpenTag = "<html>" + (bold ? "<b>" : "");

		// Adds every cell except the last of each row to the panel and takes the widest row sum of
		// their preferred widths. An empty rows list makes getAsInt throw.
		final int minLabelsWidth = IntStream.range(0, rows.size())
			.map((int row) -> IntStream.range(0, rows.get(row).size() - 1)
				.map((int col) -> Stream.of(new JLabel(boldOpenTag + rows.get(row).get(col)))
					.peek((JLabel label) -> panel.add(label, new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0)))
					.mapToInt((JLabel label) -> label.getPreferredSize().width)
					.sum())
				.sum())
			.max()
			.getAsInt();

		// Width left for the last cell, after the 5-pixel left inset.
		final int remainder = tableWidth - minLabelsWidth - 5;

		// For each row, adds the last cell with weight 1 and horizontal fill, sets its View to the
		// remaining width, reads the wrapped height, restores the View's width, and sums the
		// heights over all rows.
		int wHeight = IntStream.range(0, rows.size()).map((int row) ->
			IntStream.of(rows.get(row).size() - 1)
				.map((int col) -> Stream.of(new JLabel(boldOpenTag + rows.get(row).get(col)))
					.peek((JLabel label) -> panel.add(label, new GridBagConstraints(col, row, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0)))
					.map((JLabel label) -> (View) label.getClientProperty("html"))
					.mapToInt((View view) -> IntStream.of((int)view.getPreferredSpan(View.X_AXIS))
						.peek((int viewWidth) -> view.setSize(remainder, 0))
						.map((int viewWidth) -> IntStream.of((int)view.getPreferredSpan(View.Y_AXIS))
							.peek((int viewHeight) -> view.setSize(viewWidth, 0))
							.sum())
						.sum())
					.sum())
			.sum())
			.sum();

		// fix the preferred size until the window opens, then reset it so the panel can resize
		panel.setPreferredSize(new Dimension(tableWidth, wHeight + rows.size() * 5));

		// After the first open the fixed size is dropped so the layout can resize the panel. The
		// listener removes itself, so this happens only once.
		window.addWindowListener(new WindowAdapter() { @Override public void windowOpened(WindowEvent ignore) { panel.setPreferredSize(null); window.removeWindowListener(this); } });

		return panel;
	}

	/**
	 * Sets the table tooltip to the full text of the String cell at the point when the rendered
	 * text needs more than the cell width less 8 pixels. Otherwise the tooltip is cleared. Nothing
	 * happens while the table is not showing.
	 */
	public static void updateTooltip(JideTable table, Point at)
	{
		if (table.isShowing())
		{
			int row = table.rowAtPoint(at);
			int col = table.columnAtPoint(at);

			Object value = row < 0 || col < 0 ? null : table.getValueAt(row, col);
			// Values that are not Strings never get a tooltip.
			if (value instanceof String)
			{
				String text = (String)value;
				TableCellRenderer renderer = table.getCellRenderer(row, col);
				Component cellComp = renderer.getTableCellRendererComponent(table,
					text, false, false, row, col);

				Dimension prefSize = cellComp.getPreferredSize();
				Rectangle cellBounds = table.getCellRect(row, col, false);
				// allow 8 pixels of cell padding
				if (cellBounds.width - 8 < prefSize.width)
				{
					// set tooltip to full text, not clipped text
					table.setToolTipText(text);
					return;
				}
			}

			table.setToolTipText(null);
		}
	}

	/**
	 * Attach an {@code Action} popup {@code JList} to the given component.
	 */
	public static <T extends Action> void attachActionPopup(final JComponent owner, final Vector<T> actions, final int maxRows, final boolean singleClick)
	{
		// borrow the popup of a throwaway combo box to show the actions
		final JComboBox<T> hackBox = new JComboBox<>(actions);
		// The combo box is never shown. It only supplies a popup and list that already render the
		// actions and handle their selection.
		final BasicComboPopup popup = findAccessibleChild(hackBox, BasicComboPopup.class);
		final JList popupList = popup.getList();
		// Visible rows are capped at maxRows, and fewer actions give a shorter list.
		popupList.setVisibleRowCount(Math.min(actions.size(), maxRows));

		// disabled Actions still need to render but just graphically appear disabled
		final ListCellRenderer originalRenderer = popupList.getCellRenderer();
		// Disabled actions stay listed and selectable by the list but are drawn disabled, taking
		// the state from the action at the same index.
		popupList.setCellRenderer(new ListCellRenderer<Object>()
		{
			@Override
			public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				Component rendererComp = originalRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Indexes into actions, so the list model and the vector must stay the same
				// length.
				rendererComp.setEnabled(actions.get(index).isEnabled());
				return rendererComp;
			}
		});

		// put everything together, install everything into the popup
		final String commandName = "listItemSelected";

		// A mouse release on the list runs the selected action with the release time and
		// modifiers. Hovering over a disabled action shows its short description as a tooltip.
		final MouseAdapter listener = new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent ev)
			{
				// all selections become commits
				Action selectedAction = (Action)popupList.getSelectedValue();
				if (selectedAction.isEnabled())
					selectedAction.actionPerformed(new ActionEvent(popupList, ActionEvent.ACTION_PERFORMED, commandName, ev.getWhen(), ev.getModifiersEx()));
				popup.setVisible(false);
			}

			@Override
			public void mouseMoved(MouseEvent ev)
			{
				// The hovered row is resolved by point, and enabled rows clear the tooltip.
				int ptOverList = popupList.locationToIndex(ev.getPoint());
				Action hoverAction = actions.get(ptOverList);
				String tooltipText = hoverAction.isEnabled() ? null : (String)hoverAction.getValue(Action.SHORT_DESCRIPTION);
				popupList.setToolTipText(tooltipText);
			}
		};
		popupList.addMouseListener(listener);
		popupList.addMouseMotionListener(listener);

		// Records whether the popup was closed at the moment the owner was pressed, read later by
		// the owner's mousePressed.
		final boolean[] lastShown = new boolean[] {false};

		// we need this so we can peek before the action listener closes the menu when the mouse clicks the comp
		final AWTEventListener relatedListener = (AWTEvent ev) -> {
			// This global listener sees the press before the popup's own handling closes it. A
			// press that closes an open popup therefore leaves the flag false, and the popup is
			// not opened again at once.
			if (ev.getSource() == owner && ev instanceof MouseEvent && ((MouseEvent)ev).getID() == MouseEvent.MOUSE_PRESSED)
				lastShown[0] = !popup.isVisible();
		};

		// The global listener is registered only while the owner is displayable and removed once
		// it is not.
		owner.addHierarchyListener((HierarchyEvent ev) ->
		{
			if ((ev.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0)
			{
				if (owner.isDisplayable())
					Toolkit.getDefaultToolkit().addAWTEventListener(relatedListener, AWTEvent.MOUSE_EVENT_MASK);
				else
					Toolkit.getDefaultToolkit().removeAWTEventListener(relatedListener);
			}
		});

		// In single-click mode a left press opens the popup below the owner. Otherwise the
		// platform popup trigger, on press or release, opens it at the mouse position.
		owner.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent ev)
			{
				// lastShown must have been set by the AWT listener during this same press.
				if (singleClick && ev.getButton() == MouseEvent.BUTTON1 && lastShown[0])
				{
					popup.show(owner, 0, owner.getSize().height);
				}
				else
				{
					mouseReleased(ev);
				}
			}

			@Override
			public void mouseReleased(MouseEvent ev)
			{
				if (!singleClick && ev.isPopupTrigger())
				{
					popup.show(owner, ev.getX(), ev.getY());
				}
			}
		});

		// While the popup is visible the owner's root pane takes the list's key bindings plus
		// Enter and Space to commit and Escape to cancel, then gets its own maps back when the
		// popup hides.
		popup.addPopupMenuListener(new PopupMenuListener()
		{
			private JRootPane rootPane;
			private InputMap popupInputMap;
			private ActionMap popupActionMap;

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
				// The maps are built once, on first show, and reused after that. rootPane is
				// captured here, so the hide handler depends on at least one show having run
				// first.
				if (rootPane == null)
				{
					rootPane = SwingUtilities.getRootPane(owner);

					popupInputMap = new InputMap();
					InputMap listInputMap = popupList.getInputMap();
					Stream.of(listInputMap.allKeys())
						.forEach((KeyStroke key) -> popupInputMap.put(key, listInputMap.get(key)));
					// These bindings are added after the list's own, so they replace any the list
					// had for the same keys.
					popupInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "commit");
					popupInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "commit");
					popupInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");

					popupActionMap = new ActionMap();
					ActionMap listActionMap = popupList.getActionMap();

					// Each list action is re-targeted so its event source is the list instead of
					// the root pane that received the key.
					Function<ActionListener, Action> wrapper = (ActionListener listAction) -> new AbstractAction()
					{
						@Override
						public void actionPerformed(ActionEvent ev)
						{
							listAction.actionPerformed(new ActionEvent(popupList, ev.getID(), ev.getActionCommand(), ev.getWhen(), ev.getModifiers()));
						}
					};

					Stream.of(listActionMap.allKeys()).forEach((Object key) ->
					{
						Action listAction = listActionMap.get(key);
						Action wrapperAction = wrapper.apply(listAction);
						popupActionMap.put(key, wrapperAction);
					});

					// A keyboard commit runs the selected action and closes the popup, like a
					// mouse release.
					Action commitListAction = wrapper.apply((ActionEvent ev) ->
					{
						Action selectedAction = (Action)popupList.getSelectedValue();
						if (selectedAction.isEnabled())
							selectedAction.actionPerformed(new ActionEvent(popupList, ActionEvent.ACTION_PERFORMED, commandName));
						popup.setVisible(false);
					});
					popupActionMap.put("commit", commitListAction);

					Action cancelListAction = wrapper.apply((ActionEvent ev) -> popup.setVisible(false));
					popupActionMap.put("cancel", cancelListAction);

					// Parenting to the root pane's maps keeps its other bindings working while the
					// popup maps are installed. The hide handler restores the root pane by reading
					// these parents back.
					popupInputMap.setParent(rootPane.getInputMap());
					popupActionMap.setParent(rootPane.getActionMap());
				}

				// route the root pane's keys to the popup list while it is visible
				rootPane.setInputMap(JComponent.WHEN_FOCUSED, popupInputMap);
				// The root pane needs focus for WHEN_FOCUSED bindings to fire.
				rootPane.setActionMap(popupActionMap);
				rootPane.requestFocusInWindow();
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
			{
				// restore the root pane's own maps
				rootPane.setInputMap(JComponent.WHEN_FOCUSED, popupInputMap.getParent());
				// Both maps go back to the root pane's original maps saved as parents.
				rootPane.setActionMap(popupActionMap.getParent());
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {}
		});
	}

	/**
	 * Mixin for a JFrame or JDialog that removes the native decorations and paints its own title
	 * strip, rounded outline and padding. It also blocks keyboard input to its children and lets
	 * the title strip drag the window.
	 */
	public static interface UndecoratedWindow
	{
		default void applyDefaultTitle()
		{
			// Reads the title of a frame or dialog. Any other type gives null, which draws no
			// title. With a null size the window size is left unchanged.
			String title = (this instanceof JFrame ? (Supplier<String>)() -> ((JFrame)this).getTitle() : this instanceof JDialog ? (Supplier<String>)() -> ((JDialog)this).getTitle() : (Supplier<String>)() -> null).get();
			decorateWindow(title, null);
		}

		default void decorateWindow(String title, Dimension size)
		{
			(this instanceof JFrame ? (Runnable)() -> ((JFrame)this).setUndecorated(true) : this instanceof JDialog ? (Runnable)() -> ((JDialog)this).setUndecorated(true) : (Runnable)() -> this.getClass()).run();

			// The casts need a Window that is also a RootPaneContainer. setUndecorated above
			// throws once the window is displayable, so this must run before the window is packed
			// or shown.
			final Window window = (Window)this;
			Color background = ColorUtil.shade(window.getBackground(), 0.85);

			final int titleHeight = 30;
			final int edgeWidth = 6;
			final int outerPadding = 10;
			// The matte part is 30 pixels on top and 6 on the other sides, with 10 pixels of empty
			// padding inside, so the content insets are 40 top and 16 on each other side.
			final CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(titleHeight, edgeWidth, edgeWidth, edgeWidth, background), BorderFactory.createEmptyBorder(outerPadding, outerPadding, outerPadding, outerPadding));
			// Weighted luminance of the frame colour chooses the title colour. Example: a grey of
			// 200 gives 200 > 127, so the title is black. A grey of 100 gives white.
			final Color brightness = (background.getRed() * 299 + background.getGreen() * 587 + background.getBlue() * 114) / 1000 > 127 ? Color.black : Color.white;

			RootPaneContainer rootPaneWindow = (RootPaneContainer)window;
			// draw the frame and title on the content pane's border
			final JComponent contentPane = (JComponent) rootPaneWindow.getContentPane();
			// The content pane's border paints the frame and the title. Reporting the compound
			// border's insets keeps the content out of the frame area.
			contentPane.setBorder(new AbstractBorder()
			{
				@Override
				public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
				{
					compoundBorder.paintBorder(c, g, x, y, width, height);
					if (title != null && !title.isEmpty())
					{
						g.setColor(brightness);
						// The title is indented 5 pixels past the left edge. Its baseline is the
						// title height minus the font ascent.
						g.drawString(title, x + edgeWidth + 5, y + titleHeight - g.getFontMetrics().getAscent());
					}
				}

				@Override
				public Insets getBorderInsets(Component c, Insets insets)
				{
					// The insets are copied into the caller's object as required by
					// getBorderInsets(Component, Insets).
					Insets pi = compoundBorder.getBorderInsets(c);
					insets.set(pi.top, pi.left, pi.bottom, pi.right);
					return insets;
				}
			});

			// A visible, transparent glass pane over the whole window receives the mouse events,
			// so the children cannot be clicked and the pane can drive window dragging.
			final JPanel glassPane = new JPanel();
			rootPaneWindow.setGlassPane(glassPane);
			glassPane.setOpaque(false);
			glassPane.setVisible(true);

			// prevent user from changing child controls by keyboard
			final KeyEventDispatcher disabler = (KeyEvent ev) ->
				// consume event if claimed as child of this window's root pane
				Stream.of(ev.getComponent())
					.filter((Component c) -> c != null && SwingUtilities.isDescendingFrom(c, glassPane.getParent()))
					.peek((Component c) -> ev.consume())
					.count() > 0;

			// The key blocker is active only between window open and window close, so it never
			// touches other windows' keys outside that time.
			window.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowOpened(WindowEvent ev)
				{
					FocusManager.getCurrentManager().addKeyEventDispatcher(disabler);
				}

				@Override
				public void windowClosed(WindowEvent ev)
				{
					FocusManager.getCurrentManager().removeKeyEventDispatcher(disabler);
				}
			});

			// Drags that start in the top 30 pixels move the window by the mouse delta since the
			// last drag event.
			MouseAdapter dragger = new MouseAdapter()
			{
				private Point dragAnchor;

				@Override
				public void mousePressed(MouseEvent ev)
				{
					// Presses below the title strip set no anchor, so dragging there does nothing.
					if (ev.getY() < titleHeight)
						dragAnchor = new Point(ev.getXOnScreen(), ev.getYOnScreen());
				}

				@Override
				public void mouseReleased(MouseEvent ev)
				{
					dragAnchor = null;
				}

				@Override
				public void mouseDragged(MouseEvent ev)
				{
					if (dragAnchor != null)
					{
						Point dragTo = new Point(ev.getXOnScreen(), ev.getYOnScreen());
						Point pos = contentPane.getLocationOnScreen();
						// The anchor is moved forward on every event, so each step applies only
						// the new movement.
						pos = new Point(pos.x + dragTo.x - dragAnchor.x, pos.y + dragTo.y - dragAnchor.y);
						dragAnchor = dragTo;
						window.setLocation(pos);
					}
				}
			};
			glassPane.addMouseListener(dragger);
			glassPane.addMouseMotionListener(dragger);

			contentPane.addComponentListener(new ComponentAdapter()
			{
				@Override
				public void componentResized(ComponentEvent ev)
				{
					// The window shape follows the content pane with 15-pixel corner arcs and is
					// recomputed on every resize.
					window.setShape(new RoundRectangle2D.Double(0.0, 0.0, contentPane.getWidth(), contentPane.getHeight(), 15.0d, 15.0d));
				}
			});

			// Example: a requested 400x300 becomes 432x356, adding the edge width and the padding
			// on both sides to the width and the title height, bottom edge and padding to the height.
			if (size != null)
				window.setSize(size.width + 2 * (edgeWidth + outerPadding), size.height + titleHeight + edgeWidth + 2 * outerPadding);
		}
	}

	/**
	 * Arrange the given classes into a forest by their subclass relations.
	 */
	public static List<DefaultMutableTreeNode> buildClassTree(List<Class<?>> values)
	{
		// Classes are processed in order of name. Each class either becomes the parent of every
		// root it is a superclass of, or goes under the deepest matching node of the first
		// root that contains a superclass of it, or else starts a new root.
		List<DefaultMutableTreeNode> roots = new ArrayList<>();

		// enumerate through in alphabetical order
		TreeSet<Class<?>> clsBySortName = new TreeSet<>(Comparator.comparing((Class<?> cls) -> cls.getName()));
		// The set is keyed by name, so duplicates in values collapse to one node.
		clsBySortName.addAll(values);

		Iterator<Class<?>> sortClsNameIter = clsBySortName.iterator();
		// An empty input gives an empty forest.
		if (sortClsNameIter.hasNext())
		{
			Class<?> uncle = sortClsNameIter.next();
			roots.add(new DefaultMutableTreeNode(uncle));

			while (sortClsNameIter.hasNext())
			{
				Class<?> subclass = sortClsNameIter.next();

				ListIterator<DefaultMutableTreeNode> rootsIter = roots.listIterator();

				// NULL it out once used so it is not added twice
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(subclass);
				DefaultMutableTreeNode subtree = node;
				while (rootsIter.hasNext())
				{
					DefaultMutableTreeNode uncleNode = rootsIter.next();
					uncle = (Class) uncleNode.getUserObject();
					// Example with Integer, Number and Object, taken in that name order: Integer
					// becomes a root. Number is assignable from Integer, so it replaces that root
					// and adopts it. Object then does the same to Number. The result is one chain
					// with Object at the top.
					if (subclass.isAssignableFrom(uncle))
					{
						// swap root with new subtree in list
						node.add(uncleNode);
						// current forest is modified
						if (subtree != null)
							rootsIter.set(node);
						else
							rootsIter.remove();
						subtree = null;
					}
					else if (subtree != null)
					{
						// find parent node in this subtree
						DefaultMutableTreeNode parent = findNode(uncleNode, subclass);
						// When no root is a subclass, the class is attached under the deepest node
						// of this root's tree that is its superclass.
						if (parent != null)
						{
							for (Object child : Collections.list(parent.children()))
								if (subclass.isAssignableFrom((Class<?>) ((DefaultMutableTreeNode) child).getUserObject()))
									subtree.add((DefaultMutableTreeNode) child);
							parent.add(subtree);

							subtree = null;
							break;
						}
					}
				}

				// no related root found, the class becomes a new root
				if (subtree != null)
					roots.add(subtree);
			}
		}

		return roots;
	}

	/**
	 * Return the class of the deepest node in the forest that is assignable from the given class,
	 * or {@code null} if there is none.
	 */
	public static Class<?> findNodeFor(List<DefaultMutableTreeNode> roots, Class<?> value)
	{
		// look through all roots
		DefaultMutableTreeNode node = roots.stream()
			.map((DefaultMutableTreeNode root) -> findNode(root, value))
			.filter((DefaultMutableTreeNode out) -> out != null)
			.findFirst()
			.orElse(null);

		// Gives the node's class, or null when no root is a superclass of value. Roots are tried
		// in order and the first match wins.
		return node == null ? null : (Class<?>)node.getUserObject();
	}

	/**
	 * Find the deepest node under {@code root} whose class is assignable from the given class,
	 * or {@code null} if the root's class is not.
	 */
	private static DefaultMutableTreeNode findNode(DefaultMutableTreeNode root, Class<?> value)
	{
		// Every node's user object must be a Class, as buildClassTree creates them.
		Class<?> rootClass = (Class) root.getUserObject();

		// Descends into the first child whose subtree matches and returns the root itself when no
		// child does. A non-matching root cuts off its whole subtree.
		if (rootClass.isAssignableFrom(value))
			// prefer the deepest subclass which is assignable from the given class
			return Collections.list(root.children()).stream()
				.map((Object childAdapter) -> findNode((DefaultMutableTreeNode)childAdapter, value))
				.filter((DefaultMutableTreeNode out) -> out != null)
				.findFirst()
				.orElse(root);

		return null;
	}
}

/*
 * Defines an HMI gadget that shows a fixed "Add URL" caption through an internal JLabel, which
 * holds its text, text color and font size. The constructor registers the editable properties,
 * sets a font size and derives a default size from that size and the caption length. Painting goes
 * to the shared image painter, port checks and tag queries use boolean inputs, and the two HTML
 * export hooks add nothing to the page.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;
import unnamed.GadgetPalette.GadgetType;

/***********************************************************************************************************************
 * Add URL gadget functionality
 **********************************************************************************************************************/

public class AddUrlGadget extends HmiGadget {
     private String indexHtmlPath="../index.html";

	private Color textColor = Color.BLACK;
	private JLabel label = null; 
	private static String httpUrlKey = "http url";
	private static String textKey = "text";
	private static String colorKey = "color";
	private static String fontKey = "font";
	private static String sizeKey = "size";

	protected AddUrlGadget(Point position, GadgetType type) {
		super(position, type);
		// The label must exist before setFontSize and getText run below, because both read or
		// write it.
		label = new JLabel("Add URL");
		
		propertyTypes.add(GadgetProperty.STATUS_INDICATOR_TAGS);
		propertyTypes.add(GadgetProperty.VISIBLE);
		propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
		propertyTypes.add(GadgetProperty.WIDTH);
		propertyTypes.add(GadgetProperty.HEIGHT);
		propertyTypes.add(GadgetProperty.X_COORDINATE);
		propertyTypes.add(GadgetProperty.Y_COORDINATE);
		propertyTypes.add(GadgetProperty.FONT_SIZE);

		// Set default size and font for AddUrl box based on length of text
		final int DEFAULT_FRAME_FONT_SIZE = 20;
		this.setFontSize(DEFAULT_FRAME_FONT_SIZE);
		// With font size 20 and the seven-character caption, width is (20 - 4) * 7 = 112 and
		// height is 20 + 12 = 32; this size is also the minimum.
		Dimension defaultSize = new Dimension((getFontSize() - 4) * getText().length(), getFontSize() + 12);
		setGadgetSize(defaultSize);
		setMinimumSize(defaultSize);
	}

	@Override
	public boolean isPortUsed(int iPort) {
		ParamInfo pi = new ParamInfo(ItemKind.BOOLEAN_IN, false);
		return pi.matches(iPort);
	}

	public String getText() {
		return label.getText();
	}

	/**
	 * Gets the text color of the label
	 */
	@Override
	public Color getForeground() {
		return label.getForeground();
	}

	/**
	 * Sets the text color of the label
	 */
	@Override
	public void setForeground(Color color) {
		label.setForeground(color);
	}

	/**
	 * Gets the font size of the label
	 */
	@Override
	public int getFontSize() {
		return label.getFont().getSize();
	}

	/**
	 * Sets the font size of the label
	 */
	public void setFontSize(int dSize) {
		// Keeps the current font's name and style and replaces only its size; when no font is set
		// yet, Arial plain is the base.
		Font dFont = this.getFont();

		if (dFont == null) {
			dFont = new Font("Arial", Font.PLAIN, 20);

		}
		label.setFont(new Font(dFont.getFontName(), dFont.getStyle(), dSize));
	}

	@Override
	public String[] getRequiredTags() {
		return queryTags(new ParamInfo(ItemKind.BOOLEAN_IN));
	}
	
	@Override
	public void paintBody(Graphics2D graphics2D, Rectangle r, double dScaleFactor) {
		paintImage(graphics2D, r, dScaleFactor);
	}

	/**
	 * Writes nothing into path, so the exported page gets no script or element for this gadget.
	 */
	@Override
	protected void appendBoxPath(StringBuffer path, Rectangle2D.Double r, int iElementIndex) {

	}

	@Override
	protected void appendPoint(StringBuffer path, int iElementIndex, int iZIndex) {

	}

}

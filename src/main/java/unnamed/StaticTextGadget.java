/*
 * Defines a static text gadget whose label may contain HTML. In the editor, paintBody lays out the
 * label in an off-screen JEditorPane styled from the gadget data and paints it into the gadget
 * rectangle with the chosen alignment and optional background. On export, appendPoint writes an
 * empty div and appendBoxPath writes a module script that creates a JavaScript StaticRegion on it
 * with the same text, font, color, alignment and rotation settings.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JEditorPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import unnamed.GadgetPalette.GadgetType;

public class StaticTextGadget extends HmiGadget {

	/**
	 * Non-editable pane reused by every paintBody call; its document and the style sheet below
	 * come from the same HTMLEditorKit, so the sheet's body style shapes what the pane renders.
	 */
	private JEditorPane editorPane;
	private HTMLEditorKit editorKit;
	private HTMLDocument document;
	private StyleSheet styleSheet;

	protected StaticTextGadget(Point position, GadgetType type) {
		super(position, type);

		propertyTypes.add(GadgetProperty.LABEL_TEXT);
		propertyTypes.add(GadgetProperty.GADGET_ROTATION);
		propertyTypes.add(GadgetProperty.VISIBLE);
		propertyTypes.add(GadgetProperty.FONT_SIZE);
		propertyTypes.add(GadgetProperty.FONT_NAME);
		propertyTypes.add(GadgetProperty.FONT_COLOR);
		propertyTypes.add(GadgetProperty.HORIZ_FONT_ALIGNMENT);
		propertyTypes.add(GadgetProperty.VERT_FONT_ALIGNMENT);
		propertyTypes.add(GadgetProperty.BOLD);
		propertyTypes.add(GadgetProperty.ITALIC);
		propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
		propertyTypes.add(GadgetProperty.WIDTH);
		propertyTypes.add(GadgetProperty.HEIGHT);
		propertyTypes.add(GadgetProperty.X_COORDINATE);
		propertyTypes.add(GadgetProperty.Y_COORDINATE);

		setGadgetSize(new Dimension(68, 24));
		setMinimumSize(new Dimension(48, 24));

		// A new gadget with an empty label gets placeholder text and a font size of 14.
		if (gadgetData.getLabel().contentEquals("")) {
			gadgetData.setLabel("Add Label");
			gadgetData.setFontSize(14);
		}

		editorPane = new JEditorPane("text/html", "");
		editorPane.setEditable(false);
		editorKit = new HTMLEditorKit();
		styleSheet = editorKit.getStyleSheet();
		document = (HTMLDocument) editorKit.createDefaultDocument();
		editorPane.setEditorKit(editorKit);
		editorPane.setDocument(document);
		omitEmptyEntry=false;
	}

	@Override
	public boolean isPortUsed(int iPort) {
		ParamInfo pi = new ParamInfo(ItemKind.ANY, false);
		return pi.matches(iPort);
	}

	@Override
	public String[] getRequiredTags() {
		return queryTags(new ParamInfo(ItemKind.ANY, false));
	}

	@Override
	public void paintBody(Graphics2D graphics2D, Rectangle textPosition, double dScaleFactor) {

		GadgetData gadgetData = getGadgetData();

		Style style = styleSheet.getStyle("body");
		// Only "Left" and "Right" are matched; any other value, including "Center", centers the
		// text.
		StyleConstants.setAlignment(style,
				gadgetData.getHorizFontAlignment().equals("Left") ? StyleConstants.ALIGN_LEFT
						: gadgetData.getHorizFontAlignment().equals("Right") ? StyleConstants.ALIGN_RIGHT
								: StyleConstants.ALIGN_CENTER);

		StyleConstants.setFontFamily(style, gadgetData.getFontName());
		// Font size scales with the zoom and is truncated, so size 14 at factor 1.25 gives 17.
		StyleConstants.setFontSize(style, (int) (gadgetData.getFontSize() * dScaleFactor));
		StyleConstants.setBold(style, gadgetData.getBold());
		StyleConstants.setItalic(style, gadgetData.getItalic());
		StyleConstants.setForeground(style, gadgetData.getColorFont());

		document.setCharacterAttributes(0, document.getLength(), style, true);
		// The label is inserted unescaped, so HTML tags in it are rendered by the pane.
		editorPane.setText("<html>" + "<body>" + gadgetData.getLabel() + "</body>" + "</html>");

		if (gadgetData.getBackground() != null) {
			editorPane.setOpaque(true);
			editorPane.setBackground(gadgetData.getColorBackground());
		} else {
			editorPane.setOpaque(false);
		}

		int offsetY = 0;
		int preferredHeight = editorPane.getPreferredSize().height;

		// Vertical offset inside the gadget: with height 24 and a preferred text height of 18,
		// Middle gives 12 - 9 = 3 and Bottom gives 24 - 18 = 6; any other value keeps 0, the top.
		if (gadgetData.getVertFontAlignment().equals("Middle")) {
			offsetY = (textPosition.height / 2) - (preferredHeight / 2);
		} else if (gadgetData.getVertFontAlignment().equals("Bottom")) {
			offsetY = textPosition.height - preferredHeight;
		}

		// The bounds give the pane the gadget's width and its preferred height before painting;
		// where it is drawn is set by the translations below.
		Rectangle currentBounds = new Rectangle(0, textPosition.y + offsetY, textPosition.width,
				editorPane.getPreferredSize().height);
		editorPane.setBounds(currentBounds);
		Color oldColor = graphics2D.getColor();
		graphics2D.setColor(gadgetData.getBackground() != null ? gadgetData.getColorBackground() : oldColor);
		// Moves the origin to the gadget corner so the background fills the whole rectangle, then
		// shifts by offsetY for the text; the final translate undoes both and the original color
		// is restored.
		graphics2D.translate(textPosition.x, textPosition.y);

		if (gadgetData.getBackground() != null) {
			graphics2D.fillRect(0, 0, textPosition.width, textPosition.height);
		}

		graphics2D.translate(0, offsetY);
		editorPane.paint(graphics2D);
		graphics2D.translate(-textPosition.x, -textPosition.y - offsetY);
		graphics2D.setColor(oldColor);
	}

	/**
	 * Backslash-escapes single and double quotes so the label fits inside the single-quoted script
	 * literal; It's becomes It\'s.
	 */
	private String escapeQuotes(String input) {
		if (input == null) {
			return null;
		}

		String output = input.replaceAll("\'", "\\\\\'");
		output = output.replaceAll("\"", "\\\\\"");

		return output;
	}

	@Override
	protected void appendBoxPath(StringBuffer path, Rectangle2D.Double r, int iElementIndex) {
		GadgetData gadgetData = getGadgetData();

		path.append("<script type=module>");
		path.append("import Updater from '../tagcode/common/updater.js';");
		path.append("import {StaticRegion} from'../" + getJsObjectResource() + "';");
		path.append("let staticText" + iElementIndex + " = new StaticRegion('staticTextDiv" + iElementIndex + "', " + r.x + ", " + r.y + ", " + r.width + ", " + r.height + ");");
		path.append("staticText" + iElementIndex + ".regionText = '" + escapeQuotes(gadgetData.getLabel()) + "';");
		if (hasForwardPage()) {
			String pageURL = formatForURL(gadgetData.getForwardPageURL());
			path.append("staticText" + iElementIndex + ".setHyperlink('" + pageURL + ".html', '"+ gadgetData.getAction() + "', " + gadgetData.getBehaviorPressTime()*1000 + ");");
		}
		HtmlPageBuilder.appendVisibilityCondition(path, this, "StaticRegion", "staticText", iElementIndex);;
		path.append("staticText" + iElementIndex + ".italic=" + gadgetData.getItalic() + ";");
		path.append("staticText" + iElementIndex + ".bold=" + gadgetData.getBold() + ";");
		path.append("staticText" + iElementIndex + ".fontSize = " + this.getFontSize() + ";");
		path.append("staticText" + iElementIndex + ".fontName='" + gadgetData.getFontName() + "';");
		path.append("staticText" + iElementIndex + ".fontColor='" + gadgetData.getFontColorInHEX() + "';");
		path.append("staticText" + iElementIndex + ".horizontalAlign='" + gadgetData.getHorizFontAlignment() + "';");
		path.append("staticText" + iElementIndex + ".verticalAlign='" + gadgetData.getVertFontAlignment() + "';");
		// The background color is written only when one is set, matching the transparent case in
		// paintBody.
		if (gadgetData.getBackground() != null) {
			path.append("staticText" + iElementIndex + ".backgroundColor='" + gadgetData.getBackgroundColorInHEX()
					+ "';");
		}
		path.append("staticText" + iElementIndex + ".render();");
		// Rotation is emitted after render, using the stored gadget rotation.
		path.append("staticText" + iElementIndex + ".rotate(" + gadgetData.getGadgetRotation() + ");");
		
		path.append("</script>");		
	}

	@Override
	protected void appendPoint(StringBuffer path, int iElementIndex, int iZIndex) {
		// The id staticTextDiv plus the index must match the id passed to StaticRegion in
		// appendBoxPath.
		path.append("<div id=\'staticTextDiv" + iElementIndex + "\' tabindex='-1' style='z-index: " + iZIndex + ";'></div>");
	}

}

/*
 * Draws and measures ladder instruction blocks. A block's size is a fixed base scaled by the
 * display settings. The operand area stacks up to five text entries, and display flags choose
 * which ones appear. The measure methods and drawOperands build those entries in the same order,
 * so the height measured first decides how far drawOperands pushes the stack down to sit at the
 * bottom of the box. All text goes through drawTextLines, which wraps it to a width and colors
 * caption and value separately. Header comment sizing and painting go to a CommentLayout that
 * reads this widget's instruction, and the remaining helpers pick state colors and draw the lines
 * of contact and coil symbols.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcBitOfWordTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

import unnamed.ColorUtil;
import unnamed.DisplaySettings;
import unnamed.DisplaySettings.TextStyle;
import unnamed.IpValidator;
import unnamed.ResourceLoader;
import unnamed.SwingUiHelper;
import unnamed.Symbol;
import unnamed.GridSettings.Alignment;

public abstract class AbstractInstructionWidget implements WidgetView {

	/**
	 * Header comment layout. It reads this widget's instruction field each time it is asked, so a
	 * later setInstruction also changes what the header shows.
	 */
	private DefaultWidgetState state;
	private AdcInstruction instruction;

	/**
	 * Loaded once and shared by every widget; drawOperands draws it right of the current value
	 * when a forcible instruction's tag is forced.
	 */
	private static final ImageIcon lockIcon = new ImageIcon(
			ResourceLoader.getResource("apps/images/lock_forced.png"));

	public AbstractInstructionWidget() {
		state = new DefaultWidgetState();
	}

	public void setInstruction(AdcInstruction instruction) {
		this.instruction = instruction;
	}

	public AdcInstruction getInstruction() {
		return instruction;
	}

	/**
	 * Compute minimum width for the given label and value with given style and
	 * display settings.
	 */
	int measureLabelWidth(Graphics g, DisplaySettings.TextStyle style,
			DisplaySettings settings, String label, Object value) {
		// Stays zero when both label and value text are empty, so an entry with nothing to show
		// takes no width. An operand is shown by its tag name data, a null value as empty text.
		int labelWidth = 0;
		String valueStr = (value instanceof AdcDataOperand) ? ((AdcDataOperand) value)
				.getTagNameData() : (value != null) ? value.toString() : "";
		if ((label != null && !label.isEmpty()) || (valueStr != null && !valueStr.isEmpty())) {
			double scale = settings.getScale();
			Font font = style.font.deriveFont((float) (style.font.getSize2D() * scale));
			FontMetrics fm = g.getFontMetrics(font);
			// Create list of wrapped text fragments.
			int maxTextWidth = fm.stringWidth(IpValidator.repeat('m',
					(settings.isZoomed() ? settings.getBorderWidth() : 32)));
			// The label is joined to the value with a space before wrapping. Lines wrap at the
			// width of 32 'm' characters in the scaled font, or getBorderWidth() of them when
			// zoomed.
			if (label != null)
				valueStr = label + " " + valueStr;
			Vector<String> lines = SwingUiHelper.wrapText(valueStr, maxTextWidth, fm);
			int boxMinWidth = 0;
			for (int ii = lines.size() - 1; ii >= 0; --ii) {
				boxMinWidth = Math.max(boxMinWidth, fm.stringWidth(lines.get(ii)));
			}
			// Result is the widest wrapped line, capped at the wrap limit, plus a pad of 2*scale;
			// e.g. at scale 1.5 a widest line of 80 px gives 83.
			labelWidth = Math.min(maxTextWidth, boxMinWidth)
					+ (int) (2.0 * scale);
		}
		return labelWidth;
	}

	/**
	 * Compute minimum height for the given label and value of given width with
	 * given style and display settings.
	 */
	int measureLabelHeight(Graphics g, DisplaySettings.TextStyle style, double scale,
			String label, Object value, int width) {
		int labelHeight = 0;
		String valueStr = (value instanceof AdcDataOperand) ? ((AdcDataOperand) value)
				.getTagNameData() : (value != null) ? value.toString() : "";
		if ((label != null && !label.isEmpty()) || (valueStr != null && !valueStr.isEmpty())) {
			Font font = style.font.deriveFont((float) (style.font.getSize2D() * scale));
			FontMetrics fm = g.getFontMetrics(font);
			if (label != null)
				valueStr = label + " " + valueStr;
			Vector<String> lines = SwingUiHelper.wrapText(valueStr, width, fm);
			// Line count times the font's full line height; e.g. text that wraps to three lines at
			// this width with a 14 px line height needs 42.
			labelHeight = lines.size() * fm.getHeight();
		}
		return labelHeight;
	}

	/**
	 * Draw a label with a data value appended. Use caption color for label and
	 * draw styled the label and value with default settings.
	 */
	protected Dimension drawLabel(Graphics g, DisplaySettings scale, String caption,
			Color color, Object dataValue, Color dataColor, int width, Alignment align) {
		// Uses the default style's font for both caption and value, with no icon.
		return drawTextLines(g, scale, caption, color, dataValue, dataColor, scale
				.getDefaultStyle().font, width, align, null);
	}

	/**
	 * Draw a data value without caption in the given font and color.
	 */
	private Dimension drawValueLabel(Graphics g, DisplaySettings scale, Object dataValue,
			Font f, Color dataColor, int width, Alignment align, ImageIcon icon) {
		return drawTextLines(g, scale, null, null, dataValue, dataColor, f, width, align,
				icon);
	}

	/**
	 * Draw data fields and captions. An optional image is placed right of
	 * the value.
	 */
	private Dimension drawTextLines(Graphics g, DisplaySettings scale, String caption,
			Color captionColor, Object dataValue, Color valueColor, Font avFont, int width,
			Alignment align, ImageIcon fontImage) {
		Dimension result = new Dimension();
		// AdcDataType values are shown through toFormattedString here, while the measure methods
		// use toString; operands show their tag name data.
		String valueStr = (dataValue instanceof AdcDataOperand) ? ((AdcDataOperand) dataValue)
				.getTagNameData()
				: (dataValue instanceof AdcDataType) ? ((AdcDataType) dataValue)
						.toFormattedString() : (dataValue != null) ? dataValue.toString() : "";
		if ((caption != null && !caption.isEmpty()) || (valueStr != null && !valueStr.isEmpty())) {
			double ss = scale.getScale();
			// pp is a padding of 2*scale, used after the widest line and between the value text
			// and the icon.
			int pp = (int) (2.0 * ss);
			// The font and color of g are saved here and restored at the end, so callers keep
			// their own drawing state.
			Font orgFont = g.getFont();
			Color orgColor = g.getColor();
			Font font = avFont.deriveFont((float) (avFont.getSize2D() * ss));
			g.setFont(font);
			FontMetrics fm = g.getFontMetrics(font);
			// Create list of wrapped text fragments.
			if (caption != null)
				valueStr = caption + " " + valueStr;
			Vector<String> lines = SwingUiHelper.wrapText(valueStr, width, fm);
			// rr counts caption characters still to draw. Each wrapped line draws up to rr
			// characters in the caption color and the rest in the value color; e.g. caption
			// "Speed" with value "12" gives "Speed 12", split into "Speed" and " 12".
			int rr = (caption != null) ? caption.length() : 0;
			int yOffs = 0;
			for (int ii = 0, ss1 = lines.size(); ii < ss1; ++ii) {
				String vv = lines.get(ii);
				int hh = fm.stringWidth(vv);
				int xOffs = align.getOffset(hh, width, 0);
				// If the string label and value exceeds the available width
				// then start drawing in left-most position.
				xOffs = xOffs < 0 ? 0 : xOffs;

				// Baseline of this line. yOffs grows by the ascent here and by the descent after
				// drawing, so lines stack with no extra leading and the final yOffs is the total
				// height.
				int fy = yOffs += fm.getAscent();
				int lineWidth = xOffs + hh;
				int len = vv.length();
				int cc = Math.min(len, rr);
				if (cc > 0) {
					g.setColor(captionColor);
					String outString = vv.substring(0, cc);
					g.drawString(outString, xOffs, fy);
					xOffs += fm.stringWidth(outString);
				}
				if (len > cc) {
					g.setColor(valueColor);
					String outString = vv.substring(cc);
					g.drawString(outString, xOffs, fy);
					if (fontImage != null) {
						// The icon is scaled with the display, placed 2*pp right of the value
						// text, and its top is aligned with the top of the line.
						int ww = (int) (fontImage.getIconWidth() * ss);
						int hhh = (int) (fontImage.getIconHeight() * ss);
						g.drawImage(fontImage.getImage(), xOffs + fm.stringWidth(outString)
								+ pp * 2, fy - fm.getAscent(), ww, hhh, fontImage
								.getImageObserver());
					}
				}
				rr -= cc;
				// Reported width includes the alignment offset, so centered text reports more than
				// its text width.
				result.width = Math.max(result.width, lineWidth + pp);
				yOffs += fm.getDescent();
			}
			result.height = yOffs;

			g.setColor(orgColor);
			g.setFont(orgFont);
		}
		return result;
	}

	public float getBaseWidth() {
		return 28f;
	}

	public float getBaseHeight() {
		return 30f;
	}

	/**
	 * By default a block has fixed base size multiplied by display scale.
	 */
	public Dimension computeBaseSize(Graphics g, DisplaySettings displaySettings) {
		double scale = displaySettings.getScale();
		// E.g. at scale 2 the base of 28 x 30 becomes 56 x 60; subclasses change the size by
		// overriding getBaseWidth and getBaseHeight.
		int w = (int) (getBaseWidth() * scale);
		int h = (int) (getBaseHeight() * scale);

		return new Dimension(w, h);
	}

	@Override
	public Dimension computeSizeWithWidth(Graphics g, DisplaySettings styles, int width) {
		// Keeps the scaled base height and takes the width given by the caller.
		Dimension result = computeBaseSize(g, styles);
		result.width = width;
		return result;
	}

	/**
	 * Get a suitable comment of a tag.
	 */
	protected String getTagComment(Object tagOrOperand) {
		// An operand resolves to its tag and a tag is used as is; anything else gives null, which
		// returns an empty comment.
		AdcAbstractTag tag = (tagOrOperand instanceof AdcDataOperand) ? ((AdcDataOperand) tagOrOperand)
				.getTag()
				: (tagOrOperand instanceof AdcAbstractTag) ? (AdcAbstractTag) tagOrOperand
						: null;
		int bit = 0;
		// A bit-of-word tag is unwrapped first to its base tag, taking the bit from its first
		// constant index. An array element is then unwrapped to its array, so a bit inside an
		// array element resolves both.
		if (tag instanceof AdcBitOfWordTag) {
			AdcBitOfWordTag btag = (AdcBitOfWordTag) tag;
			tag = btag.getBaseTagRef().getTag();
			bit = btag.getConstIndex()[0];
		}
		int[] index = null;
		if (tag instanceof AdcArrayTag) {
			AdcArrayTag btag = (AdcArrayTag) tag;
			tag = btag.getArrayTagRef().getTag();
			if (btag.hasConstIndex()) {
				index = btag.getConstIndex();
			}
		}
		return tag == null ? "" : tag.getElementComment(bit, index);
	}

	public int getLeadingOffset(double scale) {
		return 0;
	}

	public int getOperandWidth(Graphics g, DisplaySettings styles) {
		// Needs setInstruction to have been called, since the instruction is dereferenced without
		// a check.
		return measureOperandWidth(g, styles, getInstruction().getOperand());
	}

	public int getOperandHeight(Graphics g, DisplaySettings styles, int width) {
		return measureOperandHeight(g, styles, getInstruction().getOperand(), width);
	}

	/**
	 * Return minimum width for the input operand and its associated fields.
	 */
	int measureOperandWidth(Graphics g, DisplaySettings settings, AdcDataOperand operand) {
		// The widest entry sets the width; each entry is measured without a label.
		int result = 0;
		if (operand != null) {
			ArrayList<Object> captions = new ArrayList<Object>();
			ArrayList<DisplaySettings.TextStyle> styles = new ArrayList<DisplaySettings.TextStyle>();
			collectOperandParts(settings, operand, captions, styles);
			for (int ii = 0, ss = captions.size(); ii < ss; ++ii) {
				result = Math.max(result, measureLabelWidth(g, styles.get(ii), settings, null,
						captions.get(ii)));
			}
		}
		return result;
	}

	/**
	 * Return minimum height for the input operand and its associated fields.
	 */
	int measureOperandHeight(Graphics g, DisplaySettings settings, AdcDataOperand operand,
			int width) {
		// Sums the wrapped heights of all entries at the given width; getRemainingHeight relies on
		// this total matching what drawOperands draws.
		int result = 0;
		if (operand != null) {
			ArrayList<Object> captions = new ArrayList<Object>();
			ArrayList<DisplaySettings.TextStyle> styles = new ArrayList<DisplaySettings.TextStyle>();
			collectOperandParts(settings, operand, captions, styles);
			double scale = settings.getScale();
			for (int ii = 0, ss = captions.size(); ii < ss; ++ii) {
				result += measureLabelHeight(g, styles.get(ii), scale, null, captions
						.get(ii), width);
			}
		}
		return result;
	}

	/**
	 * Builds the entries in the same order and under the same flags as drawOperands. The two must
	 * change together, or the measured height no longer matches the drawn stack.
	 */
	private void collectOperandParts(DisplaySettings settings, AdcDataOperand operand,
			ArrayList<Object> captions, ArrayList<DisplaySettings.TextStyle> styles) {
		AdcAbstractTag tag = operand.getTag();
		if (settings.isWireVisible()) {
			captions.add(operand);
			styles.add(settings.getHeaderStyle());
		}
		// Only IO tags add the system id and wiring label; the wiring label needs the cast to
		// AdcTag.
		if (tag.isIoTag()) {
			if (settings.isHighlightEnabled()) {
				captions.add(tag.getSystemId());
				styles.add(settings.getTitleStyle());
			}
			if (settings.isColorCoded()) {
				captions.add(((AdcTag) tag).getWiringLabel());
				styles.add(settings.getDisabledStyle());
			}
		}
		if (settings.isTooltipEnabled()) {
			captions.add(getTagComment(tag));
			styles.add(settings.getErrorStyle());
		}
		if (settings.isSnapToGrid()) {
			// The value is measured from fixed text (one digit for boolean tags, ten for others),
			// so the measured size does not follow the live value.
			captions.add(operand.getTag().isBooleanTag() ? "0" : "9999999999");
			styles.add(settings.getDefaultStyle());
		}
	}

	public int getHeaderWidth(Graphics g, DisplaySettings settings) {
		// Header sizing and painting are all passed to the shared CommentLayout.
		return state.computeCommentWidth(g, settings);
	}

	public int getHeaderHeight(Graphics g, DisplaySettings settings, int width) {
		return state.layoutCommentHeight(g, settings, width);
	}

	public void layoutHeader(Graphics g, DisplaySettings settings, Dimension commentBoxRect) {
		state.paintComment(g, settings, commentBoxRect);

	}

	/**
	 * By default all input operand values are enumerated top left to bottom
	 * right. Subclass implementations may override and customize the method.
	 */
	public Dimension layoutOperands(Graphics g, DisplaySettings styles, Dimension boxRect) {
		return drawOperands(g, styles, boxRect, getInstruction().getOperand());
	}

	int getRemainingHeight(Graphics g, DisplaySettings settings, Dimension boxRect) {
		// Space above the operand entries: the box height less their measured height. It is
		// negative when the entries are taller than the box.
		return boxRect.height - getOperandHeight(g, settings, boxRect.width);
	}

	/**
	 * By default all input operand values are enumerated top left to bottom
	 * right. Subclass implementations may override and customize the method.
	 */
	Dimension drawOperands(Graphics g, DisplaySettings settings, Dimension boxRect,
			AdcDataOperand input) {
		// Starts at the remaining height so the stack ends at the bottom; e.g. box height 100 and
		// operand height 40 give 60, and two 20 px entries are drawn at 60 and 80, returning
		// height 100.
		int offsY = getRemainingHeight(g, settings, boxRect);
		int ww = 0;
		int yBias = 0;
		if (input != null) {
			TextStyle style = settings.getHeaderStyle();
			// We need to store a bunch of data.
			class ValueEntry<T> {
				T value;
				Font font;
				Color color;
				Alignment alignment;
				ImageIcon icon;

				ValueEntry(T value, Font font, Color color, Alignment alignment,
						ImageIcon icon) {
					super();
					this.value = value;
					this.font = font;
					this.color = color;
					this.alignment = alignment;
					this.icon = icon;
				}
			}
			ArrayList<ValueEntry<?>> captions = new ArrayList<ValueEntry<?>>();
			AdcAbstractTag tag = input.getTag();
			if (settings.isWireVisible()) {
				captions.add(new ValueEntry<AdcDataOperand>(input, style.font, style.color,
						style.alignment, null));
			}
			if (tag.isIoTag()) {
				AdcTag iotag = (AdcTag) tag;
				if (settings.isHighlightEnabled()) {
					TextStyle title = settings.getTitleStyle();
					captions.add(new ValueEntry<String>(iotag.getSystemId(), title.font,
							title.color, title.alignment, null));
				}
				if (settings.isColorCoded()) {
					TextStyle disabled = settings.getDisabledStyle();
					captions.add(new ValueEntry<String>(iotag.getWiringLabel(), disabled.font,
							disabled.color, disabled.alignment, null));
				}
			}
			if (settings.isTooltipEnabled()) {
				TextStyle tip = settings.getErrorStyle();
				captions.add(new ValueEntry<String>(getTagComment(tag), tip.font, tip.color,
						tip.alignment, null));
			}
			if (settings.isSnapToGrid()) {
				// The lock icon is shown only when the instruction is forcible and the tag is an
				// AdcTag that reports itself forced.
				boolean isForced = instruction.isForcible()
						&& (tag instanceof AdcTag) && ((AdcTag) tag).isForced();
				captions.add(new ValueEntry<AdcDataType>(tag.getCurnValue(), settings
						.getDefaultStyle().font, settings.getDisabledColor(),
						Alignment.centered, (isForced ? lockIcon : null)));
			}
			for (@SuppressWarnings("rawtypes")
			ValueEntry caption : captions) {
				// Each step moves the origin by the previous entry's height (the remaining height
				// for the first), and yBias keeps the total.
				g.translate(0, offsY);
				yBias += offsY;
				@SuppressWarnings("unchecked")
				Dimension dd = drawValueLabel(g, settings, caption.value, caption.font,
						caption.color, boxRect.width, caption.alignment, caption.icon);
				ww = Math.max(ww, dd.width);
				offsY = dd.height;
			}
			// Undoes all translations so g is returned to its original origin.
			g.translate(0, -yBias);
		}
		// Height is the last origin offset plus the last entry's height, or the remaining height
		// alone when there is no operand.
		return new Dimension(ww, yBias + offsY);
	}

	protected Boolean getBooleanValue() {
		AdcDataOperand input = getInstruction().getOperand();
		AdcAbstractTag tag = (input != null) ? input.getTag() : null;
		AdcDataType value = (tag != null) ? tag.getCurnValue() : null;
		// Null when there is no operand, tag or current value; otherwise any nonzero value counts
		// as true.
		return (value != null) ? (value.intValue() != 0) : null;
	}

	/**
	 * For boolean blocks (e.g. contacts, coils) display hot state with
	 * background color. Return true when background has been filled with color
	 * or false otherwise.
	 */
	protected boolean fillBooleanBackground(Graphics g, Dimension contentSize,
			DisplaySettings settings, Boolean logicValue) {
		// Fills only for a true value with both the snap-to-grid and selection flags set, so the
		// selection color is the one used.
		if (settings.isSnapToGrid() && logicValue != null && logicValue.booleanValue()
				&& settings.isSelectionEnabled()) {
			// Corner arc grows with the scale, e.g. 10 px at scale 2.
			int arc = (int) (5.0 * settings.getScale());
			g.setColor(logicValue.booleanValue() ? settings.getSelectionColor() : settings
					.getGridColor());
			g.fillRoundRect(0, 0, contentSize.width, contentSize.height, arc, arc);
			return true;
		}
		return false;
	}

	protected Color getBodyColor(DisplaySettings settings, Boolean logicValue,
			boolean isEnabled) {
		Color c;
		// A true value with both flags set uses the background color, to stand out against the
		// filled background; otherwise the wire color, dimmed when disabled.
		if (logicValue != null && logicValue.booleanValue() && settings.isSnapToGrid()
				&& settings.isSelectionEnabled()) {
			c = settings.getBackgroundColor();
		} else {
			c = settings.getWireColor();
			if (!isEnabled) {
				c = ColorUtil.dimmed(c);
			}
		}
		return c;
	}

	protected Color getStateColor(DisplaySettings settings, Boolean logicValue,
			boolean isEnabled) {
		Color c;
		if (logicValue != null && logicValue.booleanValue() && settings.isSnapToGrid()
				&& settings.isSelectionEnabled()) {
			c = settings.getBackgroundColor();
		} else {
			// Without the fill case, a known value picks the grid color for false and the
			// selection color for true when snap-to-grid is on; an unknown value uses the wire
			// color. Disabled blocks are dimmed.
			c = (logicValue != null && settings.isSnapToGrid()) ? (!(logicValue
					.booleanValue()) ? settings.getGridColor() : settings.getSelectionColor())
					: settings.getWireColor();
			if (!isEnabled) {
				c = ColorUtil.dimmed(c);
			}
		}
		return c;
	}

	protected void drawBreakLine(Graphics g, Dimension boxSize, DisplaySettings settings,
			Boolean logicValue, boolean isEnabled) {
		// Draws the wire on both sides of a centered gap of 14*scale; e.g. width 40 at scale 1
		// gives segments 0 to 13 and 27 to 40.
		int centerY = boxSize.height / 2;
		int gapSize = (int) (14.0 * settings.getScale());
		int xp = (boxSize.width - gapSize) / 2;
		Color wire = new Color(0x2C, 0xF4, 0x00);
		g.setColor(getStateColor(settings, logicValue, isEnabled));
		g.drawLine(0, centerY, xp, centerY);
		g.drawLine(xp + gapSize, centerY, boxSize.width, centerY);
	}

	protected void drawCenteredText(Graphics g, Dimension boxSize, DisplaySettings settings,
			Boolean logicValue, boolean isEnabled, String text) {
		double scale = settings.getScale();
		// Font size is 30*scale rounded; text starts 14*scale left of the horizontal center with
		// its baseline at the vertical center.
		Font font = SwingUiHelper.findFont("HmiSingle", (int) Math.round(scale * 30.0));
		g.setFont(font);
		int xp = (int) (boxSize.width / 2 - 14.0 * scale);
		int yp = boxSize.height / 2;
		g.setColor(getStateColor(settings, logicValue, isEnabled));
		g.drawString(text, xp, yp);
	}

	protected void drawContactText(Graphics g, Dimension boxSize, DisplaySettings settings,
			Boolean logicValue, boolean isEnabled, String text) {
		double scale = settings.getScale();
		int fontSize = (int) Math.round(scale * 25.0);

		Font font = null;
		// The symbol font is picked by the contact style, single or double.
		if (Symbol.getContactStyle() == Symbol.CONTACT_SINGLE) {
			font = SwingUiHelper.findFont("ContactSingle", fontSize);
		} else if (Symbol.getContactStyle() == Symbol.CONTACT_DOUBLE) {
			font = SwingUiHelper.findFont("ContactDouble", fontSize);
		}
		g.setFont(font);
		int xp = (int) (boxSize.width / 2 - 14.0 * scale - scale * 4.0);
		// At scale 3 the text moves one more pixel left.
		if (scale == 3) {
			xp = xp - 1;
		}
		int yp = boxSize.height / 2 + 1;
		g.setColor(getStateColor(settings, logicValue, isEnabled));
		g.drawString(text, xp, yp);
	}

	protected void drawParallelLines(Graphics g, Dimension boxSize, DisplaySettings settings,
			Boolean logicValue, boolean isEnabled) {
		double scale = settings.getScale();
		int gapSize = (int) (14.0 * scale);
		int xa = (boxSize.width - gapSize) / 2;
		int xb = xa + gapSize;
		// yp insets the lines from top and bottom; e.g. height 30 at scale 1 gives yp 2, so both
		// bars run from y 2 to 28.
		int yp = (int) ((boxSize.height - 30.0 * scale) / 2 + 2 * scale);
		Color wire = new Color(0x2C, 0xF4, 0x00);
		g.setColor(getStateColor(settings, logicValue, isEnabled));
		g.drawLine(xa, yp, xa, boxSize.height - yp);
		g.drawLine(xb, yp, xb, boxSize.height - yp);
	}

	protected void drawDiagonalLine(Graphics g, Dimension boxSize, DisplaySettings settings,
			Boolean logicValue, boolean isEnabled) {
		double scale = settings.getScale();
		int xLen = (int) (26.0 * scale);
		int yp = (int) ((boxSize.height - 30.0 * scale) / 2 + 2 * scale);
		Color wire = new Color(0x2C, 0xF4, 0x00);
		g.setColor(getStateColor(settings, logicValue, isEnabled));
		// Runs 26*scale wide from lower left to upper right, using the same vertical inset as the
		// parallel lines.
		g.drawLine((boxSize.width - xLen) / 2, boxSize.height - yp,
				(boxSize.width + xLen) / 2, yp);
	}

	protected void drawUpArrow(Graphics g, Dimension boxSize, DisplaySettings settings,
			Boolean logicValue, boolean isEnabled) {
		double scale = settings.getScale();
		int yp = (int) ((boxSize.height - 30.0 * scale) / 2 + 2 * scale);
		int xp = boxSize.width / 2;
		// The vertical shaft of the arrow.
		g.setColor(getStateColor(settings, logicValue, isEnabled));
		g.drawLine(xp, yp, xp, boxSize.height - yp);
		// The two head strokes run from a quarter of the box height up to the tip at yp, 5*scale
		// either side of the shaft.
		int xLen = (int) (10.0 * scale / 2);
		int yLen = boxSize.height / 4;

		g.drawLine(xp - xLen, yLen, xp, yp);
		g.drawLine(xp, yp, xp + xLen, yLen);
	}

	protected void drawDownArrow(Graphics g, Dimension boxSize, DisplaySettings settings,
			Boolean logicValue, boolean isEnabled) {
		double scale = settings.getScale();
		int yp = (int) ((boxSize.height - 30.0 * scale) / 2 + 2 * scale);
		int xp = boxSize.width / 2;
		// The vertical shaft of the arrow.
		g.setColor(getStateColor(settings, logicValue, isEnabled));
		g.drawLine(xp, yp, xp, boxSize.height - yp);
		int xLen = (int) (10.0 * scale / 2);
		int yLen = boxSize.height / 4;

		// Mirrors the up arrow: the head strokes meet at the shaft's lower end.
		g.drawLine(xp - xLen, boxSize.height - yLen, xp, boxSize.height - yp);
		g.drawLine(xp, boxSize.height - yp, xp + xLen, boxSize.height - yLen);
	}

	/**
	 * Gives CommentLayout this widget's current instruction instead of a copy.
	 */
	private class DefaultWidgetState extends CommentLayout {

		@Override
		protected AdcInstruction getInstruction() {
			return AbstractInstructionWidget.this.instruction;
		}
	}

}

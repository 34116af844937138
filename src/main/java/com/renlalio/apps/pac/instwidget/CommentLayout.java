/*
 * Measures, lays out and paints an instruction's comment, wrapped in the zoomed label font. The
 * width is capped by a count of 'm' characters. layoutCommentHeight stores its result for
 * getHeight, and paintComment stacks the lines so they end at the bottom edge. Comments are hidden
 * whenever the pane's title visibility is off.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcInst_COMP;
import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

import unnamed.SwingUiHelper;
import unnamed.IpValidator;
import unnamed.DisplaySettings;

public abstract class CommentLayout {

	/**
	 * Set only by layoutCommentHeight, including 0 for a hidden or empty comment.
	 */
	private int commentHeight;

	protected abstract AdcInstruction getInstruction();

	/**
	 * @return 最近一次计算的备注高度
	 */
	protected int getHeight() {
		return commentHeight;
	}

	/**
	 * 计算备注宽度：按上限宽度换行后取最宽的一行,不超过上限宽度
	 * @param g
	 * @param pane
	 * @return
	 */
	protected int computeCommentWidth( Graphics g, DisplaySettings pane ) {
		String comment = getInstruction().getComment().trim();
		int commentWidth = 0;
		if ( !pane.isTitleVisible() || comment.isEmpty() ) {
			return commentWidth;
		}

		DisplaySettings.TextStyle style = pane.getLabelStyle();
		Font font = style.font.deriveFont( (float) ( style.font.getSize2D() * pane.getScale() ) );
		FontMetrics fm = g.getFontMetrics( font );

		// AdcInst_COMP instructions get twice the zoomed width allowance.
		int adjustmentFactor = getInstruction() instanceof AdcInst_COMP ? 2 : 1;
		// The cap is the width of N 'm' characters: the border width times the factor when zoomed,
		// otherwise 32.
		int commentMaxWidth = fm.stringWidth( IpValidator.repeat( 'm', pane.isZoomed() ? pane.getBorderWidth() * adjustmentFactor : 32 ) );

		// 计算现有单或多行情况下最大宽度
		Vector<String> lines = SwingUiHelper.wrapText( comment.trim(), commentMaxWidth, fm );
		int extremum = 0;
		for( String s: lines ){
			extremum = Math.max( extremum, fm.stringWidth( s ) );
		}
		
		// The result is the widest wrapped line, never more than the cap, so a short comment takes
		// only its own width.
		commentWidth = Math.min( commentMaxWidth, extremum);
		return commentWidth;
	}

	/**
	 * 按传入宽度换行,返回行数乘以行高
	 * @see #computeCommentWidth(Graphics, DisplaySettings)
	 * @param g
	 * @param pane
	 * @param maxWidth 换行宽度
	 * @return
	 */
	protected int layoutCommentHeight(Graphics g, DisplaySettings pane, int maxWidth) {
		String comment = getInstruction().getComment().trim();
		int commentHeight = 0;
		if (!pane.isTitleVisible() || comment.isEmpty()) {
			this.commentHeight = commentHeight;
			return commentHeight;
		}

		DisplaySettings.TextStyle style = pane.getLabelStyle();
		Font font = style.font.deriveFont((float) (style.font.getSize2D() * pane.getScale()));
		FontMetrics fm = g.getFontMetrics(font);

		Vector<String> lines = SwingUiHelper.wrapText(comment.trim(), maxWidth, fm);
		// For example, three lines at a line height of 15 give 45.
		commentHeight = fm.getHeight() * (lines.size());

		this.commentHeight = commentHeight;
		return commentHeight;
	}

	/**
	 * 按wrap的方式逐行绘制备注,底部对齐
	 * @param g
	 * @param pane
	 * @param size: 备注绘制区
	 */
	protected void paintComment(Graphics g, DisplaySettings pane, Dimension size) {
		if (!pane.isTitleVisible()) {
			return;
		}
		DisplaySettings.TextStyle style = pane.getLabelStyle();
		Font font = style.font.deriveFont((float) (style.font.getSize2D() * pane.getScale()));
		FontMetrics fm = g.getFontMetrics(font);

		Vector<String> lines = SwingUiHelper.wrapText(getInstruction().getComment().trim(), size.width, fm);
		int commentHeight = fm.getHeight() * lines.size();
		// Bottom-aligned: a height of 60, two lines of 15 and an ascent of 12 give a first
		// baseline at 42.
		int y = size.height - commentHeight + fm.getAscent(); // 首行基线

		Color color = g.getColor();
		Font bkFont = g.getFont();

		g.setColor(style.color);
		g.setFont(font);

		for (String line : lines) {
			// Each line is placed horizontally by the style's alignment within the given width.
			g.drawString(line, SwingUiHelper.alignedX(line, fm, size.width, style.alignment), y);
			y += fm.getHeight();
		}

		// The caller's color and font are restored.
		g.setColor(color);
		g.setFont(bkFont);
	}
}

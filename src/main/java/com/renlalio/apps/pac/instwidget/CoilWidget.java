/*
 * Sizes and paints a coil: a fixed-width box made of the coil spacing plus a lead-in width. It
 * draws a horizontal lead line, two facing arcs that form the coil, an upper-cased label centered
 * between them, and an arrow when the instruction is a one-shot. State colors and the background
 * come from the parent class, based on the widget's boolean value.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import unnamed.DisplaySettings;

public abstract class CoilWidget extends AbstractInstructionWidget {

	private String label;
	private boolean oneShot;

	/**
	 * @param label : 线圈中显示的文字
	 */
	public CoilWidget( String label ) {
		this.label = label.toUpperCase();
	}


	@Override
	public void setInstruction(AdcInstruction ins) {
		super.setInstruction( ins );
		
		// oneShot changes only for instructions that implement OneShot; for others it keeps its
		// earlier value.
		if(ins instanceof AdcInstruction.OneShot)
			oneShot = ((AdcInstruction.OneShot) ins).getOneShot();
	}
	
	protected int scaledCoilWidth(double zoom) {
		// 64 pixels at zoom 1.
		return (int) (64 * zoom);
	}
	
	private int getCoilSpacing( Graphics g,  DisplaySettings pane) {
		// 72 pixels at zoom 1, the gap between the arcs that holds the label.
		return (int) (72 * pane.getScale());
	}

	@Override
	public Dimension computeBaseSize( Graphics g,  DisplaySettings pane) {
		Dimension size = super.computeBaseSize( g, pane );
		// The parent's width is replaced with a fixed value, for example 72 + 64 = 136 at zoom 1.
		size.width = getCoilSpacing( g, pane ) + scaledCoilWidth( pane.getScale() );
		return size;
	}
	
	@Override
	public Dimension computeSizeWithWidth(Graphics g,  DisplaySettings pane, int maxWidth) {
		// maxWidth is not used; the width is the widest of the coil, the comment and the operands.
		Dimension dimension = computeBaseSize( g, pane );		

		int commentWidth = getHeaderWidth( g, pane );
		int operandWidth = getOperandWidth( g, pane );
		dimension.width = Math.max( dimension.width, Math.max( commentWidth, operandWidth ) );

		return dimension;
	}
	
	@Override
	public Dimension layoutOperands( Graphics g,  DisplaySettings pane, Dimension operandsArea) {
		// A copy is passed so the parent cannot change the caller's Dimension, and its result is
		// copied as well.
		Dimension copy = new Dimension( operandsArea.width, operandsArea.height );
		
		Dimension natural = super.layoutOperands( g, pane, copy );
		return new Dimension( natural.width, natural.height );
	}
	
	@Override
	public void drawBreakLine( Graphics g, Dimension size,  DisplaySettings pane, Boolean isLeftReachedTail, boolean drawArrows) {
		int coilWidth = scaledCoilWidth( pane.getScale() );
		// The lead line runs at mid-height from x 0 to where the coil starts.
		int lineY = size.height / 2;
		g.setColor( getBodyColor( pane, isLeftReachedTail, drawArrows ) );
		g.drawLine( 0, lineY, coilWidth, lineY );
	}

	/**
	 * 绘制线圈两侧的弧线与线圈文字
	 */
	@Override
	public void paintWidget( Graphics g,  DisplaySettings pane, Dimension size, boolean isLeftReachedTail ) {
		Color oldColor = g.getColor();

		double zoom = pane.getScale();

		Boolean isOn = getBooleanValue();

		if ( isLeftReachedTail ) {
			fillBooleanBackground(g, size, pane, isOn );
		}

		drawBreakLine( g, size, pane, isOn, isLeftReachedTail );

		int coilWidth = scaledCoilWidth( zoom );

		// The arcs are half the widget height and centered vertically; a height of 60 gives arcs
		// 30 high starting at y 15.
		int lineH = size.height / 2;
		int lineW = (int) ( 8 * zoom );
		int lineX = coilWidth;
		int lineYd = ( size.height - lineH ) / 2;

		int spacing = getCoilSpacing( g, pane );

		Font defaultFont = pane.getDefaultStyle().font;
		Font font = defaultFont.deriveFont( defaultFont.getSize2D() * ( (float) pane.getScale() ) );
		FontMetrics fm = g.getFontMetrics( font );

		Graphics2D g2d = ( (Graphics2D) g );
		RenderingHints rhints = g2d.getRenderingHints();
		g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

		g2d.setColor( getStateColor( pane, isOn, isLeftReachedTail ) );
		// The left arc sweeps 140 degrees from 110, and the right arc mirrors it from 70, ending
		// at the far side of the spacing, together forming a pair of parentheses.
		g2d.drawArc( lineX, lineYd, lineW, lineH, 110, 140 );
		g2d.drawArc( lineX + spacing - lineW, lineYd, lineW, lineH, 70, -140 );

		g2d.setColor( Color.black );

		if(oneShot && isLeftReachedTail){
			// The arrow sits inside the left arc, at mid-height.
			WidgetDrawing.drawArrow( g2d, pane, lineX + lineW * 2/3, size.height / 2 );
		}
		g2d.setRenderingHints( rhints );

		if ( isLeftReachedTail ) {
			// Save the old font
			Font oldFont = g.getFont();
			int labelWidth = fm.stringWidth( label );

			g.setFont( font );
			// The label is centered horizontally within the spacing and vertically by ascent minus
			// descent.
			g.drawString( label, coilWidth + ( spacing - labelWidth ) / 2 + 1, ( size.height + fm.getAscent() - fm.getDescent() ) / 2 );
			g.setFont( oldFont );
		}

		// Restore the old color
		g.setColor( oldColor );
	}

}

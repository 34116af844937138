/*
 * Lays out and paints one instruction box: a label column with rung lines on the left, a rounded
 * border, an optional title, Swing child components inside, and a comment block handled by a
 * CommentLayout. A renderer first supplies the Graphics, the instruction and the title options. It
 * then calls computeSize, whose result stays cached in size until invalidateSize. Next,
 * layoutRungs fills rungPositions, and finally paintWidget draws with those positions and with
 * margins derived from the same zoomed default font. Subclasses shape the result through the
 * protected hooks for labels, enable states, font components and font styling.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.ColorUtil;
import unnamed.SwingUiHelper;
import unnamed.DisplaySettings;

/**
 * paintWidget draws the frame first and then the child components, and only when the pane is
 * scrollable and the panel has children.
 */
public abstract class InstructionWidget extends JPanel implements WidgetView {

	/**
	 * ctor
	 */
	protected InstructionWidget( String title ) {
		// The panel is painted into a renderer's Graphics rather than by Swing, so Swing neither
		// buffers it nor fills its background.
		setDoubleBuffered( false );
		setOpaque( false );
		// A null font makes the first computeSize call install the zoomed font, because it checks
		// for null.
		setFont( null );

		// Upper-cased once here; getTitle may still prefix the structure tag name.
		this.title = title.toUpperCase();
	}
	
	protected AdcInstruction instruction;
	
	private String title;
	private boolean titleAbove; // 是否在顶部显示指令标题
	private int titlePosition; // 指令标题位置:1-第一段,其它-居中
	/**
	 * The default single entry draws one rung line at y 0 until layoutRungs replaces it.
	 */
	private int[] rungPositions = { 0 }; // 各段连线的Y坐标

	/**
	 * Returned by the getGraphics override, so Swing code asking this panel for a Graphics gets
	 * the renderer's one, or null before setGraphics.
	 */
	private Graphics graphics;

	private CommentLayout comment = new DefaultCommentLayout();

	/**
	 * Cached result of computeSize; null means it must be recomputed.
	 */
	private Dimension size;

	// 将样式应用于控件
	private static void applyLabelStyle( Container parent ) {
		// The recursion stops at a JLabel, and a label that already has WidgetLabelUI is left
		// alone, so repeated calls do not reset its font; the null font lets the label inherit its
		// parent's font.
		if ( parent instanceof JLabel ) {
			JLabel label = (JLabel) parent;
			if ( !( label.getUI() instanceof WidgetLabelUI ) ) {
				label.setUI( WidgetLabelUI.getInstance() );
				label.setFont( null );
			}
		} else {
			for ( Component c : parent.getComponents() ) {
				if ( c instanceof Container ) {
					applyLabelStyle( (Container) c );
				}
			}
		}
	}

	/**
	 * 将标签样式应用到所有子标签
	 */
	public void refreshLabelStyles() {
		applyLabelStyle( this );
	}

	/**
	 * 外部Renderer调用
	 * 
	 * @param g : 实际Render发出的画笔(将用于本组件)
	 */
	public void setGraphics( Graphics g ) {
		graphics = g;
	}
	
	/**
	 * 清除缓存的尺寸
	 */
	public void invalidateSize() {
		size = null;	
	}
	
	/**
	 * @return 通过{@link #setGraphics(Graphics)}设置的画笔
	 */
	@Override
	public Graphics getGraphics() {
		return graphics;
	}
	
	/**
	 * @param ins
	 */
	public void setInstruction( AdcInstruction ins ) {
		instruction = ins;
	}

	public AdcInstruction getInstruction() {
		return instruction;
	}

	/**
	 * 是否有段落标题
	 * 
	 * @param isGeneralTitle
	 * @param position : 当段落标题开启时,以本参数指示标题位置
	 */
	public void setTitleOptions( boolean isGeneralTitle, int position ) {
		titleAbove = isGeneralTitle;
		titlePosition = position;
	}

	/**
	 * 计算各段连线的Y坐标
	 * @param y : 起始行号
	 * @return 指令区域高度
	 */
	public int layoutRungs( int y, int[] naturalRowHeights, int[] rowBaseYs, int[] rowSpacings, int marginTop ) {
		// The placements are 1-based row numbers within the instruction, ascending, with the last
		// equal to getNumRows. Example: y 3, placements {1,3}, row heights 30, base Y 20, spacing
		// 5, marginTop 2. Row 3 gives 0+20+0-2 = 18 and a span of 30. Row 4 only adds 35. Row 5
		// gives 65+20+5-2 = 88 and a span of 100. The method returns 98.
		int[] rungPlacements = instruction.getRungPlacements();

		// A fresh array on every call, so a later layout pass replaces the earlier positions
		// instead of mixing with them.
		rungPositions = new int[ rungPlacements.length ]; // 支持多次计算
		int rowSpan = 0;
		int placeIndex = 0;
		int numRows = getNumRows();
		for ( int i = y; i < y + numRows; i++ ) {
			// Spacing applies only between rows, so the first row of the instruction gets none.
			int extraGap = i == y ? 0 : rowSpacings[ i ];
			if ( rungPlacements[ placeIndex ] == i - y + 1 ) {
				rungPositions[ placeIndex++ ] = rowSpan + rowBaseYs[ i ] + extraGap - marginTop;
			}
			rowSpan += naturalRowHeights[ i ] + extraGap;
		}
		return rowSpan - marginTop;
	}

	public int getNumRows() {
		int[] rungPlacements = instruction.getRungPlacements();
		// The last placement is the row count; a null or empty array counts as one row.
		return rungPlacements == null || rungPlacements.length == 0 ? 1 : rungPlacements[rungPlacements.length - 1];
	}
	
	/**
	 * 默认一行高等于30
	 * @param zoom
	 * @return
	 */
	private int scaledRowHeight( double zoom ) {
		// For example, zoom 1.5 gives 45.
		return (int) ( 30 * zoom );
	}

	/**
	 * 计算并缓存指令的基本尺寸
	 * @param pane 
	 */
	public Dimension computeSize( Graphics g, DisplaySettings pane ) {
		// The cached Dimension itself is returned, so a caller that changes its width also changes
		// the cache.
		if ( size == null ) {
			double zoom = pane.getScale();
			Font defaultFont = pane.getDefaultStyle().font;
			Font font = defaultFont.deriveFont( (float) ( defaultFont.getSize2D() * zoom ) );
			FontMetrics fm = g.getFontMetrics( font );
			Font flatFont = getFont();
			// Set font to the size of zoom
			if ( flatFont == null || !flatFont.equals( font ) ) {
				setFont( font );
			}

			// Find maximum label width
			int nameWidth = fm.stringWidth( getTitle() );
			
			// With children on a scrollable pane, the size follows Swing's preferred size;
			// otherwise only the title and left margin count.
			if ( getComponentCount() > 0 && pane.isScrollable() ) {
				getPreferredSize();

				// Exceptions from the subclass font hook and from label styling are swallowed, so
				// sizing still completes.
				try {
					applyFontStyle( pane.isSnapToGrid() );
					
					applyLabelStyle( this );
				} catch ( Exception e ) {
					// Could not apply a font to this instruction
				}

				List<? extends JComponent> fontComponents = getFontComponents();
				if ( fontComponents != null ) {
					for ( JComponent component : fontComponents ) {
						// Components already using the zoomed font are skipped, so an unchanged
						// font starts no relayout.
						if ( component.isFontSet() && component.getFont().equals( font ) ) {
							continue;
						}

						component.setFont( font );
					}
				}

				// Find natural size of instruction outer border
				final Insets insets = getMargins( g, pane );

				// 重新获取实时preferredSize
				setPreferredSize( null );
				// Clearing the stored preferred size and invalidating makes the layout manager
				// recompute it with the new fonts instead of returning the old value.
				invalidate();
				
				Dimension preferredSize = getPreferredSize();
				// The width is widened to the title width so the title fits over the children.
				preferredSize.width = Math.max( preferredSize.width, nameWidth );
				setPreferredSize( preferredSize );
				
				int naturalWidth = getLeftMargin( g, pane ) + preferredSize.width
						+ insets.left + insets.right;
				// The height is never less than one scaled row.
				int naturalHeight = Math.max( scaledRowHeight( zoom ), preferredSize.height + insets.top + insets.bottom );

				Dimension naturalRungSpace = new Dimension( naturalWidth, naturalHeight );
				int spanHeight = naturalRungSpace.height;

				int[] rungPlacements = instruction.getRungPlacements();

				// The stored height is per rung, with a floor of font height plus 4. Example:
				// natural height 90 over 3 placements gives 30, and with a font height of 16 the
				// floor is 20, so 30 is kept.
				spanHeight = Math.max( spanHeight / rungPlacements.length, fm.getHeight() + 4 );

				size = new Dimension( naturalRungSpace.width, spanHeight );
			} else {
				setPreferredSize( new Dimension( 0, 0 ) );

				// The extra 7 pixels pad the title when there are no children.
				int naturalWidth = getLeftMargin( g, pane ) + nameWidth + 7;

				size = new Dimension( naturalWidth, scaledRowHeight( zoom ) );
			}
		}
		
		return size;
	}
	
	/**
	 * maxWidth is ignored; this returns what computeSize cached, so computeSize must run first.
	 */
	@Override
	public Dimension computeSizeWithWidth( Graphics g, DisplaySettings pane, int i ) {
		return size;
	}
	
	public int getCachedHeight() {
		return size.height;
	}

	public Rectangle getLabelBounds( Graphics g, DisplaySettings pane) {
		Insets insets = getMargins( g, pane );
		Dimension prefSize = getPreferredSize();
		
		// The y value uses the comment height from the last computeCommentHeight call, so that
		// call must come first.
		return new Rectangle( getLeftMargin( g, pane ), getCommentBlockHeight() + insets.top, prefSize.width, prefSize.height );
	}

	/**
	 * 左侧Label宽度
	 * @param g
	 * @param pane
	 * @return
	 */
	private int getLabelWidth( Graphics g, DisplaySettings pane ) {
		FontMetrics fm = g.getFontMetrics( pane.getDefaultStyle().font );
		double zoom = pane.getScale();
		// Eight M characters are measured in the unzoomed font, and the result is then scaled by
		// zoom.
		return ( (int) ( fm.stringWidth( "MMMMMMMM" ) * zoom ) );
	}
	
	/**
	 * Label部分加上箭头空间部分
	 * @param g
	 * @param pane
	 * @return
	 */
	private int getLeftMargin( Graphics g, DisplaySettings pane  ) {
		return getLabelWidth( g, pane ) + WidgetDrawing.getArrowSpace( pane ) + 2;
	}
	
	private Insets getMargins( Graphics g, DisplaySettings pane ) {
		// Only the left and right values are kept; top and bottom are replaced below.
		Insets defaultMargins = new Insets( 1, 0, 2, 4 );
		double zoom = pane.getScale();
		Font defaultFont = pane.getDefaultStyle().font;
		FontMetrics fm = g.getFontMetrics( defaultFont.deriveFont( defaultFont.getSize2D() * ( (float) zoom ) ) );
		Insets insets = defaultMargins;
		// Zoom 1 gives 3 and zoom 2 gives 5.
		int marginTop = 1 + (int) ( 2 * zoom );
		int marginBottom = marginTop;

		if ( titleAbove ) {
			// Leaves room for a title line above the children.
			marginTop += fm.getHeight();
		}
		insets = new Insets( marginTop, insets.left, marginBottom, insets.right );
		return insets;
	}
	
	/**
	 * 备注所占空间的宽度
	 * @param g
	 * @param pane
	 * @return
	 */
	public int getCommentWidth( Graphics g, DisplaySettings pane ) {
		return comment.computeCommentWidth( g, pane );
	}

	/**
	 * 按给定宽度计算备注所占高度
	 * @param g
	 * @param pane
	 * @return 
	 */
	public int computeCommentHeight( Graphics g, DisplaySettings pane, int width ) {
		return comment.layoutCommentHeight( g, pane, width );
	}

	public int getCommentBlockHeight() {
		// The value is whatever the last computeCommentHeight stored, or 0 before any call.
		return comment.getHeight();
	}

	/**
	 * 绘制备注
	 * @param g
	 * @param pane
	 * @param size
	 */
	public void layoutComment( Graphics g, DisplaySettings pane, Dimension size ) {
		comment.paintComment( g, pane, size );
	}

	/**
	 * Reads the widget's current instruction on each call, so the comment layout follows later
	 * setInstruction calls.
	 */
	private class DefaultCommentLayout extends CommentLayout {
		@Override
		protected AdcInstruction getInstruction() {
			return InstructionWidget.this.instruction;
		}
	}
	
	@Override
	public void paintWidget( Graphics g, DisplaySettings pane, Dimension size, boolean isLeftReachedTail ) {
		// Uses the same condition as computeSize, so sizing and painting take matching branches.
		if ( getComponentCount() > 0 && pane.isScrollable() ) {
			Dimension preferredSize = getPreferredSize();
			if ( preferredSize == null ) {
				return;
			}

			Insets insets = getMargins( g, pane );
			// Overwrites the caller's width so the frame matches the children's current preferred
			// width.
			size.width = getLeftMargin( g, pane ) + preferredSize.width + insets.left + insets.right;
			Rectangle dockBounds = paintBody( g, pane, size, isLeftReachedTail, getEnableLabels(), getEnableStates() );

			if ( isLeftReachedTail ) {
				// Render the child components; printed, as the panel is in no window whose buffer
				// Swing could paint them through
				Graphics cg = g.create( dockBounds.x, dockBounds.y, preferredSize.width, preferredSize.height );
				print( cg );
				cg.dispose();
			}
		} else {
			paintBody( g, pane, size, isLeftReachedTail, getEnableLabels(), getEnableStates() );
		}
	}

	/**
	 * @return 各段左侧显示的标签
	 */
	protected String[] getEnableLabels() {
		return new String[] { "Enable" };
	}

	/**
	 * {@code null}为不显示
	 * @return 与{@link #getEnableLabels()}保持一致的参数
	 */
	protected boolean[] getEnableStates() {
		// Indices must line up with rungPositions, and each true entry draws an arrow.
		return null;
	}

	/**
	 * Draw the instruction border, the rung lines, the labels left of them and the title
	 * @param g
	 * @param pane
	 * @param rudRect
	 * @param isLeftReachedTail
	 * @param labels 各段标签
	 * @param states 各段状态,为{@code true}时绘制箭头
	 * @return 子组件的绘制区
	 */
	private Rectangle paintBody( Graphics g, DisplaySettings pane, Dimension rudRect,
			boolean isLeftReachedTail, String[] labels, boolean[] states ) {
		double zoom = pane.getScale();

		int labelWidth = getLabelWidth( g, pane ); // Label width
		// The border spans the area right of the label column and is inset by marginTop at the top
		// and bottom.
		int marginWidth = rudRect.width - labelWidth;
		int marginTop = (int) ( 2 * zoom );
		int marginHeight = rudRect.height - 2 * marginTop;


		// Fill the rectangle with the appropriate color
		if ( isLeftReachedTail ) {
			// The fill uses the instruction color only when rung numbers are visible; otherwise it
			// is the background color.
			g.setColor( pane.isRungNumberVisible() ? 
					pane.getInstructionColor( instruction ) : pane.getBackgroundColor() );
			g.fillRect( labelWidth, marginTop, marginWidth, marginHeight );
			g.setColor( pane.getWireColor() );
		} else {
			// Without isLeftReachedTail there is no fill, and the lines and border use a disabled
			// form of the wire color.
			g.setColor( ColorUtil.dimmed( pane.getWireColor() ) );
		}

		// Render the rung lines
		for ( int rungIndex : rungPositions ) {
			// Each rung line crosses the label column from x 0 up to the border.
			g.drawLine( 0, rungIndex, labelWidth , rungIndex );
		}

		// Render the rung border
		Graphics2D g2d = (Graphics2D) g;
		// The rendering hints are saved here and restored after the arrows, so anti-aliasing does
		// not leak to later drawing.
		RenderingHints rhints = g2d.getRenderingHints();
		g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		int arcSize = (int) ( 5 * zoom );
		g2d.draw( new RoundRectangle2D.Double( labelWidth, marginTop, marginWidth - 1, marginHeight - 1, arcSize,
				arcSize ) );
		g.setColor( Color.black );

		// Draw the arrow to the left of enabled rungs
		if ( isLeftReachedTail && states != null && states.length > 0 ) {
			for ( int i = 0; i < states.length; i++ ) {
				if ( states[ i ] ) {
					// The arrow sits on the rung's Y just inside the border.
					WidgetDrawing.drawArrow( g2d, pane, labelWidth + 2, rungPositions[ i ] );
				}
			}
		}
		g2d.setRenderingHints( rhints );

		Font oldFont = g.getFont();
		Font defaultFont = pane.getDefaultStyle().font;
		Font font = defaultFont.deriveFont( (float) ( defaultFont.getSize2D() * zoom ) );

		// Render all of the labels
		g.setFont( font );

		FontMetrics fm = g.getFontMetrics();
		int fontHeight = fm.getHeight();

		if ( isLeftReachedTail ) {
			int fontDescent = fm.getDescent();
			if ( labels != null && labels.length > 0 ) {
				for ( int i = 0; i < labels.length; i++ ) {
					List<String> texts = SwingUiHelper.wrapText( labels[ i ], labelWidth, fm );
					int notNewLineY = rungPositions[ i ];
					// The baseline is chosen so the last wrapped line sits on the rung. Example:
					// rung 40, descent 4, height 16, two lines give baselines 20 and 36.
					int codeDrawY = notNewLineY - fontDescent - fontHeight * ( texts.size() - 1 ); // 最后一行落在连线上
					for ( int j = 0; j < texts.size(); j++ ) {
						String text = ( texts.get( j ) ).trim();
						// Text is right-aligned with a 2-pixel gap before the border.
						g.drawString( text, labelWidth - fm.stringWidth( text ) - 2, codeDrawY );
						codeDrawY += fontHeight;
					}
				}
			}
		}

		int drawX = getLeftMargin( g, pane ) + 1;
		int drawY = marginTop;
		if ( titleAbove ) {
			String instructionText = getTitle();
			int ascent = fm.getAscent();
			int textWidth = fm.stringWidth( instructionText );	
			
			// Centers the title between drawX and the right edge. Example: width 200, drawX 100,
			// text 40 gives 130, so the text spans 130 to 170.
			int offX = (rudRect.width + drawX - textWidth) / 2;

			// Position 1 puts the title at the top; any other value centers it vertically in the
			// whole box.
			int offY = titlePosition == 1 ? marginTop + ascent : ( ascent + rudRect.height ) / 2;

			if ( isLeftReachedTail ) {
				g.drawString( instructionText, offX, offY );
			}
			
			// The dock area moves down one line whenever a title is enabled, even if it was not
			// drawn.
			drawY += fontHeight;
		}

		// Restore the old font
		g.setFont( oldFont );

		return new Rectangle( drawX, drawY, rudRect.width - drawX, rudRect.height - drawY - marginTop );
	}

	private String getTitle() {
		if ( instruction.isUsingStructure() ) {
			// For example, a structure tag S1 and title TON give "S1 - TON".
			return instruction.getStructureName().getTagName() + " - " + title;
		} else {
			return title;
		}
	}

	/************** Tag部分 ↓↓ ***************/

	protected boolean hasOperandTag( AdcDataOperand op ) {
		String tagName = getOperandTagName( op );
		// Only a non-empty name counts as a tag.
		return !( tagName == null || tagName.isEmpty() );
	}

	protected String getOperandTagName( AdcDataOperand op ) {
		if ( op == null ) {
			return "";
		}
		
		AdcAbstractTag tag = op.getTag();
		// A null operand, a missing tag or a deleted tag all yield an empty name.
		if ( tag == null || tag.isDeleted() ) {
			return "";
		}
		
		String tagName = tag.getDisplayTagName();
		
		if ( instruction.isUsingStructure() ) {
			String prefix = instruction.getStructureName().getTagName() + ".";
			// The structure prefix is dropped because the title already shows it; for example,
			// "S1.Count" becomes "Count".
			if ( tagName.startsWith( prefix ) ) {
				tagName = tagName.substring( prefix.length() );
			}
		}
		return tagName;
	}

	protected List<? extends JComponent> getFontComponents( ) {
		return null;
	}

	/**
	 * 应用于所有的子组件(含Label)
	 * @param instantLayoutFontChange
	 */
	protected void applyFontStyle( boolean instantLayoutFontChange ) {
	}

	public void afterLayout() {
	}
	
}

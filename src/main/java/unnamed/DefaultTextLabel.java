/*
 * A JLabel whose minimum width is 0, so layouts can squeeze it, and whose null text falls back to
 * a fixed default. A TruncationTooltipListener shows the full text as a tooltip while the label is
 * squeezed.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A {@code JLabel} that may shrink to zero width and falls back to its default text
 * when set to {@code null}.
 */
class DefaultTextLabel extends JLabel
{
	final int alignment;
	final String fallbackText;

	DefaultTextLabel(String text, int horizontalAlignment, int alignment, String defaultText)
	{
		super(text, horizontalAlignment);

		this.alignment = alignment;
		this.fallbackText = defaultText;
		setText(text);

		setAlignmentX(alignment == SwingConstants.LEFT ? JLabel.LEFT_ALIGNMENT : alignment == SwingConstants.RIGHT ? JLabel.RIGHT_ALIGNMENT : JLabel.CENTER_ALIGNMENT);

		addComponentListener(new TruncationTooltipListener(this));
	}

	@Override
	public Dimension getMinimumSize()
	{
		Dimension d = super.getMinimumSize();
		// With a zero minimum width, layouts may truncate the text, which the tooltip listener
		// then covers.
		d.width = 0;
		return d;
	}

	@Override
	public void setText(String text)
	{
		super.setText(text == null ? fallbackText : text);
	}
}

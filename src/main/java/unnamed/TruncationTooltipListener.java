/*
 * When the label is resized, shows its text as a tooltip only while its width is below its
 * preferred width.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Show the label's text as a tooltip while the label is narrower than its preferred width.
 */
class TruncationTooltipListener extends ComponentAdapter
{
	final DefaultTextLabel label;

	TruncationTooltipListener(DefaultTextLabel label)
	{
		this.label = label;
	}

	@Override
	public void componentResized(ComponentEvent ignore)
	{
		String labelText = label.getText();
		// Empty or null text, or enough width, clears the tooltip.
		label.setToolTipText(labelText != null
			&& !labelText.isEmpty()
			&& label.getWidth() < label.getPreferredSize().width ? labelText : null);
	}
}

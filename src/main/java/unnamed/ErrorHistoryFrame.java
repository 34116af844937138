/*
 * Single shared frame that holds an ErrorHistoryPanel. buildContent creates a new panel, and
 * onOpen and every later showFrame start a read. onClose lets content components tear down and
 * then drops the panel reference.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;

/**
 *  The frame hosting the ErrorHistoryPanel, which provides the bulk of the frame
 *  content. The history is re-read whenever the frame is shown.
 */
public class ErrorHistoryFrame extends ToolFrame {
	private static ToolFrame self = null;

	private ErrorHistoryPanel historyPanel = null;

	public static synchronized ToolFrame getInstance() {
		if (self == null)
			self = new ErrorHistoryFrame();
		return self;
	}

	private ErrorHistoryFrame() {
		super("Error History", "Error History", "ErrH");

		this.setFrameIcon(new ImageIcon(ResourceLoader
				.getResource("apps/images/error_history2.png")));
		setPreferredSize(new Dimension(475, 485));
		setMinimumSize(new Dimension(350, 125));
	}

	public static ActionBase getAction() {
		return ErrorHistoryAction.getInstance();
	}

    @Override
    protected void onClose() {
    	// Let content components that offer a teardown method release their resources
    	for(Component c: this.getContentPane().getComponents()) { 
    		try{
    			// Components without a public no-argument teardown throw here and are skipped.
    			c.getClass().getMethod("teardown").invoke(c);
    		} catch (Exception ex) {
    			continue;
    		}
    	}
    	// Cleared so that showFrame does not read through the closed frame's panel before
    	// buildContent makes a new one.
    	historyPanel = null;
        super.onClose();
    }

	@Override
	public void showFrame() {
		if (historyPanel != null)
			historyPanel.readHistory();
		super.showFrame();
	}

	public void showTab(final int tabIndex) {
		showFrame();
		// Assumes showFrame leaves historyPanel set; tab 0 is critical and tab 1 non-critical.
		historyPanel.selectTab(tabIndex);
	}

	@Override
	protected void init() {
		historyPanel = new ErrorHistoryPanel();
		getContentPane().add(historyPanel);
	}

        @Override
        protected void onShow() {
            historyPanel.readHistory();
        }
}

/*
 * Keeps one holder per main frame in a static map keyed by the frame, creating it on first
 * request. Each holder owns a border-layout panel and exposes its main editor and component
 * fields.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ProjectViewHolder {

	JPanel panel = new JPanel(new BorderLayout());
	AbstractEditor mainView;
	JComponent component;
    
	private static HashMap instances = new HashMap();

	public static ProjectViewHolder getInstance() {
		// one holder per main frame
		assert instances.size() < 2;
		// The assert allows at most one existing holder; the raw map lookup is cast back to the
		// holder type.
		ProjectViewHolder instance = (ProjectViewHolder) instances
				.get(SwingUiHelper.getMainFrame());
		if (instance == null) {
			instance =new ProjectViewHolder();
			instances
					.put(SwingUiHelper.getMainFrame(),instance);
		}
		return instance;
	}

	public AbstractEditor getMainView() {
		return mainView;
	}

	public JComponent getComponent() {
		return component;
	}
}

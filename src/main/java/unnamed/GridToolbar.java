/*
 * Toolbar of a ladder task view (the menu bar of its frame): toggle buttons for monitoring and for the display options (task,
 * rung and instruction comments, tag names, tag and block details). A change through a button or
 * through a setter goes to the view's display settings and redraws the bound ladder view. It is
 * also the zoom control of that view.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.JMenuBar;
import javax.swing.JToggleButton;

import com.renlalio.common.model.project.AdcTask;

@SuppressWarnings("serial")
public class GridToolbar extends JMenuBar implements LevelControl {

    private final UserDisplaySettings view;
    private final AdcTask task;
    private LadderScrollPane pane;
    /** Further views redrawn on a change, such as the two panes of a program comparison. */
    private final List<AnalogyScrollPane> extraViews = new ArrayList<>();

    private final JToggleButton monitorButton;
    private final JToggleButton taskCommentButton;
    private final JToggleButton rungCommentButton;
    private final JToggleButton instCommentButton;
    private final JToggleButton tagNameButton;
    private final JToggleButton blockDetailButton;
    private final JToggleButton tagDetailButton;

    public GridToolbar(UserDisplaySettings view, AdcTask task, boolean monitorOn) {
        this.view = view;
        this.task = task;
        monitorButton = addToggle("Monitor", monitorOn, on -> setMonitor(on, false));
        add(Box.createHorizontalStrut(8));
        taskCommentButton = addToggle("Task Comment", GridSettings.isShowTaskComment(), this::setShowTaskComment);
        rungCommentButton = addToggle("Rung Comment", GridSettings.isShowRungComment(), this::setShowRungComment);
        instCommentButton = addToggle("Instruction Comment", GridSettings.isShowInstComment(), this::setShowInstComment);
        tagNameButton = addToggle("Tag Name", GridSettings.isShowTagName(), this::setShowTagName);
        blockDetailButton = addToggle("Block Detail", GridSettings.isShowBlockDetail(), this::setShowBlockDetail);
        tagDetailButton = addToggle("Tag Detail", GridSettings.isShowTagDetail(), this::setShowTagDetail);
    }

    /** A toolbar for a view without a task of its own, such as a program comparison. */
    public GridToolbar(UserDisplaySettings view) {
        this(view, null, false);
    }

    private JToggleButton addToggle(String text, boolean selected, Consumer<Boolean> action) {
        JToggleButton button = new JToggleButton(text, selected);
        button.setFocusable(false);
        button.addActionListener(e -> action.accept(button.isSelected()));
        add(button);
        return button;
    }

    /** The ladder view the toolbar controls. */
    public void bindTo(LadderScrollPane pane) {
        this.pane = pane;
    }

    /** Adds a view that is redrawn with the bound ladder view. */
    public void addScrollPane(AnalogyScrollPane view) {
        if (view != null && !extraViews.contains(view)) {
            extraViews.add(view);
        }
    }

    /** Whether monitoring is on. */
    @Override
    public boolean isOn() {
        return monitorButton.isSelected();
    }

    /** Turns the monitor button on or off without changing the view. */
    @Override
    public void setOn(boolean on) {
        monitorButton.setSelected(on);
    }

    /** Zooms the bound ladder view to the given scale (1.0 is full size). */
    @Override
    public void setLevel(float level) {
        if (pane != null && level > 0) {
            pane.setZoom(level);
        }
    }

    /** Lets the user turn monitoring on, or not (e.g. when the PLC's monitor capacity is full). */
    public void setMonitorAvailable(boolean available) {
        monitorButton.setEnabled(available);
    }

    /**
     * Turns monitoring on or off; fromOptions tells that the change comes from the display options
     * rather than from the connection state.
     */
    public void setMonitor(boolean on, boolean fromOptions) {
        monitorButton.setSelected(on);
        if (pane != null) {
            pane.setMonitoring(on);
        }
    }

    public void setShowTaskComment(boolean show) {
        taskCommentButton.setSelected(show);
        view.setShowTaskComment(show);
        redraw();
    }

    public void setShowRungComment(boolean show) {
        rungCommentButton.setSelected(show);
        view.setShowRungComment(show);
        redraw();
    }

    public void setShowInstComment(boolean show) {
        instCommentButton.setSelected(show);
        view.setShowInstCommentFlag(show);
        redraw();
    }

    public void setShowTagName(boolean show) {
        tagNameButton.setSelected(show);
        view.setShowTagName(show);
        redraw();
    }

    public void setShowBlockDetail(boolean show) {
        blockDetailButton.setSelected(show);
        view.setShowBlockDetailFlag(show);
        redraw();
    }

    public void setShowTagDetail(boolean show) {
        tagDetailButton.setSelected(show);
        view.setShowTagDetail(show);
        redraw();
    }

    private void redraw() {
        if (pane != null) {
            pane.update();
        }
        for (AnalogyScrollPane view : extraViews) {
            view.update();
        }
    }

    /** Lets go of the ladder view; the toolbar is not used afterwards. */
    public void destroy() {
        pane = null;
        extraViews.clear();
        removeAll();
    }
}

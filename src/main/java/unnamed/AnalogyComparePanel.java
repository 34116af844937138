/*
 * Side-by-side comparison panel for two compared programs. Option checkboxes at the top write
 * straight into the AnalogyOptions. A vertical split holds a DiffListPanel above a toolbar and a
 * horizontal split containing a base and a compare AnalogyScrollPane. loadProject clears
 * everything and hands the ProjectAnalogy to the diff list; showTask fills both panes from the
 * task's grid models, links their vertical scrolling, and then waits for the base pane's
 * horizontalScrollBarPolicy change before computing diffs. The inner DiffMarkerBorder paints the
 * split divider, holds the sorted difference list and the current index that the first, previous,
 * next and last buttons move, and scrolls the base view to it.
 */
package unnamed;

import com.renlalio.common.model.AnalogyOptions;
import com.renlalio.common.model.project.ProjectAnalogy;
import com.renlalio.common.model.project.TaskAnalogy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class AnalogyComparePanel extends JPanel implements ActionListener,
        PropertyChangeListener {

    private JCheckBox taskCommentBox;

    private JCheckBox rungCommentBox;

    private JCheckBox instCommentBox;

    private JCheckBox tunableConstBox;

    private JCheckBox staticConstBox;

    private DiffListPanel diffSummary;

    private GridToolbar gridToolbar;

    private DiffMarkerBorder diffMarker;

    private UserDisplaySettings comparisonSource;

    private JButton prevDiffButton;

    private JButton nextDiffButton;

    private JButton firstDiffButton;

    private JButton lastDiffButton;

    private JLabel baseTitleLabel;

    private JLabel compareTitleLabel;

    private AnalogyScrollPane baseScrollPane;

    private AnalogyScrollPane compareScrollPane;

    /**
     * Vertical scroll model given to both panes whenever both sides have a program, so moving
     * either scroll bar moves the other by the same amount.
     */
    private DefaultBoundedRangeModel sharedScrollModel =
        new DefaultBoundedRangeModel();

    /**
     * Creates a new AnalogyComparePanel.
     */
    public AnalogyComparePanel(final AnalogyOptions analogyOptions) {
        super(new BorderLayout(5, 5));
        // Must run before the listeners below, since it creates the checkboxes they attach to.
        this.initComponents(analogyOptions);

        // Each checkbox writes its state into the constructor's AnalogyOptions on every user
        // click, with no separate apply step.
        this.taskCommentBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                analogyOptions.setTaskCommentCompared(
                    AnalogyComparePanel.this.taskCommentBox.isSelected());
            }
        });
        this.rungCommentBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                analogyOptions.setRungCommentCompared(
                    AnalogyComparePanel.this.rungCommentBox.isSelected());
            }
        });
        this.instCommentBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                analogyOptions.setInstCommentCompared(
                    AnalogyComparePanel.this.instCommentBox.isSelected());
            }
        });
        this.tunableConstBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                analogyOptions.setTunableConstCompared(
                    AnalogyComparePanel.this.tunableConstBox.isSelected());
            }
        });
        this.staticConstBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                analogyOptions.setStaticConstCompared(
                    AnalogyComparePanel.this.staticConstBox.isSelected());
            }
        });
    }

    /**
     * Resets the panel to its empty state. The diff lists are recomputed with a reset from the
     * cleared panes, so the divider's markers and current index are rebuilt from them rather than
     * kept from the previous task.
     */
    protected void clear() {
        this.diffSummary.clear();
        this.gridToolbar.setEnabled(false);
        this.prevDiffButton.setEnabled(false);
        this.nextDiffButton.setEnabled(false);
        this.firstDiffButton.setEnabled(false);
        this.lastDiffButton.setEnabled(false);
        this.baseTitleLabel.setText(null);
        this.compareTitleLabel.setText(null);
        this.baseScrollPane.clear();
        this.compareScrollPane.clear();
        this.diffMarker.computeDiffs(true);
        this.diffMarker.repaintBorder();
    }

    public void loadProject(ProjectAnalogy projectAnalogy) {
        // Clearing first keeps navigation disabled until showTask is called for a task of the new
        // project.
        clear();
        this.diffSummary.setProjectAnalogy(projectAnalogy);
        revalidate();
        repaint();
    }

    /**
     * Diff computation is deferred: this method only registers for the base pane's
     * horizontalScrollBarPolicy property, and propertyChange does the rest once that property
     * changes.
     */
    public void showTask(TaskAnalogy taskAnalogy, boolean showLostRungs) {
        this.gridToolbar.setEnabled(true);
        String title1 = taskAnalogy.getTitle1();
        this.baseTitleLabel.setText(title1);
        String title2 = taskAnalogy.getTitle2();
        this.compareTitleLabel.setText(title2);

        RungTableModel gridModel1 = taskAnalogy.getGridModel1();
        RungTableModel gridModel2 = taskAnalogy.getGridModel2();

        // Detaches the marker from viewport scrolling while the grids are swapped; propertyChange
        // attaches it again only if the new task has diffs.
        this.baseScrollPane.getViewport().removeChangeListener(this.diffMarker);
        // A side with no program gets a fresh private model, so its empty pane neither shares nor
        // disturbs the scroll range of the other side.
        this.baseScrollPane.getVerticalScrollBar().setModel(
            (gridModel1.getProgram() == null) ? new DefaultBoundedRangeModel()
                : this.sharedScrollModel);
        this.compareScrollPane.getVerticalScrollBar().setModel(
            (gridModel2.getProgram() == null) ? new DefaultBoundedRangeModel()
                : this.sharedScrollModel);
        boolean showTaskComment =
            taskAnalogy.getAnalogyOptions().comparesTaskComment();
        this.baseScrollPane.setGridModel(gridModel1,
            this.comparisonSource, showLostRungs, showTaskComment);
        this.compareScrollPane.setGridModel(gridModel2,
            this.comparisonSource, showLostRungs, showTaskComment);
        // Each pane is given the other as its peer, in both directions.
        this.baseScrollPane.setPeerScrollPane(this.compareScrollPane);
        this.compareScrollPane.setPeerScrollPane(this.baseScrollPane);
        this.baseScrollPane.update();
        this.compareScrollPane.update();

        // One-shot hook: propertyChange removes this listener as its first step, so only the next
        // change of this property after showTask triggers diff computation.
        this.baseScrollPane.addPropertyChangeListener(
            "horizontalScrollBarPolicy", this);
    }

    @Override
	public void propertyChange(PropertyChangeEvent evt) {
        this.baseScrollPane.removePropertyChangeListener(
            "horizontalScrollBarPolicy", this);
        boolean hasDiffs = this.diffMarker.computeDiffs(true);
        this.prevDiffButton.setEnabled(hasDiffs);
        this.nextDiffButton.setEnabled(hasDiffs);
        this.firstDiffButton.setEnabled(hasDiffs);
        this.lastDiffButton.setEnabled(hasDiffs);
        if (hasDiffs) {
            JViewport viewport = this.baseScrollPane.getViewport();
            viewport.addChangeListener(this.diffMarker);
            viewport.getView().addComponentListener(this.diffMarker);
            this.baseScrollPane.getRowHeader().getView().addComponentListener(
                this.diffMarker);
            // Posted with invokeLater, so the scroll to the first diff runs after the events
            // already queued rather than inside this property-change callback.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    AnalogyComparePanel.this.diffMarker.scrollToCurrentDiff();
                }
            });
        }
        // Repaints even when there are no diffs, so that only the two edge lines are drawn and no
        // earlier markers remain.
        this.diffMarker.repaintBorder();
    }

    @Override
	public void actionPerformed(ActionEvent evt) {
        Object b = evt.getSource();
        if (b == this.prevDiffButton) {
            this.diffMarker.moveDiff(-1);
        } else if (b == this.nextDiffButton) {
            this.diffMarker.moveDiff(1);
        } else if (b == this.firstDiffButton) {
            this.diffMarker.jumpToDiff(false);
        } else if (b == this.lastDiffButton) {
            this.diffMarker.jumpToDiff(true);
        }
    }

    /**
     * Shows a given option set in the checkboxes and enables or disables them as a group.
     * setSelected does not fire action events, so this changes only the display and writes nothing
     * into the AnalogyOptions captured by the constructor.
     */
    public void setComparisonOptions(boolean editable,
            AnalogyOptions options) {
        // The two lists are parallel: the checkbox at index i shows the value at index i, so both
        // must keep the same order.
        List buttons = Arrays.asList(new JCheckBox[] {this.taskCommentBox,
                this.rungCommentBox, this.instCommentBox, this.tunableConstBox,
                this.staticConstBox });
        List values = Arrays.asList(new Boolean[] {
                Boolean.valueOf(options.comparesTaskComment()),
                Boolean.valueOf(options.comparesRungComment()),
                Boolean.valueOf(options.comparesInstComment()),
                Boolean.valueOf(options.comparesTunableConstants()),
                Boolean.valueOf(options.comparesStaticConstants()) });
        int count = buttons.size();
        for (int ii = 0; ii < count; ++ii) {
            JCheckBox button = (JCheckBox) buttons.get(ii);
            button.setEnabled(editable);
            button.setSelected(((Boolean) values.get(ii)).booleanValue());
        }
    }

    /**
     * Builds the component tree and assigns every field; the final clear makes the panel start
     * with the toolbar and navigation disabled.
     */
    private void initComponents(AnalogyOptions analogyOptions) {
        JPanel optionsPanel = new JPanel(new GridBagLayout());
        optionsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
        add(optionsPanel, BorderLayout.NORTH);
        // Options grid: column 0 holds the Compare label, column 1 the group labels, and column 2
        // a left-aligned flow of checkboxes whose weightx of 1 takes all extra width.
        optionsPanel.add(new JLabel("Compare"), new GridBagConstraints(0, 0, 1,
            1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 5), 0, 0));
        optionsPanel.add(new JLabel("Documentation"), new GridBagConstraints(1,
            0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        optionsPanel.add(p, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        this.taskCommentBox =
            new JCheckBox("Task Comment",
                analogyOptions.comparesTaskComment());
        p.add(this.taskCommentBox);
        this.rungCommentBox =
            new JCheckBox("Rung Comment",
                analogyOptions.comparesRungComment());
        p.add(this.rungCommentBox);
        this.instCommentBox =
            new JCheckBox("Instruction Comment",
                analogyOptions.comparesInstComment());
        p.add(this.instCommentBox);
        optionsPanel.add(new JLabel("Instruction Constants"),
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                    5, 0, 5), 0, 0));
        p = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        optionsPanel.add(p, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        this.tunableConstBox =
            new JCheckBox("Tunable Constants",
                analogyOptions.comparesTunableConstants());
        p.add(this.tunableConstBox);
        this.staticConstBox =
            new JCheckBox("Static Constants",
                analogyOptions.comparesStaticConstants());
        p.add(this.staticConstBox);

        final JSplitPane topSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        add(topSplit, BorderLayout.CENTER);
        // A proportional divider location has no effect until the split pane is realized with a
        // size, so the 20% location is applied when the pane gains a displayed ancestor rather
        // than here.
        topSplit.addAncestorListener(new AncestorListener() {
            @Override
			public void ancestorAdded(AncestorEvent e) {
                topSplit.setDividerLocation(0.2d);
            }

            @Override
			public void ancestorRemoved(AncestorEvent e) {}

            @Override
			public void ancestorMoved(AncestorEvent e) {}
        });
        // A resize weight of 0.2 gives the diff list a fifth of any extra height and the
        // comparison area the rest.
        topSplit.setResizeWeight(0.2d);

        this.diffSummary = new DiffListPanel(this);
        topSplit.setTopComponent(this.diffSummary);

        JPanel diffPanel = new JPanel(new BorderLayout());
        topSplit.setBottomComponent(diffPanel);

        this.comparisonSource = new UserDisplaySettings(false);
        this.gridToolbar = new GridToolbar(this.comparisonSource);
        this.gridToolbar.setEnabled(false);

        // The four navigation buttons use this panel as their listener and are not focusable, so
        // clicking them leaves keyboard focus where it was.
        Image img =
            ResourceLoader.loadImage("apps/images/arrow_up_blue.png");
        this.prevDiffButton = new ToolbarButton(new ImageIcon(img));
        this.prevDiffButton.setFocusable(false);
        this.prevDiffButton.addActionListener(this);
        this.prevDiffButton.setToolTipText("Previous Difference");

        img = ResourceLoader.loadImage("apps/images/arrow_down_blue.png");
        this.nextDiffButton = new ToolbarButton(new ImageIcon(img));
        this.nextDiffButton.setFocusable(false);
        this.nextDiffButton.addActionListener(this);
        this.nextDiffButton.setToolTipText("Next Difference");

        img = ResourceLoader.loadImage("apps/images/arrow_up_end.png");
        this.firstDiffButton = new ToolbarButton(new ImageIcon(img));
        this.firstDiffButton.setFocusable(false);
        this.firstDiffButton.addActionListener(this);
        this.firstDiffButton.setToolTipText("First Difference");

        img = ResourceLoader.loadImage("apps/images/arrow_down_end.png");
        this.lastDiffButton = new ToolbarButton(new ImageIcon(img));
        this.lastDiffButton.setFocusable(false);
        this.lastDiffButton.addActionListener(this);
        this.lastDiffButton.setToolTipText("Last Difference");

        JPanel toolbarPanel = new JPanel(new GridBagLayout());
        toolbarPanel.setAlignmentX(LEFT_ALIGNMENT);
        toolbarPanel.add(this.gridToolbar, new GridBagConstraints(0, 0, 1, 1,
            1.0d, 0.0d, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        toolbarPanel.add(this.firstDiffButton, new GridBagConstraints(1, 0, 1,
            1, 0.0d, 0.0d, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        toolbarPanel.add(this.prevDiffButton, new GridBagConstraints(2, 0, 1,
            1, 0.0d, 0.0d, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        toolbarPanel.add(this.nextDiffButton, new GridBagConstraints(3, 0, 1,
            1, 0.0d, 0.0d, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        toolbarPanel.add(this.lastDiffButton, new GridBagConstraints(4, 0, 1,
            1, 0.0d, 0.0d, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Freezes the toolbar row at the preferred size computed now, after all its buttons are
        // added.
        toolbarPanel.setPreferredSize(toolbarPanel.getPreferredSize());
        diffPanel.add(toolbarPanel, BorderLayout.NORTH);

        this.baseTitleLabel =
            SwingUiHelper.createAutoLabel("Base Project", SwingConstants.LEFT);
        this.compareTitleLabel =
            SwingUiHelper.createAutoLabel("Comparing To", SwingConstants.RIGHT);

        // Both panes are registered with the one GridToolbar, and each holds a reference back to
        // it.
        this.baseScrollPane = new AnalogyScrollPane();
        this.baseScrollPane.setAlignmentX(LEFT_ALIGNMENT);
        this.baseScrollPane.setGridToolbar(this.gridToolbar);
        this.gridToolbar.addScrollPane(this.baseScrollPane);
        this.compareScrollPane = new AnalogyScrollPane();
        this.compareScrollPane.setAlignmentX(RIGHT_ALIGNMENT);
        this.compareScrollPane.setGridToolbar(this.gridToolbar);
        this.gridToolbar.addScrollPane(this.compareScrollPane);

        Box licenseBox = Box.createVerticalBox();
        licenseBox.add(this.baseTitleLabel);
        licenseBox.add(this.baseScrollPane);
        Box profileBox = Box.createVerticalBox();
        profileBox.add(this.compareTitleLabel);
        profileBox.add(this.compareScrollPane);

        JSplitPane compareSplit =
            new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, licenseBox,
                profileBox);
        // The divider taken from the basic split pane UI gets the DiffMarkerBorder, so the
        // difference markers are painted in the strip between the two panes. The cast requires the
        // split pane to use a BasicSplitPaneUI.
        BasicSplitPaneDivider divider =
            ((BasicSplitPaneUI) compareSplit.getUI()).getDivider();
        this.diffMarker = new DiffMarkerBorder(divider);
        divider.setBorder(this.diffMarker);
        compareSplit.setBorder(BorderFactory.createEmptyBorder());
        // The divider is exactly as wide as the two icons, so the previous and next icons fit side
        // by side.
        compareSplit.setDividerSize(this.diffMarker.getWidth());
        // Both halves start equal and share extra width equally.
        compareSplit.setDividerLocation(0.5d);
        compareSplit.setResizeWeight(0.5d);
        diffPanel.add(compareSplit, BorderLayout.CENTER);
        this.clear();
    }

    /**
     * Paints the divider between the two panes and owns the navigation state. computeDiffs fills
     * diffPositions and diffRanges from both grid views, sorted by y in view coordinates, and
     * currentDiff indexes into both; after a reset it is 0, or -1 when empty. As viewport change
     * listener and component listener, it repaints on scrolling and recomputes when the base view
     * is resized.
     */
    private class DiffMarkerBorder implements ComponentListener, Border,
            ChangeListener {

        private BasicSplitPaneDivider divider;

        private Color highlightColor;

        private Color shadowColor;

        private Icon prevIcon;

        private Icon nextIcon;

        private int prevIconWidth;

        private int nextIconWidth;

        /**
         * Half the taller icon's height, subtracted from a marker position to centre the icons on
         * it.
         */
        private int halfIconHeight;

        /**
         * One {top y, height} pair per differing rung, in view coordinates, sorted by top.
         */
        private List<int[]> diffRanges;

        /**
         * Marker y positions in view coordinates, ascending and without duplicates.
         */
        private List<Integer> diffPositions;

        private int currentDiff;

        /**
         * Creates a new DiffMarkerBorder.
         */
        private DiffMarkerBorder(BasicSplitPaneDivider divider) {
            this.divider = divider;
            this.highlightColor = UIManager.getColor("SplitPane.highlight");
            this.shadowColor = UIManager.getColor("SplitPane.darkShadow");

            URL iconUrl = getClass().getResource("/apps/images/previous.png");
            if (iconUrl != null) {
                this.prevIcon = new ImageIcon(iconUrl);
            }
            iconUrl = getClass().getResource("/apps/images/next.png");
            if (iconUrl != null) {
                this.nextIcon = new ImageIcon(iconUrl);
            }
            this.prevIconWidth = this.prevIcon.getIconWidth();
            this.nextIconWidth = this.nextIcon.getIconWidth();
            this.halfIconHeight = Math.max(this.prevIcon.getIconHeight(),
                this.nextIcon.getIconHeight()) / 2;
        }

        @Override
		public void paintBorder(Component c, Graphics g, int x, int y,
                int width, int height) {
            // The x, y, width and height arguments are not used; the edges come from the
            // component's own size, one pixel each, matching getBorderInsets.
            Dimension size = c.getSize();
            g.setColor(this.highlightColor);
            g.drawLine(0, 0, 0, size.height);
            g.setColor(this.shadowColor);
            g.drawLine(size.width - 1, 0, size.width - 1, size.height);

            if (this.diffPositions != null) {
                if (!this.diffPositions.isEmpty()) {
                    Container parent = this.divider.getParent();
                    JViewport viewport =
                        AnalogyComparePanel.this.baseScrollPane.getViewport();
                    Point location = viewport.getLocation();
                    location = SwingUtilities.convertPoint(
                        AnalogyComparePanel.this.baseScrollPane, location,
                        parent);
                    Rectangle clipBounds = g.getClipBounds();
                    // Clips to the vertical span of the base viewport in divider-parent
                    // coordinates, so icons for a diff scrolled out of view are not drawn above or
                    // below the grid area.
                    g.setClip(new Rectangle(0, location.y,
                        this.divider.getSize().width, viewport.getSize().height));
                    // Converting from the scrolled view up to the split pane accounts for the
                    // scroll offset. Example: a marker at view y 300 with halfIconHeight 8, the
                    // view scrolled down by 100 and the viewport top 20 pixels below the split
                    // pane's top gives icons at y 300 - 8 - 100 + 20 = 212.
                    Point p = new Point(0, this.diffPositions.get(
                        this.currentDiff).intValue() -
                        this.halfIconHeight);
                    p = SwingUtilities.convertPoint(viewport.getView(), p,
                        parent);
                    y = p.y;
                    this.prevIcon.paintIcon(c, g, 0, y);
                    this.nextIcon.paintIcon(c, g, this.prevIconWidth, y);
                    // Restores the caller's clip so later painting is not limited to the viewport
                    // span.
                    g.setClip(clipBounds);
                }
            }
        }

        @Override
		public Insets getBorderInsets(Component c) {
            return new Insets(0, 1, 0, 1);
        }

        @Override
		public boolean isBorderOpaque() {
            return true;
        }

        private boolean computeDiffs(boolean resetCurrentDiff) {
            // Ranges compare by top y only, so the TreeSet keeps one range per top. When both
            // views have a differing rung starting at the same y, the range added first, from the
            // base view, is kept.
            TreeSet<int[]> sortedRanges = new TreeSet<int[]>(new Comparator<int[]>() {
                public int compareRanges(int[] p1, int[] p2) {
                    return (p1[0] - p2[0]);
                }

                @Override
				public int compare(int[] o1, int[] o2) {
                    return compareRanges(o1, o2);
                }
            });
            TreeSet<Integer> sortedPositions = new TreeSet<Integer>();
            // Base view first, then compare view. A missing view, or one with no computed heights
            // yet, is skipped.
            Component[] views =
                new Component[] {
                    AnalogyComparePanel.this.baseScrollPane.getViewport().getView(),
                    AnalogyComparePanel.this.compareScrollPane.getViewport().getView() };
            // Collect the marker position and the extent of every rung that differs
            for (Component element : views) {
                if (element == null) {
                    continue;
                }

                AnalogyGridView view = (AnalogyGridView) element;
                int[] topCommentHeights = view.getTopCommentHeights();
                int[] rungHeights = view.getRungHeights();
                int[] bottomCommentHeights = view.getBottomCommentHeights();
                int[] markerOffsets = view.getMarkerOffsets();
                if (topCommentHeights == null) {
                    continue;
                }

                RungTableModel gridModel = view.getGridModel();
                int offset = 0;
                // Walks rows from the top, each row being top comment, rung, then bottom comment.
                // Example: top comments {10, 0}, rungs {40, 30} and bottom comments {5, 0} give
                // row 0 top 10 and rung bottom 50, and offset becomes 55. Row 1 then gets top 55
                // and rung bottom 85.
                for (int ii = 0; ii < topCommentHeights.length; ++ii) {
                    int top = offset + topCommentHeights[ii];
                    int rungHeight = rungHeights[ii];
                    int bottomHeight = bottomCommentHeights[ii];
                    int rungBottom = top + rungHeight;
                    ProjectAnalogy.AnalogyType type =
                        ((TaskAnalogy.ComparedRung) gridModel.getRowData(ii)).getAnalogyType();
                    // Only rows whose ComparedRung is not IDENTICAL produce a marker, placed at
                    // the rung bottom plus that row's marker offset. They also produce a range
                    // covering the rung and its bottom comment.
                    if (type != ProjectAnalogy.AnalogyType.IDENTICAL) {
                        sortedPositions.add(Integer.valueOf(rungBottom + markerOffsets[ii]));
                        sortedRanges.add(new int[] { top, rungHeight + bottomHeight });
                    }
                    offset = rungBottom + bottomHeight;
                }
            }

            this.diffPositions = new ArrayList<Integer>(sortedPositions);
            this.diffRanges = new ArrayList<int[]>(sortedRanges);
            boolean hasDiffs = !this.diffPositions.isEmpty();
            // With false the index is kept, as when the view is only resized.
            if (resetCurrentDiff) {
                this.currentDiff = (hasDiffs ? 0 : -1);
            }
            return hasDiffs;
        }

        private void repaintBorder() {
            this.divider.repaint();
        }

        private void scrollToCurrentDiff() {
            // Makes the current range visible in the base view while keeping the current
            // horizontal position; the one-pixel-wide rectangle leaves x alone. Does nothing when
            // there are no ranges.
            if (!this.diffRanges.isEmpty()) {
                JViewport viewport =
                    AnalogyComparePanel.this.baseScrollPane.getViewport();
                Point p = viewport.getViewPosition();
                int[] range = this.diffRanges.get(this.currentDiff);
                JComponent view = (JComponent) viewport.getView();
                view.scrollRectToVisible(new Rectangle(p.x, range[0], 1, range[1]));
                repaintBorder();
            }
        }

        private void moveDiff(int direction) {
            int newIndex = this.currentDiff + direction;
            // Steps that would leave the list are ignored: previous at index 0 gives -1 and keeps
            // 0.
            if (newIndex >= 0 && newIndex < this.diffPositions.size()) {
                this.currentDiff = newIndex;
                scrollToCurrentDiff();
            }
        }

        private void jumpToDiff(boolean last) {
            // Reached only from the first and last buttons, which propertyChange enables only when
            // at least one diff exists.
            this.currentDiff = (last ? (this.diffPositions.size() - 1) : 0);
            scrollToCurrentDiff();
        }

        private int getWidth() {
            return (this.prevIconWidth + this.nextIconWidth);
        }

        @Override
		public void componentResized(ComponentEvent evt) {
            // Only a resize of the base grid view recomputes positions, without resetting the
            // index; row header resizes just repaint.
            if (evt.getSource() == AnalogyComparePanel.this.baseScrollPane.getViewport().getView()) {
                AnalogyComparePanel.this.diffMarker.computeDiffs(false);
            }
            repaintBorder();
        }

        @Override
		public void componentMoved(ComponentEvent evt) {}

        @Override
		public void componentShown(ComponentEvent evt) {}

        @Override
		public void componentHidden(ComponentEvent evt) {}

        @Override
		public void stateChanged(ChangeEvent evt) {
            repaintBorder();
        }
    }
}

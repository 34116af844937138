/*
 * Shows one PLC base chassis at a time, with overview, previous and next buttons, a status label,
 * and a split pane that holds the chassis view beside a module tree. showBase swaps the displayed
 * ChassisView, refreshes the label and button states from its chassis, and repopulates the module
 * tree for that base's model definition. Navigation goes through the PlcView given to
 * setNavigator, which must be set before any button is pressed or showBase is called. The overview
 * button switches the enclosing CardLayout container to its "Overview" card.
 */
package unnamed;

import com.renlalio.apps.plaf.borg.icons.PressedIcon;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

class BaseHeaderPanel extends JPanel {

    private JLabel statusLabel = new JLabel("XXXXXXXX");
    private GroupPanel navigator;
    /**
     * The chassis view now shown. It is null until the first showBase call, and it is the target
     * of focus requests, of clicks on the empty panel area and of destroy.
     */
    private ChassisView baseView;
    private JButton previousButton;
    private JButton nextButton;
    private ModuleLibraryTree moduleList;
    private JPanel basePanel;
    /**
     * Must use a CardLayout, because the overview button casts its layout and shows the card named
     * "Overview".
     */
    private Container cardContainer;

    BaseHeaderPanel(Container cardContainer) {
        this.cardContainer = cardContainer;

        GridBagLayout gbl_baseHeaderPanel = new GridBagLayout();
        // Columns 3 and 7 take all extra width, so the buttons and label in columns 0 to 2 stay
        // packed at the left. The split pane in row 3 spans all eight columns.
        gbl_baseHeaderPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0};
        gbl_baseHeaderPanel.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0};
        setLayout(gbl_baseHeaderPanel);

        ImageIcon back = new ImageIcon(getClass().getResource("/apps/images/arrow_left_blue.png"));
        JButton overviewButton = new JButton(back);
        overviewButton.setToolTipText("Go To Overview");
        overviewButton.setFocusable(false);
        overviewButton.setBorderPainted(false);
        overviewButton.setContentAreaFilled(false);
        overviewButton.setPressedIcon(new PressedIcon(back));
        overviewButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Repaints the navigator's views before the card switch, so the overview shows the
                // current state.
                navigator.repaintAll();
                ((CardLayout) cardContainer.getLayout()).show(cardContainer, "Overview");
            }
        });
        final GridBagConstraints gbc_overviewButton = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
        add(overviewButton, gbc_overviewButton);

        ImageIcon previous = new ImageIcon(BaseHeaderPanel.class.getResource("/apps/images/previous.png"));
        previousButton = new JButton(previous);
        previousButton.setToolTipText("Go To Previous Base");
        previousButton.setFocusable(false);
        previousButton.setBorderPainted(false);
        previousButton.setContentAreaFilled(false);
        previousButton.setPressedIcon(new PressedIcon(previous));
        previousButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Passes this panel to the navigator, which picks the base to show. showBase
                // disables this button on base 1.
                navigator.deselectItem(BaseHeaderPanel.this);
            }
        });
        final GridBagConstraints gbc_previousButton = new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 80, 5, 5), 0, 0);
        add(previousButton, gbc_previousButton);

        ImageIcon next = new ImageIcon(BaseHeaderPanel.class.getResource("/apps/images/next.png"));
        nextButton = new JButton(next);
        nextButton.setToolTipText("Go To Next Base");
        nextButton.setFocusable(false);
        nextButton.setBorderPainted(false);
        nextButton.setContentAreaFilled(false);
        nextButton.setPressedIcon(new PressedIcon(next));
        nextButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Uses the same delegation as the previous button. showBase disables it once the
                // base number reaches maxBases.
                navigator.selectItem(BaseHeaderPanel.this);
            }
        });
        final GridBagConstraints gbc_nextButton = new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0);
        add(nextButton, gbc_nextButton);

        // Glue in the weighted last column spans rows 1 and 2 and takes up the spare width to the
        // right of the header controls.
        add(Box.createHorizontalGlue(), new GridBagConstraints(7, 1, 1, 2, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

        JSplitPane splitPane = new JSplitPane();
        splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        // A resize weight of 1.0 gives all extra width to the left side, the chassis view, while
        // the module tree keeps its size.
        splitPane.setResizeWeight(1.0);
        add(splitPane, new GridBagConstraints(0, 3, 8, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        final Dimension thirdOfStandardScreen = new Dimension(160, 320);
        JScrollPane scrollPane = new JScrollPane();
        splitPane.setRightComponent(scrollPane);
        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        // The 160 by 320 preferred and minimum size keeps the module tree from being squeezed away
        // when the divider moves or the window shrinks.
        scrollPane.setPreferredSize(thirdOfStandardScreen);
        scrollPane.setMinimumSize(thirdOfStandardScreen);

        moduleList = new ModuleLibraryTree(true);
        scrollPane.setViewportView(moduleList);

        JScrollPane scrollPane2 = new JScrollPane();
        scrollPane2.setBorder(new EmptyBorder(0, 0, 0, 0));

        // A left-aligned flow with no gaps holds exactly one chassis view, because showBase
        // empties it before adding the next one.
        basePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        scrollPane2.setViewportView(basePanel);
        splitPane.setLeftComponent(scrollPane2);

        // Sits in row 2 below the buttons, spans their three columns and is indented 120 pixels
        // from the left.
        add(statusLabel, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 120, 5, 5), 0, 0));

        addComponentListener(new ComponentListener() {
            @Override
            public void componentResized(ComponentEvent componentEvent) {
            }
            @Override
            public void componentMoved(ComponentEvent componentEvent) {
            }
            @Override
            public void componentShown(ComponentEvent componentEvent) {
                // Goes through the override below, so showing the panel moves keyboard focus to
                // the current chassis view.
                BaseHeaderPanel.this.requestFocusInWindow();
            }
            @Override
            public void componentHidden(ComponentEvent componentEvent) {
            }
        });

        basePanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A click on the panel background, outside the chassis view, clears the chassis
                // selection.
                baseView.clearSelection();
            }
        });
    }

    /**
     * Focus is passed to the displayed chassis view. With no base shown yet, no component is asked
     * for focus and the method returns false.
     */
    @Override
    public boolean requestFocusInWindow() {
        JComponent view = (JComponent) baseView;
        return view != null ? view.requestFocusInWindow() : false;
    }

    void setNavigator(GroupPanel plcView) {
        navigator = plcView;
    }

    /**
     * position is passed unchanged to the module tree, and maxBases bounds the next button.
     * Example: with maxBases 3, base number 1 disables previous and enables next, base 2 enables
     * both, and base 3 disables next.
     */
    void showBase(ChassisView cView, int position, int maxBases) {
        JComponent view2 = (JComponent) baseView;

        // The old view is hidden and detached here, but not destroyed.
        if (baseView != null) {
            view2.setVisible(false);
        }
        basePanel.removeAll();

        baseView = cView;
        JComponent view = (JComponent) cView;
        basePanel.add(view);
        view.setVisible(true);

        int baseNum = baseView.getChassis().getBaseNumber();
        String baseLabel = baseView.getChassis().getLabelText(navigator.getBaseGroup());
        statusLabel.setText(baseLabel);

        previousButton.setEnabled(baseNum > 1);
        nextButton.setEnabled(baseNum < maxBases);

        AdcBaseChassis baseChassis = baseView.getChassis();
        AdcModuleDefine.ModelDef baseDef = baseChassis.getModelDef();
        // The model definition is cast to Enum so that its declaring enum class can be passed as
        // the tree's group class. A definition that is not an enum constant throws
        // ClassCastException here. AdcModule.class and the chassis base number go along as the
        // item class and the parent index.
        moduleList.populate(view, baseDef, ((Enum<?>) baseDef).getDeclaringClass(), AdcModule.class, position, baseChassis.getBaseNumber());

        // The contents changed after layout, so the panel is revalidated and repainted to lay out
        // the new chassis view.
        revalidate();
        repaint();
    }

    /**
     * Only the chassis view now displayed is destroyed. Views that showBase replaced earlier are
     * not touched here.
     */
    void destroy() {
        if (baseView != null) {
            baseView.destroy();
        }
    }
}

/*
 * Holds the Find / Replace tool: three tabs for tag, comment and instruction search over the
 * current project, plus a help button. Once built, it registers with PlcManager and passes PLC
 * "State" changes, quiet re-search requests and releaseResources on to every tab that is a
 * TagSearchPanelBase. After releaseResources the tab pane is null, so later calls to these methods
 * do nothing.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;

class FindReplacePanel extends JPanel implements PropertyChangeListener {
    private JideTabbedPane tabbedPane = null;
    private JButton helpButton;
    private TagReplacePanel tagPanel;

    FindReplacePanel() {
        this.init(ProjectManager.getProject());
    }

    /**
     * Opens with a tag preselected; a non-null tag starts a tag search right away.
     */
    FindReplacePanel(AdcAbstractTag tag, String search) {
        this.initPanel(ProjectManager.getProject(), tag, search);
    }

    private void init(AdcProject project) {
        this.initPanel(project, null, null);
    }

    private void initPanel(AdcProject project, AdcAbstractTag tag, String search) {
        // Builds the UI once; both constructors reach this point with tabbedPane still null.
        if (this.tabbedPane == null) {
            this.setLayout(new BorderLayout());
            this.tabbedPane = new JideTabbedPane();
            this.tabbedPane.setMinimumSize(new Dimension(290, 240));
            // The tag is put in by selectTag below, so that the search runs on the requested text.
            this.tagPanel = new TagReplacePanel(project, null);
            this.tabbedPane.addTab(ResourceLoader.getString("apps/uilabels/AdcSearch", "TAG_SEARCH"), this.tagPanel);
            this.tabbedPane.addTab(ResourceLoader.getString("apps/uilabels/AdcSearch", "COMMENT_SEARCH"), new SearchPanel(project));
            this.tabbedPane.addTab(ResourceLoader.getString("apps/uilabels/AdcSearch", "INSTR_SEARCH"), new InstrSearchPanel(project));
            this.add(this.tabbedPane, "Center");
            this.helpButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcSearch", "HELP"));
            HelpBrowser.bindHelpButton(this, this.helpButton, "FIND");
            // The help button sits at the right edge.
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            panel.add(this.helpButton);
            this.add(panel, "South");
            PlcManager.addListener(this);
        }
        this.refresh();
        if (tag != null) {
            // Runs only after the tabs exist, since triggerSearch needs tagPanel.
            this.tagPanel.selectTag(tag, search);
            this.tagPanel.triggerSearch();
        }
    }

    public void releaseResources() {
        if (this.tabbedPane != null) {
            for (Component comp : this.tabbedPane.getComponents()) {
                // Components that are not search tabs are skipped.
                if (!(comp instanceof TagSearchPanelBase)) continue;
                ((TagSearchPanelBase)comp).releaseResources();
            }
        }
        // With tagPanel cleared, selectTag does nothing from here on.
        this.tagPanel = null;
        this.tabbedPane = null;
        // Pairs with the addListener call in initPanel.
        PlcManager.removeListener(this);
    }

    public void selectTag(AdcAbstractTag tag, String comment) {
        if (this.tagPanel != null) {
            this.tagPanel.selectTag(tag, comment);
        }
    }

    public void searchQuietly() {
        if (this.tabbedPane != null) {
            for (Component comp : this.tabbedPane.getComponents()) {
                if (!(comp instanceof TagSearchPanelBase)) continue;
                ((TagSearchPanelBase)comp).searchQuietly();
            }
        }
    }

    private void refresh() {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "State" changes make the tabs refresh their result lists.
        if (evt.getPropertyName().equals("State") && this.tabbedPane != null) {
            for (Component comp : this.tabbedPane.getComponents()) {
                if (!(comp instanceof TagSearchPanelBase)) continue;
                ((TagSearchPanelBase)comp).refreshResults();
            }
        }
    }
}

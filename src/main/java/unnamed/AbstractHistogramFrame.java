/*
 * Hosts a HistogramPanel inside a scroll pane as a dockable tool frame, and keeps the panel's
 * series in step when a tag is renamed. The constructor registers the frame for "tagname" events.
 * propertyChange then walks the subclass's series map, rebinds operands and XYSeries keys that
 * named the old tag, and calls updateSeries once for each series id that changed. Subclasses
 * supply the model, base title, series map, persistence step and value provider. Showing the frame
 * loads the panel only when a project is open, and closing it unloads the panel.
 */
package unnamed;

import com.renlalio.apps.pac.plc.histogram.HistogramModel;
import com.renlalio.apps.pac.plc.histogram.HistogramPanel;
import com.renlalio.apps.pac.plc.histogram.HistogramSeriesModel;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;

import org.jfree.data.xy.XYSeries;

public abstract class AbstractHistogramFrame extends ToolFrame {

    protected final String titleFormat = "%s [ %s ]";

    // FIELDS

    private HistogramPanel histogramPanel;
    private JScrollPane scrollPane = new JScrollPane();

    // CONSTRUCTORS
    
    public AbstractHistogramFrame(String name, String tabGroup, String title) {
        super(name, tabGroup, title);

        setPreferredSize(new Dimension(1015, 705));
        setMinimumSize(new Dimension(200, 100));

        // The panel receives this frame, so it can call back into the abstract members that
        // subclasses implement.
        histogramPanel = new HistogramPanel(this);

        scrollPane.setViewportView(histogramPanel);

        this.getContentPane().add(scrollPane);
        
        // The AdcTag instance only serves to reach classAddPropertyChangeListener; the "tagname"
        // property registered here is the one that propertyChange handles below.
        new AdcTag().classAddPropertyChangeListener("tagname", this);
    }
    
    // PROPERTY CHANGE SUPPORT
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String propName = evt.getPropertyName();
        
        if (propName.equals("tagname")) {
            // Both casts assume a "tagname" event carries String names; any other value type
            // throws ClassCastException here.
            String oldVal = (String) evt.getOldValue();
            String newVal = (String) evt.getNewValue();

            // Did the name actually change?
            if (oldVal == null && newVal != null || oldVal != null && !oldVal.equals(newVal)) {
                // Yes, update any series in the series map that use the old name.

                AdcProject project = ProjectManager.getProject();
                // The current project is used without a null check, so this path expects a project
                // to be open when a tag is renamed.
                Map<String, HistogramSeriesModel> seriesMap = this.getSeriesMap(project);

                for (String seriesId : seriesMap.keySet()) {
                    boolean update = false;

                    HistogramSeriesModel model = seriesMap.get(seriesId);

                    AdcDataOperand operand = model.getTrigger();

                    if (operand != null) {
                        // Every AdcTag member whose name matches the old name, ignoring case, is
                        // rebound to the event source, which is the renamed tag.
                        for (AdcDataOperand member : operand.getMembers(AdcTag.class)) {
                            String referencedTag = member.getTagName();

                            if (referencedTag != null && referencedTag.equalsIgnoreCase(oldVal)) {
                                member.setData(evt.getSource());
                                update = true;
                            }
                        }
                    }

                    // Update series if necessary.

                    int count = model.getSeriesCollection().getSeriesCount();

                    for (int i = 0; i < count; i++) {
                        XYSeries series = model.getSeriesCollection().getSeries(i);

                        // Each series key holds operand text, so it is parsed again against the
                        // project's tag dictionary before its members are compared with the old
                        // name.
                        AdcDataOperand seriesOperand = TagUtils.parseOperand((String) series.getKey(),
                                project.getTagnameDictionary(),
                                new TagFilter(createValueProvider()), false);

                        boolean seriesChanged = false;

                        for (AdcDataOperand member : seriesOperand.getMembers(AdcTag.class)) {
                            String referencedTag = member.getTagName();

                            if (referencedTag != null && referencedTag.equalsIgnoreCase(oldVal)) {
                                member.setData(evt.getSource());
                                seriesChanged = true;
                            }
                        }

                        if (seriesChanged) {
                            // The key is rebuilt from the rebound operand, so a key written with
                            // the old name now reads with the new one.
                            series.setKey(seriesOperand.getTagName());
                            update = true;
                        }
                    }

                    // The subclass persists the model once per series id, even if both the operand
                    // and several keys changed.
                    if (update) {
                        this.updateSeries(project, seriesId, model);
                    }
                }
            }
        } else if (propName.equals("title")) {
            // Update title with the new caption.

            setTitle((String) evt.getNewValue());
        }

        // The superclass still receives every event, including the "tagname" and "title" events
        // handled above.
        super.propertyChange(evt);
    }
    
    // PUBLIC METHODS

    public List<AdcAbstractTag> getTags() {
        return histogramPanel.getTags();
    }
    
    // OVERRIDDEN METHODS
    
    @Override
    public void setTitle(String tabText) {
        // Wraps the caption in the subclass's base title, so base "Base" with tab text "Tab"
        // becomes "Base [ Tab ]".
        super.setTitle(String.format("%s [ %s ]", getBaseTitle(), tabText));
    }

    public void setTagFilter(String name) {
        histogramPanel.setTagFilter(name);
    }

    @Override
    protected void onHide() {

    }

    @Override
    protected void showContent() {
        // the frame's content is built anew when it is first shown
        this.getContentPane().add(scrollPane);
    }

    @Override
    protected void onShow() {
        // onHide leaves the panel alone, so a hidden frame stays loaded until onClose unloads it.
        if (ProjectManager.getProject() != null) {
            histogramPanel.load();
        }
    }

    @Override
    protected void onClose() {
        histogramPanel.unload();
    }

    // ABSTRACT METHODS

    public abstract HistogramModel getHistogramModel();
    
    public abstract String getBaseTitle();

    public abstract Map<String, HistogramSeriesModel> getSeriesMap(AdcProject project);

    public abstract void updateSeries(AdcProject project, String seriesId, HistogramSeriesModel model);

    protected abstract ItemKind createValueProvider();

}

/*
 * Shared action that opens the word histogram frame; the same resource string serves as its name,
 * short name and tooltip.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class WordHistogramAction extends ActionBase {
    private static WordHistogramAction instance = null;

    public synchronized static WordHistogramAction getInstance() {
        // Created lazily on the first call; synchronized so concurrent first calls share one
        // instance.
        return instance == null ? (instance = new WordHistogramAction()) : instance;
    }

    protected WordHistogramAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "WORD_HISTOGRAM"),
                new ImageIcon(ResourceLoader.getResource("apps/images/word_histogram2.png")));
        putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcPlcTools", "WORD_HISTOGRAM"));
        putValue("ShortDescription", ResourceLoader.getString("apps/uilabels/AdcPlcTools", "WORD_HISTOGRAM"));
    }

    @Override
    public void performAction(ActionEvent event) {
        // Each invocation reuses the frame's shared instance.
        WordHistogramFrame.getInstance().showFrame();
    }
}

/*
 * Modal dialog to browse the tags of a dictionary that pass a filter and put the chosen tag's
 * name into the text cell it was opened from.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

public class TagBrowserDialog extends JDialog {

    private final TagNameDictionary dictionary;
    private final TagFilter filter;
    private final DataCell target;

    public TagBrowserDialog(Dialog owner, TagNameDictionary dictionary, TagFilter filter, DataCell target) {
        super(owner, true);
        this.dictionary = dictionary;
        this.filter = filter;
        this.target = target;
        buildContent();
    }

    public TagBrowserDialog(Frame owner, TagNameDictionary dictionary, TagFilter filter, DataCell target) {
        super(owner, true);
        this.dictionary = dictionary;
        this.filter = filter;
        this.target = target;
        buildContent();
    }

    /**
     * Lays out the tag tree of the dictionary, filtered, and the OK and Cancel buttons.
     */
    private void buildContent() {
        throw new UnsupportedOperationException("gap");
    }
}

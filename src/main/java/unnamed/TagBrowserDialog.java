/*
 * Modal dialog to browse the tags of a dictionary that pass a filter and put the chosen tag's
 * name into the text cell it was opened from.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

public class TagBrowserDialog extends BaseDialog {

    private final TagNameDictionary dictionary;
    private final TagFilter filter;
    private final DataCell target;

    public TagBrowserDialog(Window owner, TagNameDictionary dictionary, TagFilter filter, DataCell target) {
        super(owner, "Tag Browser", true);
        this.dictionary = dictionary;
        this.filter = filter;
        this.target = target;
        buildContent();
    }

    /**
     * Lays out the tag tree of the dictionary, filtered, and the OK and Cancel buttons.
     */
    private void buildContent() {
        List<String> names = dictionary.values().stream().flatMap(TagBrowserDialog::withElements)
                .filter(tag -> filter == null || filter.acceptsType(tag.getDataType()))
                .map(AdcAbstractTag::getTagName).sorted(String.CASE_INSENSITIVE_ORDER).collect(Collectors.toList());
        JList<String> list = new JList<>(names.toArray(new String[0]));
        list.setSelectedValue(target.getText(), true);
        JButton ok = addOkCancelButtons(e -> {
            if (list.getSelectedValue() != null) {
                target.setText(list.getSelectedValue());
            }
            dispose();
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    ok.doClick();
                }
            }
        });
        JScrollPane scroller = new JScrollPane(list);
        scroller.setPreferredSize(new Dimension(300, 400));
        getContentPane().add(scroller, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /** The tag followed by the elements of a structure tag, theirs in turn. */
    private static Stream<AdcAbstractTag> withElements(AdcAbstractTag tag) {
        return Stream.concat(Stream.of(tag), tag instanceof AdcTag
                ? ((AdcTag) tag).getStructureElements().stream().flatMap(TagBrowserDialog::withElements) : Stream.empty());
    }
}

/*
 * One data group (input or output) of an EtherNet/IP server data block as edited in the server
 * settings: whether it is used, the array tag holding its data, the number of elements and the
 * I/O connection point. The values set from the group count as unchanged.
 */
package unnamed;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcEthernetIPServerDataGroup;

@SuppressWarnings("serial")
public class DataOperandEditor extends JPanel {

    private static final int MAX_ELEMENTS = 65535;

    private final String groupName;
    private final JCheckBox enableBox = new JCheckBox("Enable");
    private final TagSelectorField editor;
    private final CountSpinner elementCount = new CountSpinner(0, MAX_ELEMENTS);
    private final CountSpinner connectionPoint = new CountSpinner(0, MAX_ELEMENTS);
    private boolean initialEnable;

    public DataOperandEditor(String groupName, AdcEthernetIPServerDataGroup group) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.groupName = groupName;
        TagFilter filter = new TagFilter();
        filter.setAllowArrays();
        editor = new TagSelectorField(ProjectManager.getTagnameDictionary(), filter);
        add(new JLabel(groupName));
        add(enableBox);
        add(new JLabel("Data Array"));
        add(editor);
        add(new JLabel("Elements"));
        add(elementCount);
        add(new JLabel("Connection Point"));
        add(connectionPoint);
        load(group);
    }

    /** Shows the values of the group as the unchanged state. */
    public final void load(AdcEthernetIPServerDataGroup group) {
        initialEnable = group.getEnable();
        enableBox.setSelected(initialEnable);
        editor.setValue(group.getDataArray());
        elementCount.setInitialValue(group.getNumberElements());
        connectionPoint.setInitialValue(group.getIOConnectionPoint());
    }

    /** Writes the shown values into the group. */
    public void store(AdcEthernetIPServerDataGroup group) {
        group.setEnable(enableBox.isSelected());
        group.setDataArray((AdcDataOperand) editor.getValue());
        group.setNumberElements(getNumElements());
        group.setIOConnectionPoint(((Number) connectionPoint.getValue()).intValue());
    }

    /** Takes the shown values as the unchanged state. */
    public void commit() {
        initialEnable = enableBox.isSelected();
        editor.setValue(editor.getValue());
        elementCount.setInitialValue(elementCount.getValue());
        connectionPoint.setInitialValue(connectionPoint.getValue());
    }

    public String getGroupName() {
        return groupName;
    }

    /** The editor of the group's array tag. */
    public TagSelectorField getEditor() {
        return editor;
    }

    public int getNumElements() {
        return ((Number) elementCount.getValue()).intValue();
    }

    public boolean isGroupEnabled() {
        return enableBox.isSelected();
    }

    /** Whether a shown value differs from the unchanged state. */
    public boolean isChanged() {
        return enableBox.isSelected() != initialEnable || editor.isChanged() || elementCount.isModified()
                || connectionPoint.isModified();
    }

    /** Shows the tag of the array again, as it is now named. */
    public void refresh() {
        editor.refresh();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        enableBox.setEnabled(enabled);
        editor.setEnabled(enabled);
        elementCount.setEnabled(enabled);
        connectionPoint.setEnabled(enabled);
    }
}

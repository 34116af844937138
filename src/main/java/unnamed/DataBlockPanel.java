/*
 * Editor of one data block of the EtherNet/IP server: its input and output data groups. getData
 * gives a new block with the edited values, so the server's blocks stay unchanged until they are
 * replaced as one undoable step.
 */
package unnamed;

import java.awt.GridLayout;
import java.util.stream.Stream;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import com.renlalio.common.model.plc.AdcEthernetIPServerDataBlock;
import com.renlalio.common.model.plc.AdcEthernetIPServerDataGroup;

@SuppressWarnings("serial")
public class DataBlockPanel extends JPanel {

    private final ConfigOwner owner;
    private final AdcEthernetIPServerDataBlock block;
    private final DataOperandEditor input;
    private final DataOperandEditor output;
    private AdcEthernetIPServerDataBlock edited;

    public DataBlockPanel(ConfigOwner owner, AdcEthernetIPServerDataBlock block) {
        super(new GridLayout(0, 1));
        this.owner = owner;
        this.block = block;
        this.edited = block;
        input = new DataOperandEditor("Input", block.getInputDataGroup());
        output = new DataOperandEditor("Output", block.getOutputDataGroup());
        add(input);
        add(output);
    }

    /** The rows of the block: input, then output. */
    public Stream<DataOperandEditor> getOperandRows() {
        return Stream.of(input, output);
    }

    /** Takes the shown values as the unchanged state. */
    public void commitValues() {
        getOperandRows().forEach(DataOperandEditor::commit);
    }

    /** Whether a row shows values not yet committed. */
    public boolean hasPendingEdits() {
        return getOperandRows().anyMatch(DataOperandEditor::isChanged);
    }

    /** Whether the shown values differ from the block's. */
    public boolean hasUnsavedChanges() {
        return hasPendingEdits();
    }

    /** Whether every used group names its data array; otherwise tells the user. */
    public boolean verify() {
        for (DataOperandEditor row : new DataOperandEditor[] { input, output }) {
            if (row.isGroupEnabled() && (row.getEditor().getValue() == null || !row.getEditor().isValueValid())) {
                JOptionPane.showMessageDialog(owner != null ? owner.getOwnerComponent() : this,
                        "The " + row.getGroupName() + " group of " + block.getName() + " needs a data array tag.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /** Builds the block with the shown values; getData then gives it. */
    public void saveState() {
        AdcEthernetIPServerDataBlock copy = new AdcEthernetIPServerDataBlock(block.getBlockNumber(), block.getName());
        copyGroup(block.getInputDataGroup(), copy.getInputDataGroup(), input);
        copyGroup(block.getOutputDataGroup(), copy.getOutputDataGroup(), output);
        edited = copy;
    }

    private static void copyGroup(AdcEthernetIPServerDataGroup from, AdcEthernetIPServerDataGroup to,
            DataOperandEditor row) {
        to.setExpClassId(from.getExpClassId());
        to.setExpInstanceId(from.getExpInstanceId());
        to.setExpAttributeId(from.getExpAttributeId());
        row.store(to);
    }

    /** The block with the values of the last saveState, or the block shown when none ran. */
    public AdcEthernetIPServerDataBlock getData() {
        return edited;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        input.setEnabled(enabled);
        output.setEnabled(enabled);
    }
}

/*
 * Undoable change to the project's Modbus address options. Each option is a nullable Boolean: null
 * leaves the option out of the edit. A set value is written on redo, and its negation on undo. The
 * constructor captures the project's option object; the first redo, once the options are set and
 * applied, builds one child edit per selected mapped tag to adjust its Modbus range. Redo applies
 * the options and then the child edits in order. Undo
 * reverts the options and then the child edits in reverse. Both post a CounterEvent.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcModbusAddress;
import com.renlalio.common.model.tag.AdcTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ListIterator;

/**
 * A class defining an undoable edit to change an AdcModbusAddress object.
 */
@SuppressWarnings("squid:S110")
public class ModbusOptionEdit extends PlcStateEdit {

    private AdcModbusAddress modbusAddress;
    /**
     * Null means this option is not changed by the edit; the same holds for the five fields below.
     */
    private Boolean exceptionOption;
    private Boolean wordSwap;
    private Boolean analogInputMapSingle;
    private Boolean analogOutputMapSingle;
    private Boolean int32MapSingle;
    private Boolean int32ArrayMapSingle;
    /**
     * Child range edits, kept in descending Modbus start address order; redo and undo rely on that
     * order.
     */
    private ArrayList<AsyncUndoableEdit> addressEdits;

    public ModbusOptionEdit() {
        modbusAddress = project.getModbusAddrOption();
    }

    private void collectAddressEdits() {
        addressEdits = new ArrayList<AsyncUndoableEdit>();
        // Works on a copy, so the removals and additions below do not alter the project's own tag
        // list.
        ArrayList<AdcTag> addressTags = new ArrayList<AdcTag>(project.getTags());
        // First, collect and sort the various tags that have address ranges to update.
        addressTags.removeAll(TagUtils.getIoTags());

        // The set of tags considered is the project tags minus the IO tags, plus those from
        // getTags.
        addressTags.addAll(TagUtils.getTags());
        // Sort the list in reverse modbus register order
        Collections.sort(addressTags, new Comparator<AdcTag>() {
            @Override
            public int compare(AdcTag tag1, AdcTag tag2) {
                // Descending by start address: a tag at 200 comes before one at 100.
                return tag2.getModbusStartAddr() - tag1.getModbusStartAddr();
            }
        });

        for (AdcTag tag : addressTags) {
            // A tag is kept only when its start address is nonzero and this edit sets the option
            // that matches its data type code.
            final int type = tag.getDataType();

            // Only process tags which are mapped.
            if ((tag.getModbusStartAddr() != 0) &&
                    (((analogInputMapSingle != null) && (type == 41)) ||
                            ((analogOutputMapSingle != null) && (type == 42)) ||
                            ((int32MapSingle != null) && (type == 43)) ||
                            ((int32ArrayMapSingle != null) && ((type == 45) || (type
                                    == 46))))) {
                // Each child edit is built against the same option object that redo and undo
                // change.
                addressEdits.add(tag.getAdjustModbusRangeUndoEdit(modbusAddress));
            }
        }
    }

    @Override
    public boolean isSignificant() {
        // Only an edit that sets at least one option counts as significant.
        return (exceptionOption != null) || (wordSwap != null) || (analogInputMapSingle != null) || (analogOutputMapSingle
                != null)
                || (int32MapSingle != null) ||
                (int32ArrayMapSingle != null);
    }

    /**
     * For undo/redo; setter for private vars.
     *
     */
    public void setExceptionOption(Boolean exceptionOption) {
        this.exceptionOption = exceptionOption;
    }

    public void setWordSwap(Boolean wordSwap) {
        this.wordSwap = wordSwap;
    }

    public void setAnalogInputMapSingle(Boolean analogInputMapSingle) {
        this.analogInputMapSingle = analogInputMapSingle;
    }

    public void setAnalogOutputMapSingle(Boolean analogOutputMapSingle) {
        this.analogOutputMapSingle = analogOutputMapSingle;
    }

    public void setInt32MapSingle(Boolean int32MapSingle) {
        this.int32MapSingle = int32MapSingle;
    }

    public void setInt32ArrayMapSingle(Boolean int32ArrayMapSingle) {
        this.int32ArrayMapSingle = int32ArrayMapSingle;
    }

    @Override
    public void redo() {
        // The parent's redo runs before any option is written.
        super.redo();
        if (exceptionOption != null) {
            modbusAddress.setExceptionOption(exceptionOption);
        }

        if (wordSwap != null) {
            modbusAddress.setWordSwap(wordSwap);
        }

        if (analogInputMapSingle != null) {
            modbusAddress.setAnalogInputMapSingleOption(analogInputMapSingle);
        }

        if (analogOutputMapSingle != null) {
            modbusAddress.setAnalogOutputMapSingleOption(analogOutputMapSingle);
        }

        if (int32MapSingle != null) {
            modbusAddress.setInt32MapSingleOption(int32MapSingle);
        }

        if (int32ArrayMapSingle != null) {
            modbusAddress.setInt32ArrayMapSingleOption(int32ArrayMapSingle);
        }

        if (addressEdits == null) {
            collectAddressEdits();
        }
        // Child edits run highest start address first, in the order of the collection's sort.
        for (AsyncUndoableEdit edit : addressEdits) {
            edit.redo();
        }

        EventBus.post(new ProjectEvents.CounterEvent(this));
    }

    @Override
    public void undo() {
        super.undo();

        if (exceptionOption != null) {
            // The edit stores only the new value, so undo writes its negation and relies on the
            // earlier value being the opposite.
            modbusAddress.setExceptionOption(!exceptionOption);
        }

        if (wordSwap != null) {
            modbusAddress.setWordSwap(!wordSwap);
        }

        if (analogInputMapSingle != null) {
            modbusAddress.setAnalogInputMapSingleOption(!analogInputMapSingle);
        }

        if (analogOutputMapSingle != null) {
            modbusAddress.setAnalogOutputMapSingleOption(!analogOutputMapSingle);
        }

        if (int32MapSingle != null) {
            modbusAddress.setInt32MapSingleOption(!int32MapSingle);
        }

        if (int32ArrayMapSingle != null) {
            modbusAddress.setInt32ArrayMapSingleOption(!int32ArrayMapSingle);
        }

        // Undo all of the modbus address edits...
        for (ListIterator<AsyncUndoableEdit> iter = addressEdits.listIterator(addressEdits.size()); iter.hasPrevious(); ) {
            // Child edits are undone in reverse, lowest start address first.
            iter.previous().undo();
        }

        EventBus.post(new ProjectEvents.CounterEvent(this));
    }

}

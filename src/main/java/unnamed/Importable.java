/*
 * Marks data and transfer handlers that can be imported into a project.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.renlalio.common.model.InstructionHost;
import com.renlalio.common.model.structures.UDS;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagList;
import java.util.function.BooleanSupplier;

public interface Importable {

    /**
     * Merges the imported data (its structures and tags with what uses them) into the open
     * project; parent owns any question put to the user, and check is a condition the merge
     * consults. False when the data may not be imported; tags the project holds already stay
     * its own.
     */
    default boolean merge(Component parent, Object data, BooleanSupplier check) {
        if (data == null || !check.getAsBoolean() && parent != null) {
            return false;
        }
        if (data instanceof InstructionHost) {
            InstructionHost<?> host = (InstructionHost<?>) data;
            host.getStructures().stream().filter(structure -> structure instanceof UDS && !UDSDefinitions.getInstance().isUDS(structure.getName()))
                    .forEach(structure -> UDSDefinitions.getInstance().addDefinition(((UDS) structure).clone()));
            data = host.getTagList();
        }
        Collection<?> tags = data instanceof AdcTagList ? ((AdcTagList) data).getTags() : data instanceof Collection ? (Collection<?>) data : null;
        if (tags != null && !tags.isEmpty()) {
            addTags(tags);
        }
        return true;
    }

    /**
     * Adds the tags to the open project in one undoable step, each claiming its Modbus range as it
     * joins; a tag whose name the project holds already is left out. The names left out, in order.
     */
    static List<String> addTags(Collection<?> tags) {
        List<String> skipped = new ArrayList<>();
        UndoHistory.beginGroup();
        try {
            for (Object item : tags) {
                AdcTag tag = (AdcTag) item;
                if (TagRegistry.getInstance().getTagByName(tag.getTagName()) != null) {
                    skipped.add(tag.getTagName());
                } else {
                    if (tag.getModbusStartAddr() > 0) {
                        tag.allocateModbusAddresses();
                    }
                    TagRegistry.getInstance().addTag(tag);
                }
            }
        } finally {
            UndoHistory.endGroup();
        }
        return skipped;
    }
}

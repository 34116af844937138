/*
 * Checks whether a tag data type fits a module, so that tags of the module's status and I/O keep
 * only the types the module provides.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.system.AdcSystem;

public final class ModuleTypeChecker {

    private ModuleTypeChecker() {
    }

    /** Whether tags of type number typeNumber belong to module. */
    public static boolean matchesType(int typeNumber, AdcModule module) {
        return module.getTags(AdcSystem.getTagnameDictionary()).stream().anyMatch(tag -> tag.getTagType().getTypeNumber() == typeNumber);
    }
}

/*
 * Texts of the high-speed and motion I/O points that instruction editors and widgets show: the
 * label of an input of a module, the output labels of a module or axis and whether its outputs are
 * inverted, and the module that provides the user data at a location. The labels come from the
 * module definitions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.UserDataProvider;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.plc.hsio.AdcHsOutputModule;

public final class InputTextFormatter {

    private InputTextFormatter() {
    }

    /** The label of an input point of the named module. */
    public static String getInputText(String moduleName, int input) {
        AdcPlc plc = PlcManager.getPlc();
        int point = AdcAmcModule.AMC_INFO.GetGeneralInputPoints().indexOf(input);
        if (plc != null && plc.getAmcModule(moduleName) != null && point >= 0) {
            return AdcAmcModule.AMC_INFO.GetGeneralInputPointDescriptions().get(point);
        }
        return format("X", input);
    }

    /** The label of an input point: its type followed by its index, e.g. "X3". */
    public static String format(String inputType, int inputIndex) {
        return inputType + inputIndex;
    }

    /** The labels of the outputs of the named module. */
    public static List<String> getOutputLabels(String moduleName) {
        return getOutputLabels(moduleName, isOutputInverted(moduleName));
    }

    /** The labels of the outputs of the named module or axis, for inverted outputs or not. */
    public static List<String> getOutputLabels(String name, boolean inverted) {
        AdcPlc plc = PlcManager.getPlc();
        List<String> labels = new ArrayList<String>();
        if (plc == null || name == null) {
            return labels;
        }
        for (AdcAmcModule module : plc.getAmcModules()) {
            if (name.equals(module.getModuleName()) || module.getChannelDisplayNumber(name) != 0) {
                return AdcAmcModule.AMC_INFO.GetGeneralOutputPointDescriptions();
            }
        }
        if (plc.getHsModule(name) instanceof AdcHsOutputModule) {
            for (int output = inverted ? 3 : 1; labels.size() < 4; output++) {
                labels.add("Output " + output);
            }
        }
        return labels;
    }

    /** Whether the outputs of the named module are inverted. */
    public static boolean isOutputInverted(String moduleName) {
        // No module definition or module setup marks a module's outputs as inverted.
        return false;
    }

    /** The module of the current PLC at the location if it provides user data, else null. */
    public static UserDataProvider findProvider(int group, int base, int slot) {
        AdcPlc plc = PlcManager.getPlc();
        AdcModule module = plc != null ? plc.getAdminModule(group, base, slot) : null;
        return module instanceof UserDataProvider ? (UserDataProvider) module : null;
    }
}

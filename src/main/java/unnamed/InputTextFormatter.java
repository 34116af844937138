/*
 * Texts of the high-speed and motion I/O points that instruction editors and widgets show: the
 * label of an input of a module, the output labels of a module or axis and whether its outputs are
 * inverted, and the module that provides the user data at a location. The labels come from the
 * module definitions.
 */
package unnamed;

import java.util.List;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.UserDataProvider;

public final class InputTextFormatter {

    private InputTextFormatter() {
    }

    /** The label of an input point of the named module. */
    public static String getInputText(String moduleName, int input) {
        throw new UnsupportedOperationException("gap");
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
        throw new UnsupportedOperationException("gap");
    }

    /** Whether the outputs of the named module are inverted. */
    public static boolean isOutputInverted(String moduleName) {
        throw new UnsupportedOperationException("gap");
    }

    /** The module of the current PLC at the location if it provides user data, else null. */
    public static UserDataProvider findProvider(int group, int base, int slot) {
        AdcPlc plc = PlcManager.getPlc();
        AdcModule module = plc != null ? plc.getAdminModule(group, base, slot) : null;
        return module instanceof UserDataProvider ? (UserDataProvider) module : null;
    }
}

package unnamed;

import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.ControllerSystem;

import java.awt.Component;
import java.awt.Container;
import java.util.function.Function;

/**
 * Controller selector interface.
 */
interface ControllerSelector extends DiscoveryPrompt {

    /**
     * Shows the dialog to manually edit properties of the controller.
     *
     * @param parent The parent component for the dialog.
     * @param doc The related component.
     * @param getter A function that converts the PLC to corresponding
     * {@link ControllerSystem}.
     */
    void showSystemDialog(Container parent, Component doc,
            Function<AdcPlc, ControllerSystem> getter);

    /**
     * Verifies that the given value is within the valid range.
     *
     * @param choice - the value to check.
     * @param low - the lowest valid value.
     * @param high - the highest valid value.
     * @return {@code true} if the value is in range and {@code false}
     * otherwise.
     */
    boolean isValidRange(int choice, int low, int high);

}

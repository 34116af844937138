/*
 * An EtherNet/IP message tab, refreshed as the device panel does after a message is added,
 * puts its editors' enabled state in step with the message's settings: the slot number follows
 * the routing box.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.plc.AdcEthernetIPExpMessage;
import com.renlalio.common.model.project.AdcProject;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EipMessageEditorTest {

    private static <T> List<T> find(Container container, Class<T> type, List<T> into) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                into.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, into);
            }
        }
        return into;
    }

    @Test
    void refreshedMessageTabEnablesTheSlotOnlyWithRouting() {
        AdcProject project = LadderEditTest.openEmptyProject();
        EipExplicitMessagePanel tab = new EipExplicitMessagePanel(new AdcEthernetIPExpMessage("ExpMsg1", 1));
        CheckBoxField routing = find(tab, CheckBoxField.class, new ArrayList<>()).stream()
                .filter(box -> "Enable Routing".equals(box.getText())).findFirst().orElseThrow();
        NumberField slot = find(tab, NumberField.class, new ArrayList<>()).stream()
                .filter(field -> "Slot".equals(field.getAccessibleContext().getAccessibleName())).findFirst()
                .orElseThrow();

        routing.setSelected(true);
        tab.refresh();
        assertTrue(slot.isEnabled());
        routing.setSelected(false);
        tab.refresh();
        assertFalse(slot.isEnabled());
    }
}

/*
 * The property grid of the HMI editor: each GadgetProperty row reads and writes the selected
 * gadgets' data, refuses values a gadget cannot take, keeps a locked gadget in place, the
 * multistate cell editor's text form of the states, and a state edited in the multistate popup.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.hmi.Editor;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.hmi.HMI;

import java.awt.Point;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import unnamed.GadgetPalette.GadgetType;

class GadgetPropertyTest {

    private static HmiGadget rectangle() {
        return GadgetFactory.getInstance().createGadget(new Point(10, 20), GadgetType.SHAPES_RECTANGLE);
    }

    @Test
    void rowsWriteEverySelectedGadgetAndReadTheFirst() {
        List<HmiGadget> gadgets = List.of(rectangle(), rectangle());
        GadgetProperty.WIDTH.writeValue(gadgets, null, 150);
        GadgetProperty.USER_DEF_NAME.writeValue(gadgets, null, "Tank1");
        for (HmiGadget gadget : gadgets) {
            assertEquals(150, gadget.getGadgetData().getWidth());
            assertEquals(150, gadget.getWidth());
            assertEquals("Tank1", gadget.getGadgetData().getName());
        }
        assertEquals(150, GadgetProperty.WIDTH.readValue(gadgets, null));
        assertEquals(Integer.class, GadgetProperty.WIDTH.getValueClass());
        assertEquals(String[].class, GadgetProperty.WRITE_TAGS.getValueClass());
    }

    @Test
    void aFrameOffersTheContentColorItExports() {
        HmiGadget frame = GadgetFactory.getInstance().createGadget(new Point(10, 20), GadgetType.EXTRAS_FRAME);
        assertTrue(frame.getPropertyTypes().contains(GadgetProperty.FRAME_BACKGROUND_COLOR));
        List<HmiGadget> gadgets = List.of(frame);
        GadgetProperty.FRAME_BACKGROUND_COLOR.writeValue(gadgets, null, java.awt.Color.RED.getRGB());
        // The color appendBoxPath writes as the frame's contentColor.
        assertEquals("#FF0000", frame.getGadgetData().getFrameBackgroundColorInHEX().toUpperCase());
    }

    @Test
    void renamingAPageKeepsALinkToAnotherPageWhoseNameItContains() {
        HmiGadget gadget = rectangle();
        gadget.getGadgetData().setNavigationLinks(new String[] {"Page 1"});
        gadget.replaceNavigation("Page 12", "Overview");
        assertEquals(List.of("Page 1"), List.of(gadget.getGadgetData().getNavigationLinks()));
    }

    @Test
    void valuesAGadgetCannotTakeAreRefusedAndALockedGadgetKeepsItsPlace() {
        List<HmiGadget> gadgets = List.of(rectangle());
        assertFalse(GadgetProperty.WIDTH.canAccept(gadgets, null, -5));
        assertFalse(GadgetProperty.WIDTH.canAccept(gadgets, null, "wide"));
        assertFalse(GadgetProperty.USER_DEF_NAME.canAccept(gadgets, null, " "));
        assertTrue(GadgetProperty.USER_DEF_NAME.canAccept(gadgets, null, "Tank1"));

        assertTrue(GadgetProperty.X_COORDINATE.isEditable(gadgets));
        GadgetProperty.LOCK_MOVE_RESIZE.writeValue(gadgets, null, true);
        assertFalse(GadgetProperty.X_COORDINATE.isEditable(gadgets));
        assertTrue(GadgetProperty.USER_DEF_NAME.isEditable(gadgets));
        assertFalse(GadgetProperty.THEME.isEditable(gadgets));
    }

    @Test
    void statesReadAsTextAndBackAndABadStateIsNamed() {
        Map<Integer, String> states = MultiStateEditorCellEditor.parse("1=On; 0 = Off;");
        assertEquals(Map.of(0, "Off", 1, "On"), states);
        assertEquals("0=Off; 1=On", MultiStateEditorCellEditor.format(states));
        IllegalArgumentException bad = assertThrows(IllegalArgumentException.class, () -> MultiStateEditorCellEditor.parse("0=Off; High"));
        assertTrue(bad.getMessage().endsWith("High"));
    }

    @Test
    void aStateTextEditedInTheMultiStatePopupReplacesThatState() {
        HmiGadget gadget = rectangle();
        GadgetData data = gadget.getGadgetData();
        data.getMultiStateValues().addAll(List.of(0, 1));
        data.getMultiStateLabels().addAll(List.of("Off", "On"));
        javax.swing.JTable table = (javax.swing.JTable) ((javax.swing.JScrollPane) findComponent(
                new MultiStateEditorPanel(gadget), javax.swing.JScrollPane.class)).getViewport().getView();
        table.setValueAt("Stopped", 0, 1);
        table.setValueAt("5", 1, 0);
        assertEquals(List.of("Stopped", "On"), data.getMultiStateLabels());
        assertEquals(List.of(0, 5), data.getMultiStateValues());
    }

    private static java.awt.Component findComponent(java.awt.Container parent, Class<?> type) {
        for (java.awt.Component child : parent.getComponents()) {
            java.awt.Component found = type.isInstance(child) ? child
                    : child instanceof java.awt.Container ? findComponent((java.awt.Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void aGroupedGadgetOnAnotherPageKeepsItsGroupIdWhenThisPageIsValidated() {
        HMI hmi = new HMI();
        Editor other = new Editor(1, "Page1");
        Editor active = new Editor(2, "Page2");
        hmi.addEditor(other);
        hmi.addEditor(active);
        int id = hmi.getNextAvailableGroupId();
        GadgetData lone = new GadgetData();
        lone.setGadgetGroupId(id);
        other.addGadgetData(lone);

        hmi.validateAllGroupIds(active);

        assertEquals(id, lone.getGadgetGroupId());
        assertNotEquals(id, hmi.getNextAvailableGroupId());
    }
}

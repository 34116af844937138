/*
 * The Modbus read widget shows its instruction: the slave's address, the tag list of the chosen
 * layout with the tags' names, and the status operands in the status rows. The ladder view gets
 * each function block's own widget, or a titled box for a block that has none (a timer).
 */
package com.renlalio.apps.pac.instwidget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_MRX;
import com.renlalio.common.model.instruction.AdcInst_TMR;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;
import java.awt.Container;

import org.junit.jupiter.api.Test;

class ModbusWidgetTest {

    private static List<String> texts(Container container, List<String> into) {
        for (Component child : container.getComponents()) {
            if (child instanceof JTextField && child.getParent().isVisible()) {
                into.add(((JTextField) child).getText());
            } else if (child instanceof JLabel) {
                into.add(((JLabel) child).getText());
            } else if (child instanceof Container) {
                texts((Container) child, into);
            }
        }
        return into;
    }

    @Test
    void modbusReadWidgetShowsItsInstruction() {
        AdcInst_MRX instruction = new AdcInst_MRX();
        instruction.setPortOpt(0);
        instruction.setSlaveIpAddress("127.0.0.1");
        instruction.setModbusTcpPort(502);
        instruction.setModbusAddress(1);
        instruction.setSequentialOpt(1);
        Vector<AdcDataOperand> tags = new Vector<>();
        tags.add(new AdcDataOperand(0, new AdcTag("Motor1")));
        instruction.setModbusTagnames(tags);
        instruction.setNumberOfTags(1);
        instruction.setCompleteBit(new AdcDataOperand(0, new AdcTag("Done")));

        AdcInst_MRX_Widget widget = new AdcInst_MRX_Widget();
        widget.setInstruction(instruction);
        widget.applyFontStyle(false);

        List<String> shown = texts(widget, new ArrayList<>());
        assertTrue(shown.contains("127.0.0.1:502"), shown.toString());
        assertTrue(shown.contains("1: Motor1"), shown.toString());
        assertTrue(shown.contains("Done"), shown.toString());
        // The array and string layouts are not chosen: their fields stay hidden.
        assertFalse(shown.stream().anyMatch(text -> text.contains(" - ")), shown.toString());
        assertEquals(1, shown.stream().filter("Complete"::equals).count());
    }

    @Test
    void everyFunctionBlockGetsAWidgetInTheLadderView() {
        AdcInst_MRX read = new AdcInst_MRX();
        assertTrue(InstructionWidgetFactory.createFunctionBlockWidget(read) instanceof AdcInst_MRX_Widget);
        AdcInst_TMR timer = new AdcInst_TMR();
        assertSame(timer, InstructionWidgetFactory.createFunctionBlockWidget(timer).getInstruction());
    }
}

/*
 * A function block inserted with several inputs (MAP, MREG, MINMAX) gets one input line for each
 * input its widget labels, so the widget lays out a wire for every label it draws.
 */
package com.renlalio.apps.pac.instwidget;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlalio.common.model.instruction.AdcInst_MAP;
import com.renlalio.common.model.instruction.AdcInst_MINMAX;
import com.renlalio.common.model.instruction.AdcInst_MREG;
import com.renlalio.common.model.instruction.AdcInstruction;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MultiInputWidgetTest {

    @Test
    void newBlockHasAnInputLineForEachLabelOfItsWidget() {
        Map<AdcInstruction, InstructionWidget> blocks = Map.of(
                new AdcInst_MAP(), new AdcInst_MAP_Widget(),
                new AdcInst_MREG(), new AdcInst_MREG_Widget(),
                new AdcInst_MINMAX(), new AdcInst_MINMAX_Widget());
        blocks.forEach((instruction, widget) -> {
            // As the insert hands a new instruction on to the rung.
            instruction.init();
            instruction.initNumRungs();
            widget.setInstruction(instruction);
            int rows = widget.getNumRows();
            int[] heights = new int[rows];
            Arrays.fill(heights, 30);
            widget.layoutRungs(0, heights, new int[rows], new int[rows], 0);
            assertEquals(widget.getEnableLabels().length, instruction.getNumRungs(), instruction.getInstructionName());
        });
    }
}

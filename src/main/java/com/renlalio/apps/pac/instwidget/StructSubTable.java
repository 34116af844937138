/*
 * Makes the widgets that draw an instruction in the ladder view: the function block widget of an
 * instruction is the class named after it in this package (AdcInst_MATH has AdcInst_MATH_Widget),
 * given the instruction to show.
 */
package com.renlalio.apps.pac.instwidget;

import java.lang.reflect.InvocationTargetException;

import com.renlalio.common.model.instruction.AdcInstruction;

public class StructSubTable {

    private StructSubTable() {
    }

    /** The symbol widget of an instruction drawn inline in a rung (contact, coil...). */
    public static WidgetView createInstructionWidget(AdcInstruction instruction) {
        throw new UnsupportedOperationException("gap");
    }

    /** The function block widget of the instruction, showing it. */
    public static InstructionWidget createFunctionBlockWidget(AdcInstruction instruction) {
        String widgetClass = StructSubTable.class.getPackage().getName() + "."
                + instruction.getClass().getSimpleName() + "_Widget";
        InstructionWidget widget;
        try {
            widget = (InstructionWidget) Class.forName(widgetClass).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            throw new IllegalStateException("No function block widget for " + instruction.getClass().getName(), e);
        }
        widget.setInstruction(instruction);
        return widget;
    }
}

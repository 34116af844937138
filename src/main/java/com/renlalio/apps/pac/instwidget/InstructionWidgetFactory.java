/*
 * Makes the widgets that draw an instruction in the ladder view: the function block widget of an
 * instruction is the class named after it in this package (AdcInst_MATH has AdcInst_MATH_Widget),
 * given the instruction to show, or a box titled with its name when it has none; an instruction
 * drawn inline gets its symbol widget.
 */
package com.renlalio.apps.pac.instwidget;

import java.lang.reflect.InvocationTargetException;

import com.renlalio.common.model.instruction.AdcContact;
import com.renlalio.common.model.instruction.AdcInst_OUT;
import com.renlalio.common.model.instruction.AdcInstruction;

public class InstructionWidgetFactory {

    private InstructionWidgetFactory() {
    }

    /** The symbol widget of an instruction drawn inline in a rung (contact, coil...). */
    public static WidgetView createInstructionWidget(AdcInstruction instruction) {
        AbstractInstructionWidget widget;
        try {
            // An instruction with a symbol widget of its own (END, DBN) is drawn by it.
            widget = (AbstractInstructionWidget) Class.forName(InstructionWidgetFactory.class.getPackage().getName() + "."
                    + instruction.getClass().getSimpleName() + "_Widget").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            // Other contacts are drawn as contacts, the rest as a coil that names the instruction.
            widget = instruction instanceof AdcContact ? new ContactWidget()
                    : new CoilWidget(instruction instanceof AdcInst_OUT ? "" : instruction.getInstructionName()) {
                    };
        }
        widget.setInstruction(instruction);
        return widget;
    }

    /**
     * The function block widget of the instruction, showing it; a block with no widget class of its
     * own is drawn as a box titled with the instruction's name.
     */
    public static InstructionWidget createFunctionBlockWidget(AdcInstruction instruction) {
        String widgetClass = InstructionWidgetFactory.class.getPackage().getName() + "."
                + instruction.getClass().getSimpleName() + "_Widget";
        InstructionWidget widget;
        try {
            widget = (InstructionWidget) Class.forName(widgetClass).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            // A block without a widget of its own (TMR, CNT...) is drawn as a box titled with its name.
            widget = new InstructionWidget(instruction.getInstructionName()) {
            };
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            throw new IllegalStateException("No function block widget for " + instruction.getClass().getName(), e);
        }
        widget.setInstruction(instruction);
        return widget;
    }
}

/*
 * Inserts an instruction at the editor cursor by building it and importing it through the editor's
 * transfer handler, just as a drop would. execute inspects the cell under the cursor: an empty
 * cell takes the instruction only after an empty or control element, and an NO or NC contact is
 * switched to the other kind through InsertContactAction. Other occupied cells go to
 * insertInstruction, which can configure the new instruction by calling a named method
 * reflectively with stored arguments. The constructor registers a PlcManager listener that release
 * removes.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_NC;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.Point;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.TransferHandler;

/**
 * Class implementing inserting an instruction at current position
 */
public class InsertInstructionAction extends LadderEditorAction
{
    private Class<? extends AdcInstruction> instructionClass;
    private String methodName;
    private Object methodArgs[];
    private ActionBase.ActionAdapter listener;

    /**
     * Creates instance of inserting action
     * @param instrClass what element to insert
     */
    public InsertInstructionAction(Class<? extends AdcInstruction> instrClass)
    {
        // With no method configured, insertInstruction only creates and initialises the
        // instruction.
        this(instrClass, null, (Object[])null);
    }

    /**
     * Creates instance of inserting action
     * @param instrClass what element to insert
     * @param methodName name of method to be invoked further
     * @param methodArgs arguments for the method
     */
    public InsertInstructionAction(Class<? extends AdcInstruction> instrClass, String methodName, Object... methodArgs)
    {
        instructionClass = instrClass;
        this.methodName = methodName;
        this.methodArgs = methodArgs;
        listener = new ActionBase.ActionAdapter();
        // The listener stays registered with PlcManager until release is called.
        PlcManager.addListener(listener);
    }

    @Override
    public void release()
    {
        PlcManager.removeListener(listener);
    }

    /**
     * Tries to insert element at position of cursor
     */
    @Override
    public boolean execute()
    {
        boolean success = true;
        AdcRllLadderRung rung = (AdcRllLadderRung)program.getRung(rungRow);
        if (rung != null)
        {
            // elementColumn + 1 gives back the editor column under the cursor; the element before
            // it is checked when that cell is empty.
            RllElement element = rung.getElement(elementColumn + 1);
            if (element == null)
            {
                RllElement prevElement = rung.getElement(elementColumn);
                // A non-control element to the left blocks the insert, and success stays true even
                // though nothing changes.
                if (prevElement == null || prevElement.isControlElement())
                {
                    success = insertInstruction(instructionClass, getEditor());
                }
            }
            else
            {
                AdcInstruction instruction;
                // Asking for NO on an NC contact, or for NC on an NO contact, switches the
                // existing contact instead of inserting a new one.
                if ((instruction = element.getInstruction()) instanceof AdcInst_NC && instructionClass == AdcInst_NO.class || instruction instanceof AdcInst_NO && instructionClass == AdcInst_NC.class)
                {
                    if (instruction instanceof AdcInst_NO)
                        success = (new InsertContactAction((AdcInst_NO)instruction, getEditor(), program, rungRow, elementColumn)).execute();
                    else
                    if (instruction instanceof AdcInst_NC)
                        success = (new InsertContactAction((AdcInst_NC)instruction, getEditor(), program, rungRow, elementColumn)).execute();
                }
                else
                if (instruction != null || element.getElementType() == 1 && element.getSubType() != RllElement.NEXT_UP)
                {
                    // Reached for an existing instruction, or for an element of type 1 whose
                    // subtype is not 8; any other occupied cell is left alone and reported as
                    // success.
                    success = insertInstruction(instructionClass, getEditor());
                }
            }
        }
        return success;
    }

    /**
     * Returns true only when the editor's handler is an InstructionTransferHandler that accepts and
     * imports the instruction; any exception is logged and gives false.
     */
    public boolean insertInstruction(Class<?> c, RowListView currentEditor)
    {
        boolean status = false;

        try
        {
            // A null class opens the picker dialog at the cursor, and this branch always leaves
            // status false.
            if (c == null)
            {
                Point posn = currentEditor.getCursorPoint();
                InstructionChooser dlg = new InstructionChooser();
                dlg.showAt(posn, currentEditor);
                AdcInstruction instr = dlg.getSelectedInstruction();
                if (instr != null)
                {
                    Class<?> instClass = instr.getClass();
                }
            }
            else
            {
                AdcInstruction instr;
                Object obj = null;
                // Instruction data attached to the action is used in place of a new instance of c;
                // either way, init runs before configuration.
                if (getTarget() != null && getTarget() instanceof AdcInstruction)
                    instr = (AdcInstruction)getTarget();
                else
                    instr = (AdcInstruction)c.newInstance();
                instr.init();
                if (methodName != null)
                {
                    try
                    {
                        Class args[] = new Class[methodArgs.length];
                        for (int i = 0; i < methodArgs.length; i++)
                        {
                            args[i] = methodArgs[i].getClass();
                            // boxed numbers are looked up by their primitive type
                            if (Number.class.isAssignableFrom(args[i]))
                            {
                                // For an Integer argument TYPE yields int.class, so getMethod
                                // matches a parameter declared as int rather than Integer.
                                Field pt = args[i].getField("TYPE");
                                if (pt != null)
                                    args[i] = (Class)pt.get(args[i]);
                            }
                        }

                        // getMethod finds only public methods whose parameter classes match
                        // exactly; a failed lookup or call is logged, and the unconfigured
                        // instruction is still inserted.
                        Method method = instr.getClass().getMethod(methodName, args);
                        method.invoke(instr, methodArgs);
                    }
                    catch (Exception e)
                    {
                        LegacyLogger.log(e);
                    }
                }
                InstructionTransferable aTransfer = new InstructionTransferable(instr, AdcSystem.getCurrentProject().getTagnameDictionary());
                TransferHandler trans = currentEditor.getTransferHandler();
                if (trans instanceof InstructionTransferHandler)
                {
                    DragDropTransferHandler editTrans = (DragDropTransferHandler)trans;
                    // canImport decides whether the current location accepts the instruction; a
                    // refusal shows an error dialog and leaves status false.
                    if (editTrans.canImport(currentEditor, aTransfer))
                        status = editTrans.importData(currentEditor, aTransfer);
                    else
                        Dialogs.showMessage(getEditor(), "The instruction is not allowed at this location.", "Error");
                }
            }
        }
        catch (Exception e)
        {
            LegacyLogger.log(e);
        }
        return status;
    }
}

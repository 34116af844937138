/*
 * Creates one Swing action per instruction in every InstructionCatalog category when the class
 * loads, and indexes the actions by each instruction's shortcut. A static view listener then
 * enables or disables all of them together when a document opens or closes, a CPU module is added,
 * or the port configuration changes. Each action also holds a freshly created AdcInstruction of
 * the instruction's class. One static listener list is shared by every action: any registered
 * ActionExecutedListener keeps the actions active and is notified on each refresh. performAction
 * does nothing.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.instruction.InstructionCatalog.Instruction;
import com.renlalio.common.model.plc.AdcCpuModule;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.stream.Stream;

/**
 * Handles insertion of instructions in the ladder by command.
 */

public class InstructionAction extends ActionBase 
{
    //##############################################
    static private HashMap<String,InstructionAction> actionsByShortCut = new HashMap<String,InstructionAction>();

    //##############################################
    private static javax.swing.event.EventListenerList listeners = new javax.swing.event.EventListenerList();

    //##############################################
    static
    {
        // Runs once at class load, so forInstruction finds only instructions in the catalog at
        // that time.
        Stream.of (InstructionCatalog.Category.values()).forEach (category ->
        {
            category.getInstructions().forEach (instruction ->
            {
                actionsByShortCut.put (instruction.getShortCut(), new InstructionAction (instruction));
            });
        });

        // Update the enabled state of the actions when the document, CPU module or port configuration changes
        ViewListener listener = new ViewListener()
        {
            public void viewChanged (ProjectEvents.StateEvent<?> event)
            {
                // -1 means no change, 1 means set each action from the current CPU module, and 0
                // means enable every action.
                int requestType = -1;
                Enum type = (Enum) event.getState();
                if (event instanceof ProjectEvents.DocumentEvent2 ||
                    event instanceof ProjectEvents.ModuleEvent)
                {
                    // Opening a document or adding a CPU requests a CPU check, closing a document
                    // enables all, and any other document or module action changes nothing.
                    if (type == ProjectEvents.DocumentEvent2.DocumentAction.OPENED ||
                        type == ProjectEvents.ModuleEvent.ModuleAction.CPU_ADDED)
                    {
                        requestType = 1;
                    }
                    else if (type == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED)
                    {
                        requestType = 0;
                    }
                }
                else if (event instanceof ProjectEvents.ConfigEvent)
                {
                    // A user-defined port requests a CPU check and a legacy port enables all.
                    // Other config types leave the state alone.
                    if (type == ProjectEvents.ConfigEvent.ConfigType.USER_DEFINED_PORT)
                    {
                        requestType = 1;
                    }
                    else if (type == ProjectEvents.ConfigEvent.ConfigType.LEGACY_PORT)
                    {
                        requestType = 0;
                    }
                }


                if (requestType == 1)
                {
                    // The CPU module is fetched once and reused for every action's isEnabled
                    // check.
                    AdcCpuModule cpu = PlcManager.getPlc().getCpuModule();
                    for (InstructionAction action : actionsByShortCut.values())
                    {
                        action.setEnabled (action.getInstruction().isEnabled (cpu));
                    }
                }
                else if (requestType == 0)
                {
                    for (InstructionAction action : actionsByShortCut.values())
                    {
                        action.setEnabled (true);
                    }
                }
            }
        };

        // One listener object is registered for all three event classes and tells them apart with
        // instanceof.
        EventBus.addListener (ProjectEvents.ModuleEvent.class, listener);
        EventBus.addListener (ProjectEvents.DocumentEvent2.class, listener);
        EventBus.addListener (ProjectEvents.ConfigEvent.class, listener);
    }

    //##############################################
    public static synchronized InstructionAction forInstruction (Instruction instruction)
    {
        // Returns null for an instruction whose shortcut was not in the catalog when the class
        // loaded.
        return actionsByShortCut.get (instruction.getShortCut());
    }

    //##############################################
    private Instruction instruction = null;
    private AdcInstruction adcInstruction = null;

    //##############################################
    protected InstructionAction (Instruction instruction)
    {
        super (instruction.getName(), instruction.getImage());

        setInstruction (instruction);
        // The action stores the shortcut as SHORTNAME, and its tooltip reads as the name followed
        // by the shortcut in brackets.
        putValue ("SHORTNAME", instruction.getShortCut());
        putValue (javax.swing.Action.SHORT_DESCRIPTION,
            instruction.getName() + "  (" + instruction.getShortCut() + ")");
        // The shortcut is put in the display name only for instructions that have a symbol icon.
        if (instruction.hasSymbolIcon())
            setName (instruction.getName() + "  (" + instruction.getShortCut() + ")");

        setSelectable (false);
    }

    //##############################################
    public void performAction (ActionEvent event)
    {

    }

    //##############################################
    public Instruction getInstruction ()
    {
        return instruction;
    }

    //##############################################
    public void setInstruction (Instruction value)
    {
        instruction = value;

        // instruction is set before the try, so it stays set even when creating the instance
        // fails. A failure is only logged, and adcInstruction keeps its previous value, which is
        // null for a new action.
        try
        {
            adcInstruction = (AdcInstruction) (value.getInstructionClass().newInstance());
            adcInstruction.init();
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    //##############################################
    public AdcInstruction getAdcInstruction()
    {
        return adcInstruction;
    }

    //##############################################
    public static void addListener (ActionExecutedListener listener)
    {
        listeners.add (ActionExecutedListener.class, listener);
    }

    //##############################################
    public static void removeListener (ActionExecutedListener listener)
    {
        listeners.remove (ActionExecutedListener.class, listener);
    }

    //##############################################
    public boolean isActive()
    {
        // An action counts as active while any ActionExecutedListener is registered, even if the
        // superclass reports it inactive.
        return super.isActive() || listeners.getListenerCount() != 0;
    }

    //##############################################
    protected void refresh()
    {
        // The superclass refresh runs first, so listeners are notified only after it has finished.
        super.refresh();
        notifyListeners (listeners);
    }
}

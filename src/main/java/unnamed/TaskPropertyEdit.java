/*
 * Records a change to one or more task properties and applies it by reflection, so that undo and
 * redo can push either value set back onto the task. The constructor reads each property's current
 * value through its "get" plus property-name getter into oldValues, and applyValues writes a map
 * back through the matching "set" setter. When the task name really changes on a task whose scan
 * option is 4, the constructor also looks up the callers of the old name, and every later apply
 * renames those calls. Each applied property posts an item event, so that views refresh after each
 * setter call.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_CALL;
import com.renlalio.common.model.project.AdcTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TaskPropertyEdit extends ProjectEdit
{
    AdcTask task;
    /**
     * Filled only by the constructor, keyed like newValues; a property whose getter throws is left
     * out, so undo does not set it.
     */
    HashMap<String, Object> oldValues;
    HashMap<String, ? extends Object> newValues;
    /**
     * Stays null unless the rename condition held at construction; it maps each calling task to
     * its call instructions, for applyValues to rename.
     */
    Map<AdcTask, List<AdcInst_CALL>> otherTasks;
    
    public TaskPropertyEdit(AdcTask task, HashMap<String, ? extends Object> newValues)
    {
        this.task = task;
        this.oldValues = new HashMap<String, Object>();
        this.newValues = newValues;
    
        Class<? extends AdcTask> cls = this.task.getClass();
        for (String property : this.newValues.keySet())
        {
            try
            {
                // Null class and argument arrays select and call the no-argument getter; for
                // example, the key "TaskName" calls getTaskName().
                Object obj = cls.getMethod("get" + property, (Class[]) null).invoke(this.task, (Object[]) null);
                
                this.oldValues.put(property, obj);
                
                // Callers are looked up under the old name, and only when the new name differs, so
                // an unchanged name leaves otherTasks null.
                if (property.equals("TaskName")
                        && task.getScanOption() == 4
                        && !obj.equals(newValues.get(property)))
                {
                    this.otherTasks = SafeRunner.findCallers((String)obj);
                }
            }
            catch (Exception ex)
            {
                LegacyLogger.log(ex);
            }
        }
    }

   
    @Override
    public void undo()
    { 
        // Old values go back before the base class undo runs, so the task already holds its
        // restored state when that step runs.
        applyValues(oldValues);
        super.undo(); 
    } 

    @Override
    public void redo()
    { 
        applyValues(newValues);
        super.redo();
    }

    public String getPresentationName()
    { 
        return ResourceLoader.getString(
                "apps/uilabels/AdcUndoEdits",
            "EDIT_TASK");
    }   
    
    private void applyValues(HashMap<String, ? extends Object> values)
    {
        // Single-element arrays are reused for every property as the setter's argument and its
        // parameter type.
        Object value[] = new Object[1];
        Class[] argTypes = new Class[1];
        
        Iterator<String> it = values.keySet().iterator();
        for (String property; it.hasNext();)
        {
            property = it.next();
            value[0] = values.get(property);
            // getMethod matches parameter types exactly, so boxed values are mapped to primitive
            // types (an Integer looks up setX(int)); other values need a setter declared with
            // their exact runtime class, and a null value looks up an AdcDataOperand parameter.
            if (value[0] instanceof Integer)
                argTypes[0] = int.class;
            else if (value[0] instanceof Long)
                argTypes[0] = long.class;
            else if (value[0] instanceof Boolean)
                argTypes[0] = boolean.class;
            else if (value[0] instanceof Character)
                argTypes[0] = char.class;
            else if (value[0] != null)
                argTypes[0] = value[0].getClass();
            else
                argTypes[0] = AdcDataOperand.class;
            try {
                task.getClass().getMethod("set" + property, argTypes).invoke(task, value);
            } catch (Exception ex) {
                LegacyLogger.log(ex);
                continue;
            }
            
            if (property.equals("TaskName")){ 
                EventBus.post(new ProjectEvents.ItemEvent2(task, ProjectEvents.ItemEvent2.ItemAction.RENAMED));
                
                if (otherTasks != null)
                {
                    // The name being applied is passed on, so an undo points the callers' calls
                    // back at the old name and a redo points them at the new one.
                    SafeRunner.renameCalls((String)value[0], otherTasks);
                    for (AdcTask task: otherTasks.keySet())
                        EventBus.post(new ProjectEvents.ItemEvent2(task, ProjectEvents.ItemEvent2.ItemAction.EDITED));
                }
            } else if (property.equals("ScanOption")) {            
                EventBus.post(new ProjectEvents.ItemEvent2(task, ProjectEvents.ItemEvent2.ItemAction.SCAN_STATE));
            } else { 
                EventBus.post(new ProjectEvents.ItemEvent2(task, ProjectEvents.ItemEvent2.ItemAction.EDITED));
            }   
        }
    }
}

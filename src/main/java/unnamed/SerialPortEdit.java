/*
 * Records and reapplies a batch of property changes on a serial port for undo and redo. The
 * constructor snapshots the values returned by the port's own declared getters. Undo writes that
 * snapshot back through the matching setters, and redo writes the caller's new-value map the same
 * way. When the batch contains a "Name" key, both directions swap the old and new palette entries
 * in the module refresher and rename the instructions that refer to the port by custom name. The
 * edit must be built before the port changes, because the snapshot reads live values.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcSerialPort;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.ProjectEvents.ValidationEvent2;
import unnamed.ProjectEvents.ValidationEvent2.ValidationAspect;

public class SerialPortEdit extends PlcStateEdit
{
    private AdcSerialPort serialPort;
    /**
     * Pre-edit values keyed by the text after "get" in each getter name; for example, getName() is
     * stored under "Name".
     */
    private HashMap<String, Object> portProperties;
    private HashMap<String, Object> newProperties;
    /**
     * Module-refresher entry under the old name; it is null unless the batch renames the port.
     */
    private PaletteItem originalEntry;
    /**
     * Entry under the new name that carries the old entry's value.
     */
    private PaletteItem newEntry;
    private List<CustomNameInstruction> customNameInstructions;

    /**
     * An undoable editor for serial port properties edits than can change a port's TAG name
     * @param serialPort The serial port to edit
     * @param newProperties The property values the serial port is to be changed to, keyed by property name.
     */
    public SerialPortEdit(AdcSerialPort serialPort, HashMap<String, Object> newProperties)
    {
        this.serialPort = serialPort;
        this.newProperties = newProperties;

        this.portProperties = new HashMap<String, Object>();
        //Store the original properties so that we can undo
        Method[] methods = this.serialPort.getClass().getDeclaredMethods();
        int index;
        Object value;
        String stringMethod;
        // Only methods declared by the runtime class are scanned, in no fixed order. A getter that
        // needs arguments throws, and the empty catch leaves its key out.
        for (int i = 0; i < methods.length; i++)
        {
            stringMethod = methods[i].getName();
            index = stringMethod.indexOf("get");
            if (index > -1)
            {
                try
                {
                    value = methods[i].invoke(this.serialPort, (Object[])null);
                    this.portProperties.put(stringMethod.substring(index+3), value);
                } catch (Exception e) {
                }
            }
        }

        //Track Name change
        if (newProperties.containsKey("Name"))
        {
            // Names are looked up in the module refresher, not the tag refresher, using the
            // pre-edit name from the snapshot.
            originalEntry = ProjectManager.getModuleRefresher().findItem((String)this.portProperties.get("Name"));
            newEntry = new PaletteItem((String)this.newProperties.get("Name"), originalEntry.getData());
            
            //Track instructions that use this item by custom name
            customNameInstructions = 
                    project.getCustomNameInstructions(Arrays.asList(new IdentifiablePart[] { serialPort })).get(serialPort);
        }
    }

    @Override
    public void undo()
    {
        try
        {
            //Get the methods of the object via reflection and check for a set method, then set to the original value
            //if the original property is found
            Method[] methods = this.serialPort.getClass().getDeclaredMethods();

            Object[] args = new Object[1];
            String stringMethod;
            int index;
            // A setter runs only when the text after its "set" is a snapshot key. Any exception
            // aborts the rest of undo, including super.undo(), and is only logged.
            for (int i = 0; i < methods.length; i++)
            {
                stringMethod = methods[i].getName();
                index = stringMethod.indexOf("set");
                if (index > -1)
                {
                    stringMethod = stringMethod.substring(index+3);
                    if (this.portProperties.containsKey(stringMethod))
                    {
                        args[0] = this.portProperties.get(stringMethod);
                        methods[i].invoke(this.serialPort, args);
                    }
                }
            }
            
            // Undo tag refresh
            if (originalEntry != null)
            {
                // Both refresher steps sit inside the null check, so an edit without a rename
                // never touches the refresher.
                ModuleRefresher refresher = ProjectManager.getModuleRefresher();
                refresher.removeItem(newEntry);
                refresher.addItem(originalEntry);
                
                // Custom name instructions may need to be refreshed
                if (customNameInstructions != null && !customNameInstructions.isEmpty())
                {
                    // The lambda reads originalEntry when each instruction is updated, so every
                    // instruction receives the pre-edit name.
                    customNameInstructions.forEach(
                            ins -> ins.setCustomName(serialPort, originalEntry.getName()));
                    
                    // Notify the view that we have fixed the tags
                    EventBus.post(new ValidationEvent2(this, ValidationAspect.VALIDATED));
                }
            }
            super.undo();
        } catch (Exception e) {
            LegacyLogger.log(e);
        }
    }

    @Override
    public void redo()
    {
        try
        {
            Method[] methods = this.serialPort.getClass().getDeclaredMethods();

            Object[] args = new Object[1];
            String stringMethod;
            int index;
            for (int i = 0; i < methods.length; i++)
            {
                stringMethod = methods[i].getName();
                index = stringMethod.indexOf("set");
                if (index > -1)
                {
                    stringMethod = stringMethod.substring(index+3);
                    // Keys without a matching declared setter are ignored. Each value is passed as
                    // the setter's single argument.
                    if (this.newProperties.containsKey(stringMethod))
                    {
                        args[0] = this.newProperties.get(stringMethod);
                        methods[i].invoke(this.serialPort, args);
                    }
                }
            }
            
            // Update the tags for this port
            if (newEntry != null)
            {
                ModuleRefresher refresher = ProjectManager.getModuleRefresher();
                // The new entry replaces the old one, mirroring undo.
                refresher.removeItem(originalEntry);
                refresher.addItem(newEntry);
                
                // Custom name instructions may need to be refreshed
                if (customNameInstructions != null && !customNameInstructions.isEmpty())
                {
                    // Instructions always take the new name here; the legacy-mode empty name used
                    // by the Ethernet edit has no counterpart.
                    customNameInstructions.forEach(
                            ins -> ins.setCustomName(serialPort, newEntry.getName()));
                    
                    // Notify the view that we have fixed the tags
                    EventBus.post(new ValidationEvent2(this, ValidationAspect.VALIDATED));
                }
            }
            // Reached only when every setter and refresher step succeeded.
            super.redo();
        } catch (Exception e) {
            LegacyLogger.log(e);
        }
    }

    @Override
    public String getPresentationName()
    {
        // The label is looked up under a fixed key in the undo-edits bundle.
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "CONFIG_SERIAL_PORT");
    }
}

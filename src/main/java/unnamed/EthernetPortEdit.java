/*
 * Records and reapplies a batch of property changes on an Ethernet port so they can be undone and
 * redone. The constructor snapshots every value returned by the port's own declared getters, keyed
 * by the text after "get". Undo writes that snapshot back through the matching setters, and redo
 * writes the caller's new-value map the same way. When the batch renames the port, the constructor
 * also captures the old and new tag palette entries and the instructions that name the port; undo
 * and redo swap the entries and reset those names. A config-mode change makes both directions post
 * a ConfigEvent, and the edit must be built before the port is changed, since the snapshot reads
 * live values.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcEthernetPort;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.ProjectEvents.ConfigEvent;
import unnamed.ProjectEvents.ConfigEvent.ConfigType;
import unnamed.ProjectEvents.ValidationEvent2;
import unnamed.ProjectEvents.ValidationEvent2.ValidationAspect;

public class EthernetPortEdit extends PlcStateEdit
{
    private AdcEthernetPort port;
    /**
     * Snapshot of the port's values at construction, keyed the same way as the new-property map;
     * for example, getName() is stored under "Name".
     */
    private HashMap<String, Object> portProperties;
    /**
     * Values that redo applies. A key takes effect only if it equals the text after "set" in one
     * of the port's declared setter names.
     */
    private HashMap<String, Object> newProperties;
    /**
     * Tag entry under the old name, found in the tag refresher; it stays null when the batch has
     * no "Name" key.
     */
    private PaletteItem originalEntry;
    /**
     * Entry under the new name, built from the old entry's value, so only the name differs between
     * the two.
     */
    private PaletteItem newEntry;
    private List<CustomNameInstruction> customNameInstructions;
    /**
     * True whenever the batch contains a "ConfigModeEnum" key, whatever value it maps to.
     */
    private boolean configModeChanged;
    /**
     * True only when the requested mode is the legacy-settings constant. An absent key yields
     * null, so this is false.
     */
    private boolean legacyConfigSettings;

    /**
     * An undoable editor for port properties edits than can change a port's TAG name
     * @param port The port to edit
     * @param newProperties The property values the port is to be changed to, keyed by property name.
     */
    public EthernetPortEdit(AdcEthernetPort port, HashMap<String, Object> newProperties)
    {
        this.port = port;
        this.newProperties = newProperties;

        this.portProperties = new HashMap<String, Object>();
        //Store the original properties so that we can undo
        Method[] methods = this.port.getClass().getDeclaredMethods();
        int index;
        Object value;
        String stringMethod;
        // getDeclaredMethods returns only methods declared by the runtime class, in no fixed
        // order, so inherited getters are not captured. A name matches if "get" appears anywhere
        // in it, and the key is whatever follows the first occurrence. A getter that needs
        // arguments throws when invoked with none, and the empty catch leaves its key out of the
        // snapshot.
        for (int i = 0; i < methods.length; i++)
        {
            stringMethod = methods[i].getName();
            index = stringMethod.indexOf("get");
            if (index > -1)
            {
                try
                {
                    value = methods[i].invoke(this.port, (Object[])null);
                    this.portProperties.put(stringMethod.substring(index+3), value);
                } catch (Exception e) {
                }
            }
        }

        //Track ConfigMode change
        configModeChanged = newProperties.containsKey("ConfigModeEnum");
        legacyConfigSettings = this.newProperties.get("ConfigModeEnum") == AdcEthernetPort.ConfigurationMode.LEGACY_CONFIG_SETTINGS;

        //Track Name change
        if (newProperties.containsKey("Name"))
        {
            // The lookup uses the pre-edit name read from the snapshot just taken, which is why
            // the snapshot has to be built first.
            originalEntry = ProjectManager.getModuleRefresher().findItem((String)this.portProperties.get("Name"));
            newEntry = new PaletteItem((String)this.newProperties.get("Name"), originalEntry.getData());
            
            //Track instructions that use this item by custom name
            customNameInstructions = 
                    project.getCustomNameInstructions(Arrays.asList(new IdentifiablePart[] { port })).get(port);
        }
    }

    @Override
    public void undo()
    {
        try
        {
            //Get the methods of the object via reflection and check for a set method, then set to the original value
            //if the original property is found
            Method[] methods = this.port.getClass().getDeclaredMethods();

            Object[] newObject = new Object[1];
            String stringMethod;
            int index;
            // Setters are matched like the getters in the constructor: the text after "set" must
            // be a snapshot key, so setName restores "Name". Each setter gets the stored value as
            // its single argument. An exception from any setter ends the whole undo at the outer
            // catch, which skips the tag, event and super.undo steps; the exception is only
            // logged.
            for (int i = 0; i < methods.length; i++)
            {
                stringMethod = methods[i].getName();
                index = stringMethod.indexOf("set");
                if (index > -1)
                {
                    stringMethod = stringMethod.substring(index+3);
                    if (this.portProperties.containsKey(stringMethod))
                    {
                        newObject[0] = this.portProperties.get(stringMethod);
                        methods[i].invoke(this.port, newObject);
                    }
                }
            }
            
            // Undo tag refresh
            ProjectManager.getModuleRefresher().removeItem(newEntry);
            // With no rename there is no old entry, so restoring it and resetting custom names are
            // both skipped.
            if (originalEntry != null)
            {
                ProjectManager.getModuleRefresher().addItem(originalEntry);
                
                // Custom name instructions may need to be refreshed
                if (customNameInstructions != null && !customNameInstructions.isEmpty())
                {
                    // Every instruction gets back the pre-edit tag name, bound to this port.
                    String oldName = originalEntry.getName();
                    customNameInstructions.forEach(ins -> ins.setCustomName(port, oldName));
                    
                    // Notify the view that we have fixed the tags
                    EventBus.post(new ValidationEvent2(this, ValidationAspect.VALIDATED));
                }
            }

            // Notify the view of the ConfigurationMode change
            if (configModeChanged)
            {
                // The event type follows the mode just restored from the snapshot.
                EventBus.post(new ConfigEvent(port, 
                        this.portProperties.get("ConfigModeEnum") == AdcEthernetPort.ConfigurationMode.LEGACY_CONFIG_SETTINGS ?
                                ConfigType.LEGACY_PORT :
                                ConfigType.USER_DEFINED_PORT));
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
            Method[] methods = this.port.getClass().getDeclaredMethods();

            Object[] newObject = new Object[1];
            String stringMethod;
            int index;
            for (int i = 0; i < methods.length; i++)
            {
                stringMethod = methods[i].getName();
                index = stringMethod.indexOf("set");
                // Matching works as in undo, but values come from the new-property map; keys
                // without a matching declared setter are ignored.
                if (index > -1)
                {
                    stringMethod = stringMethod.substring(index+3);
                    if (this.newProperties.containsKey(stringMethod))
                    {
                        newObject[0] = this.newProperties.get(stringMethod);
                        methods[i].invoke(this.port, newObject);
                    }
                }
            }
            
            // Update the tags for this port
            TagRefresher refresher = ProjectManager.getModuleRefresher();
            // The old entry is dropped before the new one is added, which reverses the order used
            // in undo.
            refresher.removeItem(originalEntry);
            if (newEntry != null)
            {
                refresher.addItem(newEntry);
                
                // Custom name instructions may need to be refreshed
                if (customNameInstructions != null && !customNameInstructions.isEmpty())
                {
                    // When the legacy-settings mode was requested, instructions get an empty
                    // custom name instead of the new tag name.
                    String newName = legacyConfigSettings ?
                            "" :
                            newEntry.getName();
                    customNameInstructions.forEach(ins -> ins.setCustomName(port, newName));
                    
                    // Notify the view that we have fixed the tags
                    EventBus.post(new ValidationEvent2(this, ValidationAspect.VALIDATED));
                }
            }
            
            // Notify the view of the ConfigurationMode change
            if (configModeChanged)
            {
                EventBus.post(new ConfigEvent(port, 
                        legacyConfigSettings ?
                                ConfigType.LEGACY_PORT :
                                ConfigType.USER_DEFINED_PORT));
            }
            // The base redo is reached only if every setter and refresher step above finished
            // without an exception.
            super.redo();
        } catch (Exception e) {
            LegacyLogger.log(e);
        }
    }

    @Override
    public String getPresentationName()
    {
        // The label is looked up under a fixed key in the undo-edits resource bundle.
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "CONFIG_ETH_PORT");
    }
}

/*
 * Records and reapplies property changes on a portable media port for undo and redo, with no tag
 * or name handling. The constructor snapshots the values returned by the port's own declared
 * getters. Undo writes them back through the matching setters, and redo writes the caller's
 * new-value map the same way.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcSdPort;
import com.renlalio.common.model.plc.PortableMediaPort;

import java.lang.reflect.Method;
import java.util.HashMap;

public class MediaPortEdit extends PlcStateEdit
{
    /**
     * Assigned from the constructor's USB-port argument, so that argument type is assignable to
     * this field's type.
     */
    private PortableMediaPort mediaPort;
    private HashMap<String, Object> portProperties;
    private HashMap<String, Object> newProperties;


    /**
     * An undoable editor for {@link PortableMediaPort} properties edits.
     * @param mediaPort The port to edit
     * @param newProperties The property values the port is to be changed to, keyed by property name.
     */
    public MediaPortEdit(AdcSdPort mediaPort, HashMap<String, Object> newProperties)
    {
        this.mediaPort = mediaPort;
        this.newProperties = newProperties;

        this.portProperties = new HashMap<String, Object>();
        //Store the original properties so that we can undo
        Method[] methods;
        String stringMethod;
        int index;
        // A single try wraps the whole scan, so a getter that throws, such as one needing
        // arguments, stops the snapshot at that point. Values already stored remain, and the
        // exception is logged.
        try
        {
            methods = this.mediaPort.getClass().getDeclaredMethods();
            for (int i = 0; i < methods.length; i++)
            {
                stringMethod = methods[i].getName();
                index = stringMethod.indexOf("get");
                if (index > -1)
                {
                    // The key is the text after the first "get" in the method name; for example,
                    // getName() is stored under "Name".
                    this.portProperties.put(stringMethod.substring(index+3), methods[i].invoke(this.mediaPort, (Object[])null));
                }
            }
        } catch (Exception e) {
            LegacyLogger.log(e);
        }
    }

    @Override
    public void undo()
    {
        try
        {
            Method[] methods = this.mediaPort.getClass().getDeclaredMethods();

            Object[] newObject = new Object[1];
            String stringMethod;
            int index;
            // Each setter whose suffix is a snapshot key receives the stored value. An exception
            // stops the loop and skips super.undo().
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
                        methods[i].invoke(this.mediaPort, newObject);
                    }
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
            Method[] methods = this.mediaPort.getClass().getDeclaredMethods();

            Object[] newObject = new Object[1];
            String stringMethod;
            int index;
            // Same matching as undo, fed from the new-property map; keys without a declared setter
            // are ignored.
            for (int i = 0; i < methods.length; i++)
            {
                stringMethod = methods[i].getName();
                index = stringMethod.indexOf("set");
                if (index > -1)
                {
                    stringMethod = stringMethod.substring(index+3);
                    if (this.newProperties.containsKey(stringMethod))
                    {
                        newObject[0] = this.newProperties.get(stringMethod);
                        methods[i].invoke(this.mediaPort, newObject);
                    }
                }
            }
            super.redo();
        } catch (Exception e) {
            LegacyLogger.log(e);
        }
    }

    @Override
    public String getPresentationName()
    {
        // Unlike the other port edits, this label is a literal string rather than a resource
        // lookup.
        return "Edit Portable Media Port";
    }
}

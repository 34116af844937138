/*
 * Edits configuration properties of a custom protocol client's target object through reflection.
 * The constructor saves each property's current value by calling its getter. undo writes the saved
 * values and redo writes the new ones. Integer values go through a primitive int setter. Other
 * values release the tag references of the old value before setting, then adjust the new value's
 * references. When DeviceName is among the properties, the custom-name instructions for the client
 * are renamed too, then validation and script-change events are published.
 */
package unnamed;

import com.renlalio.common.model.EditableModel;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.plc.AdcCustomProtocolClient;
import com.renlalio.common.model.plc.AdcModule;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.ProjectEvents.ScriptChangeEvent;
import unnamed.ProjectEvents.ScriptChangeEvent.ScriptChangeKind;
import unnamed.ProjectEvents.ValidationEvent2;
import unnamed.ProjectEvents.ValidationEvent2.ValidationAspect;

public class CustomProtocolEdit extends PlcStateEdit {

	private AdcCustomProtocolClient client;
	private HashMap<String,Object> oldValues;
	private EditableModel target;
	/**
	 * Set only when DeviceName is being edited, and may still be null if no instructions are found
	 * for the client.
	 */
	private List<CustomNameInstruction> customNameInstructions;
	private HashMap<String,Object> newValues;

	public CustomProtocolEdit(AdcModule module, EditableModel target, HashMap<String,Object> values) {
		super();
		client = (AdcCustomProtocolClient)module;
		this.target = target;
		oldValues = new HashMap<String,Object>();
		newValues = values;
		Object obj;
		Method getMthd;
		Class<?> cls = this.target.getClass();
		for (String propName : newValues.keySet()) {
			try {
				// Null argument arrays mean a no-argument getter and call.
				getMthd = cls.getMethod("get" + propName, (Class[])null);
				obj = getMthd.invoke(this.target, (Object[])null);
				oldValues.put(propName, obj);
			} catch (Exception e) {LegacyLogger.log(e);}
		}
		if (newValues.containsKey("DeviceName")) {
			// The module is passed as an IdentifiablePart, and the result map is looked up with
			// the same object cast to the client type.
			customNameInstructions = project.getCustomNameInstructions(Arrays.asList((IdentifiablePart)module)).get(client);
		}
	}

	@Override
	public void undo() {
		Iterator<String> iter = oldValues.keySet().iterator();
		Object[] value = new Object[1];
		Class<?>[] type = new Class<?>[1];
		Class<?> cls = this.target.getClass();
		while (iter.hasNext()) {
			Method getMthd = null;
			String propName = iter.next();
			value[0] = oldValues.get(propName);
			// Integer values always use the primitive int setter and skip the getter, so no tag
			// references are released for them.
			if (value[0] instanceof Integer) {
				type[0] = Integer.TYPE;
			} else {
				try {
					getMthd = cls.getMethod("get" + propName);
					type[0] = getMthd.getReturnType();
				} catch (Exception e) {
					getMthd = null;
					type[0] = null;
				}
			}
			try {
				// Primitive types are set directly. Reference types read the current value first
				// so its tag references can be released before it is replaced.
				if (type[0].isPrimitive()) {
					Method setMthd = cls.getMethod("set" + propName, type);
					setMthd.invoke(this.target, value);
				} else {
					Object oldRef = getMthd.invoke(this.target, (Object[])null);
					new ReleaseTagRefEdit().dispatchToTags(oldRef);

					Method setMthd = cls.getMethod("set" + propName, type);
					setMthd.invoke(this.target, value);

					// Runs after the setter, so the references of the value just installed are the
					// ones adjusted.
					new TagRefAdjuster().dispatchToTags(value[0]);
				}
			} catch (Exception e) {LegacyLogger.log(e);}
		}
		if (customNameInstructions != null && !customNameInstructions.isEmpty()) {
			// Restores the device name saved at construction onto every instruction that referred
			// to the client.
			String oldName = (String)oldValues.get("DeviceName");
			customNameInstructions.forEach(instr -> instr.setCustomName(client, oldName));
			EventBus.post(new ValidationEvent2(this, ValidationAspect.VALIDATED));
		}
		EventBus.post(new ScriptChangeEvent(client, ScriptChangeKind.EDITED));
		super.undo();
	}

	@Override
	public void redo() {
		Iterator<String> iter = newValues.keySet().iterator();
		Object[] value = new Object[1];
		Class<?>[] type = new Class<?>[1];
		Class<?> cls = this.target.getClass();
		while (iter.hasNext()) {
			Method getMthd = null;
			String propName = iter.next();
			value[0] = newValues.get(propName);
			if (value[0] instanceof Integer) {
				type[0] = Integer.TYPE;
			} else {
				try {
					getMthd = cls.getMethod("get" + propName);
					type[0] = getMthd.getReturnType();
				} catch (Exception e) {
					getMthd = null;
					type[0] = null;
				}
			}
			try {
				if (type[0].isPrimitive()) {
					Method setMthd = cls.getMethod("set" + propName, type);
					setMthd.invoke(this.target, value);
				} else {
					Object oldRef = getMthd.invoke(this.target, (Object[])null);
					new ReleaseTagRefEdit().dispatchToTags(oldRef);

					Method setMthd = cls.getMethod("set" + propName, type);
					setMthd.invoke(this.target, value);

					new TagRefAdjuster().dispatchToTags(value[0]);
				}
			} catch (Exception e) {LegacyLogger.log(e);}
		}
		if (customNameInstructions != null && !customNameInstructions.isEmpty()) {
			// On redo the instructions receive the new device name from newValues.
			String oldName = (String)newValues.get("DeviceName");
			customNameInstructions.forEach(instr -> instr.setCustomName(client, oldName));
			EventBus.post(new ValidationEvent2(this, ValidationAspect.VALIDATED));
		}
		EventBus.post(new ScriptChangeEvent(client, ScriptChangeKind.EDITED));
		super.redo();
	}

	@Override
	public String getPresentationName() {
		return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "EDIT_MODULE");
	}
}

/*
 * Turns reflective property changes on one rung instruction into a single undoable edit. The
 * constructor saves the current value of each key in the new-value map. Undo replays
 * originalValues and redo replays newValues, each key in the same order: detach loop, counter or
 * timer bookkeeping; release the old tag reference; call the setter; register the new tag
 * reference; reattach the bookkeeping; post validation for sequence instructions. Afterwards both
 * rebuild the row editor's column layout and rows, and only an edit with changes refreshes tags
 * and calls the superclass.
 */
package unnamed;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.instruction.AdcInst_CNT;
import com.renlalio.common.model.instruction.AdcInst_FOR;
import com.renlalio.common.model.instruction.AdcInst_SGCNT;
import com.renlalio.common.model.instruction.AdcInst_SGJMP;
import com.renlalio.common.model.instruction.AdcInst_SGRST;
import com.renlalio.common.model.instruction.AdcInst_TMR;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllLadderRung;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InstructionEdit extends RungEdit {

	ModelObject instruction;
	HashMap<String, Object> originalValues = new HashMap<>();
	HashMap<String, Object> newValues;
	int lineNumber;

	public InstructionEdit(ModelObject inst, HashMap<String, Object> hm, AdcRllLadderRung rung, int line) {
		super(rung);
		instruction = inst;
		newValues = hm;
		lineNumber = line;

		Class<?> theClass = instruction.getClass();
		for (String key : newValues.keySet()) {
			Method getter;
			try {
				// A missing getter is logged and its key is left out of originalValues, so undo
				// skips that property while redo still applies it.
				getter = theClass.getMethod("get" + key, (Class[]) null);
				originalValues.put(key, getter.invoke(instruction, (Object[]) null));
			} catch (Exception e) {
				LegacyLogger.log(e);
			}
		}
	}
	
    @Override
    public boolean isSignificant() {
        // A null or empty change map marks the edit as not significant.
        return newValues != null && !newValues.isEmpty();
    }

	@Override
	public void undo() {
		Iterator<String> i = originalValues.keySet().iterator();
		String key;
		Object[] value = new Object[1];
		Class<?>[] valueClass = new Class<?>[1];

		Class<?> theClass = instruction.getClass();
		while (i.hasNext()) {
			key = i.next();
			value[0] = originalValues.get(key);
			try {
				//get return value
				Method getter;
				getter = theClass.getMethod("get" + key);
				Class<?> getRetType = getter.getReturnType();
				valueClass[0] = getRetType;

				// For FOR instructions a LoopName change first removes the current name from the
				// project loop map; other instructions release their counter or timer registration
				// when CurrentValue changes.
				if (instruction instanceof AdcInst_FOR) {
					if (key.equals("LoopName")) {
						String loopName = ((AdcInst_FOR)instruction).getLoopName();
						Map<String, AdcInstruction> loopMap = ProjectManager.getLoopMap();

						if (loopName != null && loopName.length() > 0) {
							loopMap.remove(loopName);
						}
					}
				}
				else {
					releaseCurrentValue(key, instruction);
				}

				// A null value for a primitive-typed property is skipped because the setter could
				// not accept it, while object-typed properties are set even to null.
				if (!getRetType.isPrimitive() || (value[0] != null)) {
					// Read before the setter so the outgoing value's tag reference can be
					// released.
					Object refTag = getter.invoke(instruction, (Object[]) null);
					ReleaseTagRefEdit releaseRefTagEdit = new ReleaseTagRefEdit();
					releaseRefTagEdit.dispatchToTags(refTag);

					Method setter = theClass.getMethod("set" + key, valueClass);
					setter.invoke(instruction, value);

					TagRefAdjuster tagRefAdjuster = new TagRefAdjuster();
					tagRefAdjuster.dispatchToTags(value[0]);
				}

				if (instruction instanceof AdcInst_FOR) {
					if (key.equals("LoopName")) {
						String loopName = ((AdcInst_FOR)instruction).getLoopName();
						Map<String, AdcInstruction> loopMap = ProjectManager.getLoopMap();

						// The new loop name is registered only if it is non-empty and not already
						// in the map, so an existing entry under that name is kept.
						if ((loopName != null) && loopName.length() > 0 && !loopMap.containsKey(loopName)) {
							loopMap.put(loopName, (AdcInstruction)instruction);
						}
					}
				}
				else {
					// Mirrors releaseCurrentValue, registering the counter or timer again once its
					// CurrentValue has been set.
					restoreCurrentValue(key, instruction);
				}

				//validate sequence instruction: SGJMP SGRST
				validateSequenceInstruction();

			} catch (Exception e) {
				LegacyLogger.log(e);
			}
		}

		//recalc column count
		LadderScrollPane rowEditor = findEditor();
		// The column count and rows are rebuilt once, after all keys are applied, so the view
		// reflects the final property values.
		RowListView rowEditorView = rowEditor.getModel();
		rowEditorView.getTableModel().updateColumnCount();
		rowEditorView.getModel().refreshRows();

    	// The tag refresh and super.undo run only when the edit carried changes; with an empty map
    	// undo only redraws the rows.
    	if (newValues.size() > 0) {
        	final TagRegistry tagRegistry = TagRegistry.getInstance();
        	tagRegistry.refresh();
        	super.undo();
    	}
	}

	@Override
	public void redo() {

		// Mirrors undo key for key but reads newValues, so keys whose getter failed in the
		// constructor are still applied here.
		Iterator<String> i = newValues.keySet().iterator();
		String key;
		Object[] value = new Object[1];
		Class<?>[] valueClass = new Class<?>[1];

		Class<?> theClass = instruction.getClass();
		while (i.hasNext()) {
			key = i.next();
			value[0] = newValues.get(key);
			try {
				//get return value
				Method getter;
				getter = theClass.getMethod("get" + key);
				Class<?> getRetType = getter.getReturnType();
				valueClass[0] = getRetType;

				if (instruction instanceof AdcInst_FOR) {
					if (key.equals("LoopName")) {
						String loopName = ((AdcInst_FOR)instruction).getLoopName();
						Map<String, AdcInstruction> loopMap = ProjectManager.getLoopMap();

						if (loopName != null && loopName.length() > 0) {
							loopMap.remove(loopName);
						}
					}
				}
				else {
					releaseCurrentValue(key, instruction);
				}

				if (!getRetType.isPrimitive() || (value[0] != null)) {
					Object refTag = getter.invoke(instruction, (Object[]) null);
					ReleaseTagRefEdit releaseRefTagEdit = new ReleaseTagRefEdit();
					releaseRefTagEdit.dispatchToTags(refTag);

					// A decimal number field gives a Double, which a float property takes as a float
					if (getRetType == float.class && value[0] instanceof Number)
						value[0] = ((Number) value[0]).floatValue();
					Method setter = theClass.getMethod("set" + key, valueClass);
					setter.invoke(instruction, value);

					TagRefAdjuster tagRefAdjuster = new TagRefAdjuster();
					tagRefAdjuster.dispatchToTags(value[0]);
				}

				if (instruction instanceof AdcInst_FOR) {
					if (key.equals("LoopName")) {
						String loopName = ((AdcInst_FOR)instruction).getLoopName();
						Map<String, AdcInstruction> loopMap = ProjectManager.getLoopMap();

						if ((loopName != null) && loopName.length() > 0 && !loopMap.containsKey(loopName)) {
							loopMap.put(loopName, (AdcInstruction)instruction);
						}
					}
				}
				else {
					restoreCurrentValue(key, instruction);
				}

				//validate sequence instruction: SGJMP SGRST
				validateSequenceInstruction();

			} catch (Exception e) {
				LegacyLogger.log(e);
			}
		}

		//recalc column count
		LadderScrollPane rowEditor = findEditor();
		RowListView rowEditorView = rowEditor.getModel();
		rowEditorView.getTableModel().updateColumnCount();
		rowEditorView.getModel().refreshRows();

    	// Same guard as undo: an empty change map skips the tag refresh and super.redo.
    	if (newValues.size() > 0) {
        	final TagRegistry tagRegistry = TagRegistry.getInstance();
        	tagRegistry.refresh();
        	super.redo();
    	}
	}

	@Override
	public String getPresentationName() {
		return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "EDIT_INST");
	}
	
	/**
	 * Only the CurrentValue key matters: CNT and SGCNT instructions release a counter and TMR
	 * instructions a timer through ProjectManager, and every other type or key is a no-op.
	 */
	private void releaseCurrentValue(String key, ModelObject instruction) {
		if (key.equals("CurrentValue")) {
			if (instruction instanceof AdcInst_CNT || instruction instanceof AdcInst_SGCNT) {
				ProjectManager.releaseCounter((AdcInstruction)instruction);
			}
			else if (instruction instanceof AdcInst_TMR) {
				ProjectManager.releaseTimer((AdcInstruction)instruction);
			}
		}
	}
	
	private void restoreCurrentValue(String key, ModelObject instruction) {
		if (key.equals("CurrentValue")) {
			if (instruction instanceof AdcInst_CNT || instruction instanceof AdcInst_SGCNT) {
				ProjectManager.restoreCounter((AdcInstruction)instruction);
			}
			else if (instruction instanceof AdcInst_TMR) {
				ProjectManager.restoreTimer((AdcInstruction)instruction);
			}
		}
	}
	
	/**
	 * Runs once per applied key, so an SGJMP or SGRST edit with several keys posts several
	 * VALIDATED editor events.
	 */
	private void validateSequenceInstruction() {
		if (instruction instanceof AdcInst_SGJMP || instruction instanceof AdcInst_SGRST) {
			EventBus.post(new ProjectEvents.EditorEvent(null, ProjectEvents.EditorEvent.EditorAction.VALIDATED));
		}
	}

}

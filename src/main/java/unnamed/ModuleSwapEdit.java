/*
 * Undoable edit that swaps two modules between a slot in one base group's first chassis and a slot
 * in another's, or within the same group. The constructor records each side's group, chassis,
 * module, slot and location, plus a move listener for each module. redo rewrites the tags of both
 * modules for their new places, tells the listeners true, deletes and re-adds the modules
 * crosswise, relinks them and posts module events. undo runs the same steps toward the original
 * places and tells the listeners false.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.StackableChassis;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ModuleSwapEdit extends ModuleEditBase
{
  private AdcBaseGroup groupA;
  private StackableChassis chassisA;
  private AdcModule moduleA;
  private int slotA;
  private AdcBaseGroup groupB;
  private StackableChassis chassisB;
  private AdcModule moduleB;
  private int slotB;
  private List<Consumer<Boolean>> listeners;
  private AdcModuleKey.Location locationA;
  private AdcModuleKey.Location locationB;
  
  public ModuleSwapEdit(AdcBaseGroup group1, int slot1, AdcBaseGroup group2, int slot2, Map<IdentifiablePart, List<CustomNameInstruction>> customNames)
  {
    super(customNames);
    this.groupA = group1;
    // Only chassis 0 of each group is used.
    this.chassisA = ((StackableChassis)group1.getChassis(0));
    this.moduleA = this.chassisA.getAdminModule(slot1);
    this.slotA = slot1;
    this.groupB = group2;
    this.chassisB = ((StackableChassis)group2.getChassis(0));
    this.moduleB = this.chassisB.getAdminModule(slot2);
    this.slotB = slot2;
    // Each listener is bound to a module and the group it moves to: moduleA to group2, moduleB to
    // group1.
    this.listeners = Arrays.asList(new Consumer[] { verifyAction(this.moduleA, group2), verifyAction(this.moduleB, group1) });
    this.locationA = new AdcModuleKey.Location(group1.getGroupNumber(), slot1);
    this.locationB = new AdcModuleKey.Location(group2.getGroupNumber(), slot2);
  }
  
  @Override
  public void undo()
  {
    // moduleA's tags are read into a map before any tag is rewritten.
    Map tagMap = toTagMap(this.chassisA.getTags(this.moduleA, this.tagNameDictionary));
    // On undo, moduleB's tags go back to groupB and slotB, and moduleA's to groupA and slotA.
    applyTagsFromList(this.moduleB, this.groupB.getGroupNumber(), this.slotB, this.chassisB.getTags(this.moduleB, this.tagNameDictionary));
    applyTags(this.moduleA, tagMap, this.groupA.getGroupNumber(), this.slotA);
    this.listeners.forEach(listener -> listener.accept(Boolean.valueOf(false)));
    // Delete the higher slot first so the lower slot index stays valid
    if (this.slotA > this.slotB)
    {
      this.chassisA.deleteModule(this.slotA);
      this.chassisB.deleteModule(this.slotB);
      this.chassisB.addModule(this.slotB, this.moduleB);
      this.chassisA.addModule(this.slotA, this.moduleA);
    }
    else
    {
      // Here slotA is at most slotB, so chassisB's slot is deleted first; the original modules are
      // then put back where they started.
      this.chassisB.deleteModule(this.slotB);
      this.chassisA.deleteModule(this.slotA);
      this.chassisA.addModule(this.slotA, this.moduleA);
      this.chassisB.addModule(this.slotB, this.moduleB);
    }
    // The two locations are passed in the reverse order of redo.
    relinkModules(null, this.locationB, this.moduleA, this.locationA, this.moduleB);
    // Two groups get an IDENTIFIED event each; a swap inside one group posts a single EDITED
    // event.
    if (this.groupA != this.groupB)
    {
      EventBus.post(new ProjectEvents.ModuleEvent(this.groupB, this.locationB, this.moduleB, ProjectEvents.ModuleEvent.ModuleAction.IDENTIFIED));
      EventBus.post(new ProjectEvents.ModuleEvent(this.groupA, this.locationA, this.moduleA, ProjectEvents.ModuleEvent.ModuleAction.IDENTIFIED));
    }
    else
    {
      EventBus.post(new ProjectEvents.ModuleEvent(this.groupA, this.locationA, this.moduleA, ProjectEvents.ModuleEvent.ModuleAction.EDITED));
    }
    super.undo();
  }
  
  @Override
  public void redo()
  {
    Map tagMap = toTagMap(this.chassisA.getTags(this.moduleA, this.tagNameDictionary));
    // On redo, moduleB's tags are rewritten for groupA and slotA, and moduleA's for groupB and
    // slotB.
    applyTagsFromList(this.moduleB, this.groupA.getGroupNumber(), this.slotA, this.chassisB.getTags(this.moduleB, this.tagNameDictionary));
    applyTags(this.moduleA, tagMap, this.groupB.getGroupNumber(), this.slotB);
    this.listeners.forEach(listener -> listener.accept(Boolean.valueOf(true)));
    if (this.slotA > this.slotB)
    {
      this.chassisA.deleteModule(this.slotA);
      this.chassisB.deleteModule(this.slotB);
      // The same slot order as undo is used, but each module is added to the other side's chassis.
      this.chassisB.addModule(this.slotB, this.moduleA);
      this.chassisA.addModule(this.slotA, this.moduleB);
    }
    else
    {
      this.chassisB.deleteModule(this.slotB);
      this.chassisA.deleteModule(this.slotA);
      this.chassisA.addModule(this.slotA, this.moduleB);
      this.chassisB.addModule(this.slotB, this.moduleA);
    }
    relinkModules(null, this.locationA, this.moduleA, this.locationB, this.moduleB);
    if (this.groupA != this.groupB)
    {
      EventBus.post(new ProjectEvents.ModuleEvent(this.groupA, this.locationA, this.moduleA, ProjectEvents.ModuleEvent.ModuleAction.IDENTIFIED));
      EventBus.post(new ProjectEvents.ModuleEvent(this.groupB, this.locationB, this.moduleB, ProjectEvents.ModuleEvent.ModuleAction.IDENTIFIED));
    }
    else
    {
      EventBus.post(new ProjectEvents.ModuleEvent(this.groupB, this.locationB, this.moduleB, ProjectEvents.ModuleEvent.ModuleAction.EDITED));
    }
    super.redo();
  }
  
  @Override
  public String getPresentationName()
  {
    // All three labels name chassisA only; undo reads "Unswap".
    return labelFor("Swap", this.chassisA);
  }
  
  @Override
  public String getUndoPresentationName()
  {
    return labelFor("Unswap", this.chassisA);
  }
  
  @Override
  public String getRedoPresentationName()
  {
    return labelFor("Swap", this.chassisA);
  }
}

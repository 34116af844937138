/*
 * Provides shared steps for undoable chassis edits in base groups. These steps move a chassis
 * within or between groups, swap two chassis, and replace a chassis while keeping its modules.
 * Moves and swaps change the groups, post base group events, and then pass parallel from and to
 * group/base lists to updateTagAddresses. That method rewrites the I/O addresses and custom names
 * for every module now at each destination.
 */
package unnamed;

import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.ModelObject.IdentifiableModule;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcIoComponent;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcSlot;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagSystemId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for moving chassis around within the rack.
 */
public abstract class ChassisMoveEdit extends PlcStateEdit {
  protected AdcBaseGroup group;
  protected int baseIndex;
  protected AdcBaseChassis chassis;
  // custom name instructions, collected once and reused for all moved modules
  private Map<IdentifiablePart, List<CustomNameInstruction>> customNameInstructions;

  protected ChassisMoveEdit() {
  }

  protected ChassisMoveEdit(AdcBaseGroup group, int baseIndex, AdcBaseChassis chassis) {
    this.group = group;
    this.baseIndex = baseIndex;
    this.chassis = chassis;
  }

  /**
   * Builds diff pairs that map base startBase+k to endBase+k within this group. For example,
   * startBase 2, endBase 5 and diff 2 give the pairs 2→5 and 3→6. Modules are read at the
   * destination bases, so the chassis must already be there.
   */
  protected void renumberChassis(int startBase, int endBase, int diff) {
    ArrayList<Integer> fromG = new ArrayList<>();
    ArrayList<Integer> fromB = new ArrayList<>();
    ArrayList<Integer> toG = new ArrayList<>();
    ArrayList<Integer> toB = new ArrayList<>();

    int gn = group.getGroupNumber();
    for (int i = 0; i < diff; i++) {
      fromG.add(gn);
      fromB.add(startBase);
      toG.add(gn);
      toB.add(endBase);
      startBase++;
      endBase++;
    }
    updateTagAddresses(fromG, fromB, toG, toB);
  }

  protected void moveChassisBetweenGroups(AdcBaseChassis chassis1, AdcBaseGroup group1, AdcBaseChassis chassis2, AdcBaseGroup group2) {
    int fromGroup = group1.getGroupNumber();
    int fromBase = chassis1.getBaseNumber();
    int toGroup = group2.getGroupNumber();
    int toBase = chassis2.getBaseNumber();
    int i;

    int chassisBefore = 0;
    int chassisAfter = 0;

    // The shift counts are taken before the move, because the move renumbers the bases. Between
    // groups, a source group whose last base is 4 with fromBase 1 gives chassisBefore 3. Within
    // one group, moving base 2 to 5 gives chassisBefore 3, and moving 5 to 2 gives chassisAfter 2.
    if (fromGroup != toGroup) {
      chassisBefore = 0;
      for (i = fromBase + 1; i <= group1.getChassis().lastElement().getBaseNumber(); i++) {
        chassisBefore++;
      }
      chassisAfter = 0;
      for (i = toBase + 1; i <= group2.getChassis().lastElement().getBaseNumber(); i++) {
        chassisAfter++;
      }
    } else {
      if (toBase > fromBase) {
        chassisBefore = toBase - fromBase;
      } else {
        chassisAfter = fromBase - toBase - 1;
      }
    }

    group1.moveBaseChassis(chassis1, group2, chassis2);
    group2.addModuleCounts(chassis1);
    group1.removeModuleCounts(chassis1);
    EventBus.post(new ProjectEvents.BaseGroupEvent(group1));
    EventBus.post(new ProjectEvents.BaseGroupEvent(group2));

    ArrayList<Integer> fromG = new ArrayList<>();
    ArrayList<Integer> fromB = new ArrayList<>();
    ArrayList<Integer> toG = new ArrayList<>();
    ArrayList<Integer> toB = new ArrayList<>();
    int n;

    // Each chassis that followed the source slides down one base, mapped from i to i - 1.
    for (n = 0, i = fromBase + 1; n < chassisBefore; n++, i++) {
      fromG.add(fromGroup);
      fromB.add(i);
      toG.add(fromGroup);
      toB.add(i - 1);
    }
    // base number of the moved chassis after the move
    int newBase = chassis1.getBaseNumber();
    fromG.add(fromGroup);
    fromB.add(fromBase);
    toG.add(toGroup);
    toB.add(newBase);
    // Each chassis from the new position onward moves up one base, mapped from i to i + 1.
    for (n = 0, i = newBase; n < chassisAfter; n++, i++) {
      fromG.add(toGroup);
      fromB.add(i);
      toG.add(toGroup);
      toB.add(i + 1);
    }
    updateTagAddresses(fromG, fromB, toG, toB);
  }

  protected void swapChassisPositions(int[] groupNumbers, int[] baseNumbers) {

    AdcBaseGroup group1 = plc.getBaseGroup(groupNumbers[0]);
    AdcBaseChassis chassis1 = group1.getBaseChassis(baseNumbers[0]);

    AdcBaseGroup group2 = plc.getBaseGroup(groupNumbers[1]);
    AdcBaseChassis chassis2 = group2.getBaseChassis(baseNumbers[1]);

    group1.swapBaseChassis(chassis1, group2, chassis2);
    group1.removeModuleCounts(chassis1);
    group1.addModuleCounts(chassis2);
    group2.removeModuleCounts(chassis2);
    group2.addModuleCounts(chassis1);
    EventBus.post(new ProjectEvents.BaseGroupEvent(group1));
    EventBus.post(new ProjectEvents.BaseGroupEvent(group2));

    // After the swap, the chassis that was at the second position sits at the first, and the
    // reverse. The two pairs therefore map each old location to the other one.
    updateTagAddresses(Arrays.asList(groupNumbers[1], groupNumbers[0]), Arrays.asList(baseNumbers[1], baseNumbers[0]),
        Arrays.asList(groupNumbers[0], groupNumbers[1]), Arrays.asList(baseNumbers[0], baseNumbers[1]));
  }

  /**
   * Modules in slots that both chassis have move across together with their oper module id. Slots
   * beyond the new chassis' slot count stay on the old chassis and have their module counts
   * decremented. For example, going from 8 slots to 4 moves slots 0 to 3 and decrements slots 4 to
   * 7.
   */
  protected void replaceBaseChassis(AdcBaseChassis oldChassis, AdcBaseChassis newChassis) {
    int maxSlot = Math.min(oldChassis.getNumSlots(), newChassis.getNumSlots());
    int i;

    for (i = 0; i < maxSlot; i++) {
      AdcModule mod = oldChassis.getAdminModule(i);
      if (mod != null) {
        int subtype = oldChassis.getOperModuleId(i);
        oldChassis.setAdminModule(i, null);
        oldChassis.setOperModuleId(i, 0);
        
        newChassis.setAdminModule(i, mod);
        newChassis.setOperModuleId(i, subtype);
      }
    }
    group.removeBaseChassis(baseIndex);
    group.setBaseChassis(baseIndex, newChassis);
    // The loop continues from maxSlot, so it covers only the slots the new chassis lacks.
    for (; i < oldChassis.getNumSlots(); i++) {
      plc.decModuleCount(oldChassis.getAdminModule(i), group);
    }
    EventBus.post(new ProjectEvents.BaseGroupEvent(group));
  }

  /**
   * Entry i of the four lists maps one chassis from fromGroups[i]/fromBases[i] to
   * toGroups[i]/toBases[i].
   */
  private void updateTagAddresses(List<Integer> fromGroups, List<Integer> fromBases, List<Integer> toGroups, List<Integer> toBases) {
    List<AdcTag> oldTags = new ArrayList<>();
    List<String> oldTagNames = new ArrayList<>();
    List<String> oldIoAddresses = new ArrayList<>();
    List<Integer> tagIndexes = new ArrayList<>();
    // collect the custom name instructions only if not done yet
    boolean createCNI = (customNameInstructions == null);
    Map<int[][], IdentifiableModule> modulesWithCustomName = new HashMap<>();
    TagNameDictionary tnd = project.getTagnameDictionary();

    int i, max = fromGroups.size();
    for (i = 0; i < max; i++) {
      int fromG = fromGroups.get(i);
      int fromB = fromBases.get(i);
      int toG = toGroups.get(i);
      int toB = toBases.get(i);
      for (AdcSlot slot : plc.getBaseGroup(toG).getBaseChassis(toB).getSlots()) {
        String oldIoAdd;
        int slot_num = slot.getSlotNumber();
        AdcModule mod = slot.getAdminModule();
        if (mod != null) {
          for (AdcIoComponent e : mod.getIoComponents()) {
            oldIoAdd = e.getRefName();
            // find the tag by its old I/O address

            AdcTag tag = tnd.findTagByIoAddress(oldIoAdd);
            String tagName = tag.getTagName();
            oldTags.add(tag);
            oldTagNames.add(tagName);
            oldIoAddresses.add(oldIoAdd);
            tagIndexes.add(project.findTagIndex(tag));
            AdcTagSystemId sysId = tag.getTagSystemId();
            // The new system id keeps the prefix and channel and replaces group and base with the
            // destination. The slot number stays the same.
            sysId.setId(sysId.getPrefix(), toG, toB, slot_num, sysId.getChannel());
            String newIoAdd = sysId.getSysId();
            tag.basicSetIOAddress(newIoAdd);

            e.setRefName(newIoAdd);

            // Only tags still named after their I/O address are renamed. Tags with any other name
            // keep it.
            if (tagName.equals(oldIoAdd)) {
              tag.basicSetTagName(newIoAdd);
            }
          }
          if (mod instanceof IdentifiableModule) {
            // createCNI is fixed for the whole call. On the first call every identifiable module
            // adds its instructions to the map, and later calls reuse that stored map unchanged.
            if (createCNI) {
              if (customNameInstructions == null) {
                customNameInstructions = new HashMap<>();
              }
              customNameInstructions.putAll(project.getCustomNameInstructions((IdentifiableModule)mod));
            }
            // Array keys compare by identity, so each module gets its own entry. The second pass
            // below runs only after all addresses are rewritten, and maps each module from its old
            // location to its new one.
            modulesWithCustomName.put(new int[][]{{fromG, fromB, slot_num}, {toG, toB, slot_num}}, (IdentifiableModule)mod);
            ((IdentifiableModule)mod).applyCustomNames(project, true, null, null, customNameInstructions);
          }
        }
      }
    }

    // update the custom names of the moved modules from their old to their new location
    modulesWithCustomName.forEach((f, m) -> {
      m.applyCustomNames(project, false, f[0], f[1], customNameInstructions);
    });

    if (customNameInstructions != null && !customNameInstructions.isEmpty()) {
      EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
    }

    // This is called once after all pairs are processed, so the dictionary receives every
    // re-addressed tag in one batch.
    tnd.updateTagEntries(oldTags, oldTagNames, oldIoAddresses, oldIoAddresses, tagIndexes);
  }
}

/*
 * Undoable edit that changes a remote base group's number and keeps tag addresses, tag names and
 * tag-name macros in line with it. The constructor records the old and new numbers, every I/O
 * component on the group's chassis and the custom-name instructions of its identifiable parts.
 * redo and undo then take the same steps in opposite directions: renumber the tags, set the group
 * number, update the macros slot by slot, post an EDITED BaseGroupChangeEvent, and then defer to
 * PlcStateEdit. The I/O component list is captured only once, while the macro loops walk the
 * chassis as they are at the time of each call.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiableModule;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcIoComponent;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcRemoteBaseGroup;
import com.renlalio.common.model.plc.AdcSlot;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagSystemId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ProjectEvents.BaseGroupChangeEvent;
import unnamed.ProjectEvents.BaseGroupChangeEvent.BaseGroupChangeKind;

class RemoteBaseRenumberEdit extends PlcStateEdit
{
   private AdcRemoteBaseGroup _remoteBaseGroup;
   private int oldGroupNumber;
   private int newGroupNumber;
   /**
    * Captured at construction and reused in both directions.
    */
   private List<AdcIoComponent> ioComponents;
   private Map<IdentifiablePart,List<CustomNameInstruction>> customNameInstructions = new HashMap<>();

   RemoteBaseRenumberEdit( AdcRemoteBaseGroup remoteBaseGroup, int newRemoteBaseNum)
   {
      // Make sure we store the remote base unit (group) we're editing, along with the old
      // and new remote base unit number (group index) the RBU will have when the edit is
      // redone/undone.
      _remoteBaseGroup = remoteBaseGroup;
      // Read before anything changes, so undo restores the number the group had when the edit was
      // created.
      oldGroupNumber = remoteBaseGroup.getGroupNumber();
      newGroupNumber = newRemoteBaseNum;

      // Collect the I/O components and identifiable parts of every module
      // on the remote base in this group, so they can be renumbered on redo/undo.
      ioComponents = new ArrayList<AdcIoComponent>();
      List<IdentifiablePart> identifiables = new ArrayList<>();
      for( AdcBaseChassis chassis : remoteBaseGroup.getChassis() )
      {
         for( AdcSlot slot : chassis.getSlots() )
         {
            // A null module adds no I/O components, and instanceof is false for null, so empty
            // slots add nothing to either list.
            AdcModule module = slot.getAdminModule();
            if( module != null )
            {
               ioComponents.addAll( module.getIoComponents() );
            }
            if (module instanceof IdentifiableModule) {
               identifiables.addAll( ((IdentifiableModule)module).getIdentifiableParts() );
            }
         }
      }

      customNameInstructions = project.getCustomNameInstructions(identifiables);
   }

   /**
    * For each component, the tag found under its current reference name is taken out of the
    * dictionary. Its system id is rebuilt with groupNum in place of the group, while prefix, base,
    * slot and channel are kept, and the tag is re-added at its former index under the new address.
    */
   private void renumberTags(List<AdcIoComponent> comps, int groupNum)
   {
      AdcProject prj = AppContext.getCurrentProject();
      TagNameDictionary dictionary = prj.getTagnameDictionary();

      // Renumber all the I/O component tags on the remote base unit
      for( AdcIoComponent ioComp : comps )
      {
         String oldRefName = ioComp.getRefName();
         AdcTag tag = dictionary.findTag( oldRefName );

         // Remove the tag and re-add it with a new name.
         Integer tagIndex = prj.findTagIndex(tag);
         dictionary.removeTag(tag);

         // Change the group number in the TSID and rename the I/O address.
         AdcTagSystemId id = tag.getTagSystemId();
         id.setId(id.getPrefix(), groupNum, id.getBase(), id.getSlot(), id.getChannel() );
         String newRefName = id.getSysId();
         tag.basicSetIOAddress( newRefName );

         // If the tag's name was originally created from the I/O address, rename it
         if (tag.getTagName().equals(oldRefName))
            tag.basicSetTagName( newRefName );

         // Now reflect the new name in the I/O component.
         ioComp.setRefName( newRefName );
         dictionary.addTag(tag, tagIndex);
      }
   }

   @Override
   public void redo()
   {
      // Renumber the tags of all I/O components on this group, assigning the
      // new group number as the group number during re-add.
      renumberTags( ioComponents, newGroupNumber );

      _remoteBaseGroup.setGroupNumber(newGroupNumber);

      //update any tag name macros
      for( AdcBaseChassis chassis : _remoteBaseGroup.getChassis() )
      {
         int baseNum = chassis.getBaseNumber();
         for( AdcSlot slot : chassis.getSlots() )
         {
            AdcModule module = slot.getAdminModule();

            if (module instanceof IdentifiableModule) {
               int slotNum = slot.getSlotNumber();

               IdentifiableModule idModule = (IdentifiableModule) module;

               // Macros move from the old to the new group, base and slot triple; base and slot
               // are the same on both sides because only the group changes.
               idModule.applyCustomNames(project, true, new int[] {oldGroupNumber, baseNum, slotNum},
                     new int[] {newGroupNumber, baseNum, slotNum}, customNameInstructions);
            }
         }
      }

      // Listeners are told only after all model changes are complete, before the base class redo
      // runs.
      EventBus.post(new BaseGroupChangeEvent(_remoteBaseGroup, BaseGroupChangeKind.EDITED));

      super.redo();
   }

   @Override
   public void undo()
   {
      // Renumber the tags of all I/O components on this group, assigning the
      // old group number as the group number during re-add.
      renumberTags( ioComponents, oldGroupNumber );

      _remoteBaseGroup.setGroupNumber(oldGroupNumber);

      // Reset any tag name macros that were changed in redo()
      for( AdcBaseChassis chassis : _remoteBaseGroup.getChassis() )
      {
         int baseNum = chassis.getBaseNumber();
         for( AdcSlot slot : chassis.getSlots() )
         {
            AdcModule module = slot.getAdminModule();

            if (module instanceof IdentifiableModule) {
               int slotNum = slot.getSlotNumber();

               IdentifiableModule idModule = (IdentifiableModule) module;

               // Mirror of redo, with the two triples swapped.
               idModule.applyCustomNames(project, true, new int[] {newGroupNumber, baseNum, slotNum},
                     new int[] {oldGroupNumber, baseNum, slotNum}, customNameInstructions);
            }
         }
      }

      EventBus.post(new BaseGroupChangeEvent(_remoteBaseGroup, BaseGroupChangeKind.EDITED));

      super.undo();
   }
}

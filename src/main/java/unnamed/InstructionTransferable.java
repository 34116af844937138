/*
 * Packages a single AdcInstruction for clipboard or drag transfer under the INST flavor. The
 * constructor gathers the instruction's user structures and their tags from the given dictionary
 * into an InstructionTransferData, and TransferableData stores that object as the payload. On
 * request, the data object rebuilds a dictionary from those structure tags and exposes the
 * instruction as its only tag host.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.InstructionHost;
import com.renlalio.common.model.structures.Structure;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagList;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InstructionTransferable extends TransferableData {

    public InstructionTransferable(AdcInstruction host, TagNameDictionary dictionary) {
        // The two-argument form always marks the transfer as new.
        this(host, dictionary, true);
    }
    
    public InstructionTransferable(AdcInstruction host, TagNameDictionary dictionary, boolean isNew) {
        // The structure-to-tags map is computed here from the dictionary passed in, and only that
        // map is kept, not the dictionary.
        super(new InstructionTransferData(host, host.getUserStructures(dictionary), isNew), TransferFlavor.FlavorKind.INST);
    }
    
    @Override
    public String toString() {
        try {
            // Reads the payload back through the INST flavor. Any failure, such as a missing
            // flavor or an empty host list, yields an empty string instead of an exception.
            InstructionTransferData tagList = (InstructionTransferData)(TransferFlavor.FlavorKind.INST.getData(this));
            AdcInstruction ins = tagList.getTagHosts().get(0);
            return "AdcInstructionTransferable - class is " + ins.getClass() + " tagname is " + ins.getTagName() + " and comment is " + ins.getComment();
        } catch (Exception ex) {
            return "";
        } 
    }

    public static class InstructionTransferData implements InstructionHost<AdcInstruction> {
        private AdcInstruction instruction;
        private Map<Structure, Set<AdcTag>> structureTags = new HashMap<>();
        private boolean newFlag;
        InstructionTransferData(AdcInstruction instruction, Map<Structure, Set<AdcTag>> structureTags, boolean isNew) {
            this.instruction = instruction;
            // The field holds the caller's reference, so initNumRungs acts on the caller's
            // instance.
            this.instruction.initNumRungs();
            this.structureTags = structureTags;
            this.newFlag = isNew;
        }

        @Override
        public AdcTagList getTagList() {
            return getDictionary().getTagList();
        }

        @Override
        public TagNameDictionary getDictionary() {
            // A fresh dictionary is built from structureTags on every call, and getTagList goes
            // through this method, so each call repeats the work.
            return createDictionary(structureTags);
        }

        @Override
        public Collection<? extends Structure> getStructures() {
            return structureTags.keySet();
        }

        @Override
        public Set<AdcTag> getStructureTags() {
            return collectStructureTags(structureTags);
        }

        @Override
        public List<AdcInstruction> getTagHosts() {
            // Arrays.asList gives a fixed-size one-element list, so callers cannot add hosts to it
            // or remove hosts from it.
            return Arrays.asList(instruction);
        }

        public boolean isNew() {
            return newFlag;
        }

    }
}

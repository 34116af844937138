/*
 * Packages a group of instructions, keyed by rung and then by an inner index, for transfer under
 * the INSTS flavor. The constructor merges every instruction's user structures into one
 * structure-to-tags map. InstructionsTransferData then copies the nested maps into sorted ones, so
 * hosts come out in rung order and inner-index order.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.InstructionHost;
import com.renlalio.common.model.structures.Structure;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagList;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class InstructionsTransferable extends TransferableData {
    public InstructionsTransferable(Map<Integer, ? extends Map<Integer, AdcInstruction>> instructions, TagNameDictionary dictionary) {
        // Collectors.toMap resolves a repeated structure with the merge lambda. The lambda adds
        // the later tag set into the earlier one and returns the earlier set either way. For
        // example, instruction A giving S to {t1} and instruction B giving S to {t2} yield S to
        // {t1, t2}, held in A's set.
        super(new InstructionsTransferData(instructions, instructions.values().stream()
                .flatMap(rungIns -> rungIns.values().stream())
                .flatMap(ins -> ins.getUserStructures(dictionary).entrySet().stream())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (existing, added) -> existing.addAll(added) ? existing : existing))
            ), TransferFlavor.FlavorKind.INSTS);
        insertType = 0;
    }
    
    /**
     * insertType is never changed from 0 here and is read only by toString.
     */
    private int insertType = 0;
    
    @Override
    public String toString() {
        try {
            // Any failure while reading the payload yields an empty string rather than an
            // exception.
            InstructionsTransferData tagList = (InstructionsTransferData)(TransferFlavor.FlavorKind.INSTS.getData(this));
            return "AdcInstsTransferable - class is " + tagList.getClass() + " insert type is " + insertType;
        } catch (Exception ex) {
            return "";
        } 
    }

    public static class InstructionsTransferData implements InstructionHost<AdcInstruction> {
        private SortedMap<Integer, SortedMap<Integer, AdcInstruction>> instructionsByRung = new TreeMap<>();
        private Map<Structure, Set<AdcTag>> structureTags = new HashMap<>();

        private InstructionsTransferData(Map<Integer, ? extends Map<Integer, AdcInstruction>> instructionsByRung, Map<Structure, Set<AdcTag>> structureTags) {
            this.structureTags = structureTags;
            // Each inner map is copied into a TreeMap, so both levels iterate in ascending key
            // order whatever map types the caller used. For example, rungs 5 and 2 come back as 2
            // then 5.
            for(Integer rung : instructionsByRung.keySet()) {
                SortedMap<Integer, AdcInstruction> rungIns = new TreeMap<>();
                Map<Integer, AdcInstruction> oldRungIns = instructionsByRung.get(rung);
                for (Integer i : oldRungIns.keySet()) {
                    rungIns.put(i, oldRungIns.get(i));
                }
                this.instructionsByRung.put(rung, rungIns);
            }            
        }

        public SortedMap<Integer, SortedMap<Integer, AdcInstruction>> getInstructionsByRung() {
            // Returns the internal sorted map itself, so changes made through it show up in
            // getTagHosts.
            return instructionsByRung;
        }
         
        @Override
        public AdcTagList getTagList() {
            return getDictionary().getTagList();
        }

        @Override
        public TagNameDictionary getDictionary() {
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
            // Flattens rung by rung, each rung in inner-key order. Rung 1 with keys {0, 3} and
            // rung 2 with key {1} give the instructions at (1,0), (1,3) and (2,1).
            return instructionsByRung.values().stream()
                    .flatMap(rungIns -> rungIns.values().stream())
                    .collect(Collectors.toList());
        }
    }
}

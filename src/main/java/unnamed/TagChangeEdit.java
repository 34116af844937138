/*
 * Undoable replacement of the tags that operand members refer to. The constructor asks tagOwner
 * for each replacement and keeps the operand member, old tag and new tag in three lists at the
 * same index. Undo and redo write one side of those pairs back into the operands, optionally
 * bracketed by TagUtils.resolveOperandTags calls, then notify tagOwner.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcConstTag;

import java.util.ArrayList;
import java.util.List;

public class TagChangeEdit extends ProjectEdit {

    /**
     * Set only when at least one member got a different tag; an edit with no real change reports
     * itself as not significant.
     */
    private boolean significant = false;
    private TagNameDictionary tagMap = AppContext.getTagDictionary();

    private ArrayList<AdcDataOperand> operands = new ArrayList<AdcDataOperand>();
    private ArrayList<AdcAbstractTag> oldTags = new ArrayList<AdcAbstractTag>();
    private ArrayList<AdcAbstractTag> newTags = new ArrayList<AdcAbstractTag>();
    private TagTreeEntry<?> tagOwner = null;
    /**
     * Defaults to true through the shorter constructor.
     */
    private boolean notifyOwner = false;


    public TagChangeEdit(
        TagTreeEntry<?> tagOwner, com.renlalio.common.model.ModelHome home, List<AdcDataOperand> operands,
        AdcAbstractTag newRoot, String oldMemName,
        String newMemName, boolean cleanupMod) {
        this(tagOwner, home, operands, newRoot, oldMemName, newMemName, cleanupMod, true);
    }

    public TagChangeEdit(
        TagTreeEntry<?> tagOwner, com.renlalio.common.model.ModelHome home, List<AdcDataOperand> operands,
        AdcAbstractTag newRoot, String oldMemName,
        String newMemName, boolean cleanupMod, boolean notifyOwner) {

        super();
        this.tagOwner = tagOwner;
        this.notifyOwner = notifyOwner;

        for (AdcDataOperand operand : operands) {
            if (operand == null || !operand.containsTag()) {
                continue;
            }

            for (AdcDataOperand opMember : operand.getMembers(AdcAbstractTag.class)) {

                AdcAbstractTag oldTag = opMember.getTag() ;

                //If there aren't any compatible datatype, then we don't want to keep this.
                if (!oldTag.isDataTypeCompatible(newRoot, false)) {
                    continue;
                }

                // If either member name is null, the whole tag is replaced; a member is renamed
                // only when both names are given.
                AdcAbstractTag newTag = (oldMemName == null || newMemName == null)
                    ? this.tagOwner.replaceTagOf(oldTag, newRoot)
                    : this.tagOwner.replaceTagMember(oldTag, oldMemName, newRoot, newMemName, cleanupMod);

                // Identity test: when the owner hands back the same instance, there is nothing to
                // undo, so the member is not recorded.
                if (oldTag == newTag) {
                    continue;
                }

                significant = true;
                this.operands.add(opMember);
                this.oldTags.add(oldTag);
                this.newTags.add(newTag);
            }
        }
    }

    @Override
    public boolean isSignificant() {
        return significant;
    }

    @Override
    public void undo() {
        if(notifyOwner) {
            // Called with false before the tags change and with true afterwards, around the same
            // operand list.
            TagUtils.resolveOperandTags(false, operands, tagMap, null);
        }

        int numOps = operands.size();
        for(int idx = 0; idx < numOps; ++idx) {
            AdcDataOperand op  = operands.get(idx);
            AdcAbstractTag oldTag = oldTags.get(idx);

            op.setData( oldTag) ;
            // The data type code follows the tag's class: 6 for an array tag, 9 for a constant tag
            // and 0 for anything else, with the array check made first.
            op.setDataType(
                ( oldTag instanceof AdcArrayTag ) ? 6 :
                    ((oldTag instanceof AdcConstTag )? 9 :
                    0));
        }

        if(notifyOwner) {
            TagUtils.resolveOperandTags(true, operands, tagMap, null);
        }
        // Undo calls onAttach on the owner, while redo calls onDetach.
        tagOwner.onAttach();
        super.undo();
    }

    @Override
    public void redo() {
        if(notifyOwner) {
            TagUtils.resolveOperandTags(false, operands, tagMap, null);
        }

        int numOps = operands.size();
        for(int idx = 0; idx < numOps; ++idx) {
            AdcDataOperand op  = operands.get(idx);
            AdcAbstractTag newTag = newTags.get(idx);

            op.setData(newTag) ;
            op.setDataType(
                (newTag instanceof AdcArrayTag )? 6 :
                  ((newTag instanceof AdcConstTag )? 9 :
                  0));
        }
        if(notifyOwner) {
            TagUtils.resolveOperandTags(true, operands, tagMap, null);
        }
        tagOwner.onDetach();
        super.redo();
    }
}

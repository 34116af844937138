/*
 * Builds the SETNETMOD parameter block that links tags in this project with tags in a remote
 * project, using values fetched through invokeGetter. From slot 18 it writes the data type and a
 * skipped starter slot, then an array, tag-list or string layout. Remote tags are written as their
 * 64-bit system id split into two 32-bit slots, and local tags are registered as operands. Slot 1
 * receives the size. getInitInstruction pairs the block with an InitNetModInstruction, and
 * NetModLoadBlock and NetModStoreBlock both construct this block.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcConstTag;

import java.util.Iterator;
import java.util.Vector;

public class SetNetModInstruction extends ModuleInstruction
{

    public SetNetModInstruction(ProjectCompiler uc,AdcInstruction i)
    {
        super(uc,"SETNETMOD",i);

        int p = 18; // param put index

        // When the getter yields nothing, -1 is written as the data type.
        Integer dataType = (Integer)invokeGetter("getDataType",new Integer(-1));

        // param 0: data type
        putInt(p++,dataType);

        // skip starter
        skipStarter(p++);

        // param 1: array/string/packed tags/single info
        if (isArray())
        {
            // info params

            // start and end index and length
            int longStartIndex = (Integer)invokeGetter("getThisStartingIndex",new Integer(0));
            int longEndIndex = (Integer)invokeGetter("getThisEndingIndex",new Integer(0));
            // The range is inclusive, so indices 0 to 9 give a length of 10.
            int longArrayLength = longEndIndex - longStartIndex + 1;

            // length
            putInt(p++,longArrayLength);

            // source tag
            AdcDataOperand remoteOd = (AdcDataOperand)invokeGetter("getStartTagRemoteProject",null);
            int remoteIndex = (Integer)invokeGetter("getRemoteStartingIndex",new Integer(0));
            long remoteAddr = remoteOd.getTag().getLongSystemId();
            // The high 32 bits of the system id are written first, and the int cast keeps the low
            // 32 bits for the second slot. remoteIndex is added to the low word, so a low word of
            // 0x100 with index 3 writes 0x103.
            putInt(p++,(int)(remoteAddr >> 32));
            putInt(p++,(int)(remoteAddr & 0xFFFFFFFF) + remoteIndex);

            // destination tag
            AdcDataOperand od = (AdcDataOperand)invokeGetter("getStartTagThisProject",null);
            // The local destination is the start tag indexed by the constant starting index,
            // registered as an input.
            AdcDataOperand oodd = new AdcDataOperand(9,new AdcConstTag(longStartIndex));
            AdcArrayTag at = new AdcArrayTag(od,oodd);
            AdcDataOperand ar = new AdcDataOperand(6,at);

            addOperand(p++,ar,OperandCategory.CAT_BASE_IN);
        }
        else if (isTagList())
        {
            // The count slot is filled after the loop. It counts tag pairs, and each pair uses
            // three slots.
            int countPos = p;
            p++;
            int count = 0;

            Vector localOdList = (Vector)invokeGetter("getLocalTagnames",new Vector());
            Vector remoteOdList = (Vector)invokeGetter("getRemoteTagnames",new Vector());
            // The remote list is walked in step with the local list, so it needs at least as many
            // entries. A shorter remote list makes next() throw.
            Iterator remoteIterator = remoteOdList.iterator();
            for (Object o : localOdList)
            {
                AdcDataOperand remoteOd = (AdcDataOperand)remoteIterator.next();
                AdcDataOperand localOd = (AdcDataOperand)o;
                localOd = i.resolveOperand(localOd);

                // check for no tag is ok
                boolean localTagOk = (null != localOd) && !"".equals(localOd.getTagName());
                boolean remoteTagOk = (null != remoteOd) && !"".equals(remoteOd.getTagName());

                // A row missing either tag adds nothing. An error is raised only for a remote tag
                // without a local tag, so rows with neither tag pass silently.
                if (localTagOk && remoteTagOk)
                {
                    // add the remote tag address
                    AdcAbstractTag remoteTag = remoteOd.getTag();
                    // Derived tags on either side are reported but still written, so the count
                    // includes them.
                    if (remoteTag.isDerivedTag())
                    {
                        uc.addErrorKind(CompileException.ErrorCode.DERIVED_TAG,remoteTag.getTagName());
                    }

                    long remoteAddr = remoteTag.getLongSystemId();
                    putInt(p++,(int)(remoteAddr >> 32));
                    putInt(p++,(int)(remoteAddr & 0xFFFFFFFF));

                    // add the local tag
                    AdcAbstractTag od2 = localOd.getTag();
                    if (od2.isDerivedTag())
                    {
                        uc.addErrorKind(CompileException.ErrorCode.DERIVED_TAG,od2.getTagName());
                    }
                    addOperand(p++,localOd,OperandCategory.CAT_BASE_IN);
                    count++;
                }
                else
                {
                    // remote tag without a local tag
                    errorIf(!localTagOk && remoteTagOk);
                }
            }

            putInt(countPos,count);

            // An error is flagged when no complete pair was written.
            errorIf(0 == count);
        }
        else if (isString())
        {
            // 'transparent' string - no translation is done

            // info params

            // length
            int length = (Integer)invokeGetter("getStringLength",new Integer(0));
            putInt(p++,length);

            // remote data
            AdcDataOperand staticRemoteOd = (AdcDataOperand)invokeGetter("getStringTagRemoteProject",null);
            // The remote string address uses the same two-slot split as the other layouts, with no
            // index offset.
            long remoteAddr = staticRemoteOd.getTag().getLongSystemId();
            putInt(p++,(int)(remoteAddr >> 32));
            putInt(p++,(int)(remoteAddr & 0xFFFFFFFF));

            // local data
            AdcDataOperand od = (AdcDataOperand)invokeGetter("getStringTagThisProject",null);
            AdcAbstractTag tag = od.getTag();
            int size = (tag != null ? tag.getDataSize() : 0);
            // A missing local tag counts as size 0, so any positive length is reported.
            if (length > size)
            {
                uc.addErrorKind(CompileException.ErrorCode.LENGTH_ERR_DATA,length,size,od.getTagName());
            }

            // code tag
            addOperand(p++,od,OperandCategory.CAT_STRING_IN);
        }

        putInt(1,(p-1)*4);
    }

    @Override
    public InitBaseInstruction getInitInstruction()
    {
        // The paired init instruction is built on the same compiler as this block.
        return new InitNetModInstruction(getCompiler());
    }
}

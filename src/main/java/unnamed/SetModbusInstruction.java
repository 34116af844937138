/*
 * Builds the SETMOD parameter block for a Modbus instruction from values read through invokeGetter
 * on the source instruction. Slots are written from 18 upward: an option bit mask, the function
 * code, the register address, a skipped starter slot, and then one of three payload layouts chosen
 * by isTagList, isString or isArray. Once the payload is written, slot 1 receives a size derived
 * from the final put index. getInitInstruction pairs the block with an InitModInstruction.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_DWX;
import com.renlalio.common.model.instruction.AdcInst_MRX;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcConstTag;

import java.util.Vector;

/**
 * Init instruction for modbus instructions
 *
 */
public class SetModbusInstruction extends ModuleInstruction {

    public SetModbusInstruction(ProjectCompiler uc,AdcInstruction i)
    {
        super(uc,"SETMOD",i);

        int p = 18; // param put index

        Boolean b0 = new Boolean(false);

        // param 0: options
        int bit = 0;
        // Option bits are bit 0 for map 32 to 16 bit, bit 1 for word swap and bit 2 for byte swap,
        // with b0 passed as the default. For example, word swap and byte swap without mapping give
        // 6.
        bit |= (((Boolean)invokeGetter("getMap32To16Bit",b0)) ? (1<<0) : 0);
        bit |= (((Boolean)invokeGetter("getWordSwap",b0)) ? (1<<1) : 0);
        bit |= (((Boolean)invokeGetter("getByteSwap",b0)) ? (1<<2) : 0);
        // Bit 3 is considered only when the sequential option equals 2. It is set when the string
        // length is strictly less than the string tag's data size. A missing tag counts as size 0,
        // so the bit then stays clear.
        int sequential = (Integer)invokeGetter("getSequentialOpt",new Integer(0));
        if (2 == sequential)
        {
            // if String, only if string length less than tag size
            int length = (Integer)invokeGetter("getStringLength",new Integer(0));
            AdcDataOperand od = (AdcDataOperand)invokeGetter("getStringTag",null);
            AdcAbstractTag tag = null;
            if (od != null)
                tag = od.getTag();
            int tagSize = (tag != null ? tag.getDataSize() : 0);
            bit |= ((length < tagSize) ? (1<<3) : 0);
        }
        putInt(p++,bit);

        // param 1: function code
        Integer functionCode = (Integer)invokeGetter("getModbusFunctionCode",new Integer(0));
        putInt(p++,functionCode);

        // param 2: address
        Integer addressing = (Integer)invokeGetter("getModbusAddressing",new Integer(1));
        Vector<Integer> defaultAddress = new Vector<Integer>();
        defaultAddress.add(new Integer(0));
        int address = (Integer)invokeGetter("getModbusAddress",defaultAddress);
        // Addressing mode 1 keeps the last five digits and subtracts one, so 400010 becomes 9. Any
        // other mode writes the address unchanged.
        if (1 == addressing)
            address = (address % 100000) - 1;
        putInt(p++,address);

        // skip starter
        skipStarter(p++);

        if (isTagList())
        {
            // The count slot is reserved here and filled after the loop, because the count also
            // includes filler slots that are known only once every tag has been processed.
            int tagCountPlaceHolder = p;
            p++;
            int count = 0;

            Vector operands = (Vector)invokeGetter("getModbusTagnames",new Vector());
            for (Object o : operands)
            {
                AdcDataOperand od = (AdcDataOperand)o;
                od = i.resolveOperand(od);
                // Operands that fail to resolve are skipped and add nothing to the count.
                if (null != od && !"".equals(od.getTagName()))
                {
                    // handle tag
                    AdcAbstractTag tag = od.getTag();
                    // The derived-tag error is recorded, but the tag is still registered below.
                    if (tag.isDerivedTag())
                    {
                        uc.addErrorKind(CompileException.ErrorCode.DERIVED_TAG,tag.getTagName());
                    }

                    // MRX instructions register each listed tag with an output category, and every
                    // other instruction uses an input category.
                    addOperand(p++,od,(i instanceof AdcInst_MRX) ?
                        OperandCategory.CAT_ANY_OUT :
                        OperandCategory.CAT_ANY_IN);
                    count++;

                    // translation and mapping
                    int t = od.getDataType();
                    // For these data types the instruction is cast to AdcInst_DWX, so it must be
                    // one. The first listed operand's constant data supplies the value passed to
                    // getASCIILength.
                    if (t == 113 ||
                        t == 115 ||
                        t == 116 ||
                        t == 160)
                    {
                        // need a translation buffer as well
                        AdcInst_DWX dwx = (AdcInst_DWX)i;
                        AdcConstTag addressingTag = (AdcConstTag)((AdcDataOperand)operands.get(0)).getData();
                        int length = dwx.getASCIILength(addressingTag.getIntValue(),tag.getSystemId());
                        // Lengths outside 1 to 256 are reported but still used below, so a length
                        // of zero or less adds no filler slots.
                        if ((length <= 0) || (length > 256))
                        {
                            uc.addErrorKind(CompileException.ErrorCode.SIZE_ERR_TAGS,tag.getTagName(),length);
                        }

                        // one less since first is already in instruction
                        for (int x = 1; x < (length/2); x++)
                        {
                            // Each filler slot holds the length OR'ed with 0xb0000000 and counts
                            // toward the tag count. Length 10 adds 4 slots, and length 9 adds 3
                            // after integer halving.
                            putInt(p++,(length|0xb0000000));
                            count++;
                        }
                    }
                }
            }

            putInt(tagCountPlaceHolder,count);

            // An error is flagged when nothing was counted, including when every operand was
            // skipped.
            errorIf(0 == count);
        }
        else if (isString())
        {
            // length
            int length = (Integer)invokeGetter("getStringLength",new Integer(0));
            putInt(p++,length);

            // string data
            AdcDataOperand od = (AdcDataOperand)invokeGetter("getStringTag",null);
            AdcAbstractTag tag = od == null ? null : od.getTag();
            int size = tag != null ? tag.getDataSize() : 0;
            // A length above the tag's data size is reported, and the string operand is still
            // registered afterwards.
            if (length > size)
            {
                uc.addErrorKind(CompileException.ErrorCode.LENGTH_ERR_DATA,length,size,od == null ? "" : od.getTagName());
            }
            addOperand(p++,od,OperandCategory.CAT_STRING_IN);
        }
        else if (isArray())
        {
            int s = (Integer)invokeGetter("getStartingIndex",new Integer(0));
            int e = (Integer)invokeGetter("getEndIndex",new Integer(0));
            // The range is inclusive, so start 2 and end 5 give a length of 4.
            int arrayLength = e - s + 1;

            putInt(p++,arrayLength);

            AdcDataOperand staticArrayOd = (AdcDataOperand)invokeGetter("getStartTag",null);
            // The registered operand is the start tag indexed by the constant starting index s,
            // added as an output.
            AdcDataOperand oodd = new AdcDataOperand(9,new AdcConstTag(s));
            AdcArrayTag at = new AdcArrayTag(staticArrayOd,oodd);
            AdcDataOperand ar = new AdcDataOperand(6,at);

            addTagOperand(p++,ar,OperandCategory.CAT_BASE_OUT);
        }

        // Slot 1 records (p-1)*4 once p points past the last slot written. For example, a final p
        // of 25 gives 96.
        putInt(1,(p-1)*4);
    }

    @Override
    public InitBaseInstruction getInitInstruction()
    {
        // The paired init instruction is built on the same compiler as this block.
        return new InitModInstruction(getCompiler());
    }
}

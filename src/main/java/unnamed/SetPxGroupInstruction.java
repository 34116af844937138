/*
 * Builds the SETPXGROUP initialization block for one PX group, attached to the head module's
 * malloc instruction. It first writes coupler settings and status tags, then a zero-terminated
 * list of module ids. Next come the read and write holding-register blocks from a
 * PxModbusAddrAssignment. Last are sections for discrete inputs, discrete outputs, analog inputs
 * and analog outputs in that order. A running index appends the slots, count slots are reserved
 * early and filled later, and slot 1 finally receives the size.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.CommonDiscreteInputModule;
import com.renlalio.common.model.plc.CommonDiscreteOutputModule;
import com.renlalio.common.model.plc.CommonInputModule;
import com.renlalio.common.model.plc.CommonOutputModule;
import com.renlalio.common.model.plc.px.PxAnalogInputModule;
import com.renlalio.common.model.plc.px.PxAnalogModule;
import com.renlalio.common.model.plc.px.PxAnalogOutputModule;
import com.renlalio.common.model.plc.px.PxCouplerModule;
import com.renlalio.common.model.plc.px.PxGroup;
import com.renlalio.common.model.plc.px.PxInputModule;
import com.renlalio.common.model.plc.px.PxModbusAddrAssignment;
import com.renlalio.common.model.plc.px.PxModule;
import com.renlalio.common.model.plc.px.PxOutputModule;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.List;

/**
 * PX initialization class
 *
 */
public class SetPxGroupInstruction extends CommandInstruction
{
    public SetPxGroupInstruction(ProjectCompiler uc,PxGroup gr)
    {
        super(uc,"SETPXGROUP",gr.getHeadModule().getMallocInst());

        int index = 2; // current field in the init work buffer

        // 2 group number
        putInt(index++,gr.getGroupNumber());

        // 3 scan base/time base
        PxCouplerModule pxcModule = (PxCouplerModule)gr.getAdminModule(0,0);
        int scanBaseOption = pxcModule.getScanBaseOption();
        putInt(index++,pxcModule.getScanBaseOption());

        // 4 IO Rate
        boolean useScanBase = (scanBaseOption == 0);
        putInt(index++,useScanBase ? pxcModule.getScanBaseIoRate() : pxcModule.getTimeBaseIoRate());

        // 5 IO Rate offset
        putInt(index++,useScanBase ? pxcModule.getScanBaseIoOffset() : pxcModule.getTimeBaseIoOffset());

        // 6 stop if inactive
        putInt(index++,pxcModule.getStopIfInactive() ? 1 : 0);

        // 7 module ready
        TagNameDictionary dict = getCompiler().getProject().getTagnameDictionary();
        addOperand(index++,pxcModule.getModuleReady(),OperandCategory.CAT_BOOLEAN_OUT);

        // 8 error bit
        addOperand(index++,pxcModule.getErrorStatus(),OperandCategory.CAT_BOOLEAN_OUT);

        // 9 error string
        addOperand(index++,pxcModule.getErrorString(),OperandCategory.CAT_STRING_OUT);

        // moduleCount starts at 1 and grows once per id entry, so slot 10 ends one above the
        // number of ids written. Two modules with extents 1 and 2 write three ids and set slot 10
        // to 4.
        int moduleCount = 1;
        // 11+ module ids, one entry per extent of each module
        index = 11;
        for (AdcModule module : gr.getModules())
        {
            PxModule pxmodule = (PxModule)module;

            int moduleId = pxmodule.getModuleId();

            // create an entry for each module
            if ((moduleId != 0) && (moduleId != -1))
            {
                for (int extent = 0, maxExtent = pxmodule.getExtent(); extent < maxExtent; ++extent, ++moduleCount)
                {
                    putInt(index++,moduleId & 0xffff);
                }
            }
        }

        // end of module id list
        putInt(index++,0);

        // 10 number of modules
        putInt(10,moduleCount);

        // holding registers
        PxModbusAddrAssignment ma = new PxModbusAddrAssignment(gr);

        PxModbusAddrAssignment.ModbusAddrBlock readAddressBlock =
            ma.getModbusAddrBlocks(PxModbusAddrAssignment.FunctionCode.holdingRegisterRead)[0]; // read registers
        putInt(index++,readAddressBlock.getAddress()); // read register start address
        putInt(index++,PxModbusAddrAssignment.FunctionCode.holdingRegisterRead.getCode()); // function code
        int readSize = readAddressBlock.getTotalSize();
        putInt(index++,readSize); // read register block count
        reserveBuffer(index++,readSize);

        PxModbusAddrAssignment.ModbusAddrBlock writeAddressBlock =
            ma.getModbusAddrBlocks(PxModbusAddrAssignment.FunctionCode.multiRegisterWrite)[1]; // write registers
        putInt(index++,writeAddressBlock.getAddress()); // write register start address
        putInt(index++,PxModbusAddrAssignment.FunctionCode.multiRegisterWrite.getCode()); // function code
        int writeSize = writeAddressBlock.getTotalSize();
        putInt(index++,writeSize); // write register block count
        reserveBuffer(index++,writeSize);

        // per module type: module count, offsets and tags
        int moduleCountParamIndex = index++;

        Class[] moduleClasses = {
            CommonDiscreteInputModule.class,
            CommonDiscreteOutputModule.class,
            PxAnalogInputModule.class,
            PxAnalogOutputModule.class};

        // This array is parallel to moduleClasses, so input types take the read block's offset and
        // output types take the write block's offset.
        PxModbusAddrAssignment.ModbusAddrBlock[] addressBlocks = {
            readAddressBlock,
            writeAddressBlock,
            readAddressBlock,
            writeAddressBlock};

        List modules = gr.getModules();

        int moduleIndex = 0;
        for (Class moduleType : moduleClasses)
        {
            int thisModuleCount = 0;
            boolean isAnalog = PxAnalogModule.class.isAssignableFrom(moduleType);

            // Discrete types write one coil offset for the whole type. Analog types instead write
            // a holding-register offset for each module.
            if (!isAnalog)
            {
                putInt(index++,addressBlocks[moduleIndex].getOffset()); // coil address offset
            }

            for (Object o0 : modules)
            {
                AdcModule module0 = (AdcModule)o0;
                // isAssignableFrom also matches subclasses, so a module is emitted under every
                // listed type it extends, in the order of the group's module list.
                if (moduleType.isAssignableFrom(module0.getClass()))
                {
                    if (isAnalog)
                    {
                        PxModbusAddrAssignment.ModbusAddrBlock block =
                            ma.get(module0).get(PxModbusAddrAssignment.FunctionCode.holdingRegisterRead).get(0); // read addresses
                        putInt(index++,block.getOffset()); // holding start offset
                    }

                    // get a tag from the module - if available
                    OperandCategory moduleTagCategory =
                        (module0 instanceof PxAnalogModule) ? OperandCategory.CAT_INTEGER_OUT : OperandCategory.CAT_BOOLEAN_OUT;

                    // first input tag address
                    if (CommonInputModule.class.isAssignableFrom(moduleType))
                    {
                        if (module0 instanceof PxInputModule)
                        {
                            PxInputModule pxim = (PxInputModule)module0;
                            List v = pxim.getInputTags(dict);

                            // Only the first input tag is registered, followed by the tag count.
                            // The tag list must not be empty, or get(0) throws.
                            AdcAbstractTag inputTag = (AdcAbstractTag)v.get(0);

                            addOperand(index++,inputTag,moduleTagCategory);
                            putInt(index++,pxim.getInputTagCount()); // input tag count
                        }
                    }

                    // first output tag address
                    if (CommonOutputModule.class.isAssignableFrom(moduleType))
                    {
                        if (module0 instanceof PxOutputModule)
                        {
                            PxOutputModule pxim = (PxOutputModule)module0;
                            List v = pxim.getOutputTags(dict);

                            // As with inputs, only the first output tag is registered, and the
                            // list must not be empty.
                            AdcAbstractTag outputTag = (AdcAbstractTag)v.get(0);

                            addTagOperand(index++,outputTag,moduleTagCategory);

                            // output tag count
                            putInt(index++,pxim.getOutputTagCount());
                        }
                    }

                    // stop values, if analog output
                    if (module0 instanceof PxAnalogOutputModule)
                    {
                        PxAnalogOutputModule paomodule = (PxAnalogOutputModule)module0;
                        // Every stop value is appended after the output entries, so an analog
                        // output record grows with its number of stop values.
                        for (int stopValue : paomodule.getStopValues())
                        {
                            putInt(index++,stopValue);
                        }
                    }

                    // increase thisModuleCount
                    thisModuleCount++;
                }
            }

            // set the module count number parameter
            putInt(moduleCountParamIndex,thisModuleCount);
            // The next type's count slot is reserved here, so its entries follow it.
            moduleCountParamIndex = index++;
            moduleIndex++;
        }

        // The size counts slots 2 through index-1 at four each. For example, a final index of 40
        // gives 152.
        putInt(1,(index-2)*4);
    }

    @Override
    public InitBaseInstruction getInitInstruction()
    {
        return null;
    }

}

/*
 * Builds the single SETEIPSRV command describing the EtherNet/IP server. The header holds the
 * command id, the enable flag, the device name, the used-block count and the data-block count.
 * Each data block then takes eight slots: four for input and four for output. Unused blocks up to
 * MAX_DATA_BLOCKS are padded, so the command always has the same width.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcEthernetIPServer;
import com.renlalio.common.model.plc.AdcEthernetIPServerDataBlock;
import com.renlalio.common.model.plc.AdcEthernetIPServerInputDataGroup;
import com.renlalio.common.model.plc.AdcEthernetIPServerOutputDataGroup;

public class EipServerCommand extends CommandInstruction
{	
	public EipServerCommand(ProjectCompiler compiler, AdcEthernetIPServer server, int usedBlocks)
	{
		super(compiler, "SETEIPSRV", null);
		
		int i = 2;
		int task = getCmdId();
		putInt(i++, task);
		putInt(i++, server.getEnable() ? 1 : 0);
		addString(i++, server.getDeviceName());
		putInt(i++, usedBlocks);
		
		// The padding below is computed from this count, so it must match the number of blocks
		// returned by getDataBlocks.
		int eipCount = server.getNumberDataBlocks();
		putInt(i++, eipCount);
		
		for (AdcEthernetIPServerDataBlock block : server.getDataBlocks())
		{
			AdcEthernetIPServerInputDataGroup inputData = block.getInputDataGroup();
			
			// An enabled group fills four slots: flag 1, connection point, array operand and
			// element count. A disabled group writes four zeros instead.
			if (inputData.getEnable())
			{
				putInt(i++, 1);
				putInt(i++, inputData.getIOConnectionPoint());
				
				AdcDataOperand dataOperand = inputData.getDataArray();
				int numberElements = inputData.getNumberElements();
				
				// Asking for 12 elements from a 10-element array tag reports an out-of-range
				// error, but the command is still written.
				if (inputData.getEnable() && dataOperand != null && numberElements > dataOperand.getTag().getElementCount())
				{
					compiler.addErrorKind(CompileException.ErrorCode.EIPADAPTER_ARRAY_INDEX_OOR, "Input Data Array", block.getName());
				}

				addOperand(i++, dataOperand, OperandCategory.CAT_ANY_AR, true);
				putInt(i++, numberElements);
			}
			else
			{
				putInt(i++, 0);
				putInt(i++, 0);
				putInt(i++, 0);
				putInt(i++, 0);
			}
			
			AdcEthernetIPServerOutputDataGroup outputData = block.getOutputDataGroup();
			
			if (outputData.getEnable())
			{
				putInt(i++, 1);
				putInt(i++, outputData.getIOConnectionPoint());
				
				AdcDataOperand dataOperand = outputData.getDataArray();
				int numberElements = outputData.getNumberElements();
				
				if (outputData.getEnable() && dataOperand != null && numberElements > dataOperand.getTag().getElementCount())
				{
					compiler.addErrorKind(CompileException.ErrorCode.EIPADAPTER_ARRAY_INDEX_OOR, "Output Data Array", block.getName());
				}

				addOperand(i++, dataOperand, OperandCategory.CAT_ANY_AR, true);
				putInt(i++, numberElements);
			}
			else
			{
				putInt(i++, 0);
				putInt(i++, 0);
				putInt(i++, 0);
				putInt(i++, 0);
			}
		}

		// If two fewer blocks are configured than MAX_DATA_BLOCKS, 16 zero slots are added. A
		// count at or above the maximum adds none.
		for (int r = 0; r < AdcEthernetIPServer.MAX_DATA_BLOCKS - eipCount; r++)
		{
			// Pad each unused data block with 8 zero words
			for (int a = 0; a < 8; a++)
			{
				putInt(i++, 0);
			}
		}
		
		// Written last: stores (i - 1) * 4, the same size rule the other commands use.
		putInt(1, (i - 1) * 4);
	}

	@Override
	public String getKey()
	{
		return "SETEIPSRV";
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}

}

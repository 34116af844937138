/*
 * Shared setup for high-speed input instructions. It records an error when forcing is not enabled
 * in the project and checks the type of the named module. It then lays out a one-word header with
 * the enable input in word 2.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.HsModelIfc;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.plc.AdcHighSpeedIoModule;
import com.renlalio.common.model.plc.hsio.AdcHsInputModule;

/**
 * abstract base class for all High Speed Input instructions
 */
public abstract class AbstractHsInputInstruction extends ElementInstruction
{
	public AbstractHsInputInstruction(ProjectCompiler plcProj, String name, AdcInstruction inst, EnableInput preInst)
	{
		super(plcProj, name, inst, preInst);
        // The error is recorded but construction continues, so the layout below is still written.
        if (!plcProj.getForceEnabled()) {
            plcProj.addErrorKind(CompileException.ErrorCode.HSI_NOT_ALLOWED);
        }

        String strHsi = ((HsModelIfc.HsModuleNameInstruction) inst ).getModuleName();

        // a missing module is not reported here
        final AdcHsInputModule hsiModule = getCompiler().getPlcConfig().getHsiModule( strHsi );
		// only high speed I/O modules support this instruction
		if(hsiModule != null  &&  ! (hsiModule instanceof AdcHighSpeedIoModule) )
		{
			// This is reported only when the module exists and is not a high-speed I/O module. The
			// message names both the catalog instruction and the module.
			getCompiler().addErrorKind(CompileException.ErrorCode.HS_INSTRUCTION_NOT_SUPPORTED,
								   InstructionCatalog.Instruction.getInstruction(inst.getClass()).getName(), 
								   strHsi);
		}

		// The header size of 1 puts the enable input at word 2.
		setHeaderSize(1);

		// enable input
		addOperand(2, preInst, OperandCategory.CAT_BOOLEAN_IN);
	}

}
